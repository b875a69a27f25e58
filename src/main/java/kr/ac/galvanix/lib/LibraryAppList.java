/*
 * Fetches the library's list of apps and web services from its server, shows them in a list, and
 * on a tap reports the choice to the server and opens the app or link. onCreate sets up the menu
 * and title and reads the stored user ID and status. It then calls ActivityReadAppList, which
 * shows a loading dialog and runs ReadAppList on a background thread to fill mylist. When the
 * thread finishes it messages handler, which hides the dialog, binds ListViewAdapter to mylist and
 * installs the click listener. A click reads the row's hidden fields and passes them to doPost,
 * which posts the app ID and then picks an intent by app type.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryAppList extends Activity{
	/**
	 * Counts the entries ReturnReadAppList adds to mylist, so it equals mylist.size() after a
	 * load.
	 */
	int count = 0;
	LCCommon LC = new LCCommon();
	/**
	 * Set by ReadAppList before the adapter exists, and getView prefixes each image path with it.
	 */
	String libraryUrl = "";
	String userStatus = "";
	String userID = "";
	private ListViewAdapter mAdapter;
	/**
	 * One map per visible entry with keys id, title, note, imageurl, type and link. It is filled
	 * on the background thread and read only after handler runs.
	 */
	private ArrayList<HashMap<String,Object>> mylist;
	private ListView listview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(LibraryAppList.this);
		// Registers this screen in the shared activity list; LibtechGlobal's lifecycle callback
		// removes it again on destroy.
		Main.actList.add(LibraryAppList.this);
		LC.actLists = Main.actList;
		TextView titleTxt = (TextView) findViewById(R.id.webviewTitle);
		titleTxt.setText(getIntent().getStringExtra("title"));
		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView)findViewById(R.id.libraryAppList);
		mylist = new ArrayList<HashMap<String,Object>>();
		// Read here because doPost later builds user-specific URLs from userID and userStatus.
		userID = LC.GetUserRead(LibraryAppList.this, "userLibraryID");
		userStatus = LC.GetUserRead(LibraryAppList.this, "userstatus");
		ActivityReadAppList();
	}
	// [서비스별 어플리케이션 목록 데이터 읽기]
	private void ActivityReadAppList(){
		CDialog.showLoading(this);
		// Keeps the download off the UI thread. The empty message is sent even after a failed
		// load, because ReturnReadAppList catches its own exceptions, so the loading dialog is
		// always dismissed.
		final Thread background = new Thread(new Runnable() {
			public void run() {
				ReadAppList();
				handler.sendEmptyMessage(0);
			}
		});
		background.start();
	}
	// [서비스별 어플리케이션 목록 데이터 읽기]
	private void ReadAppList(){
		libraryUrl = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL;
		// Base URL plus "/Sponge/GetUserApps" from LibtechGlobal.
		String ReadAppListUrl = libraryUrl+((LibtechGlobal) getApplication()).g_library_app_list;
		ReturnReadAppList(ReadAppListUrl);
	}
	private void ReturnReadAppList(String ReadAppListUrl){
		JSONObject json = null;
		JSONmethod jsonMethod = new JSONmethod();
		JSONObject responseItemJson;
		try {
			json = jsonMethod.downloadUrl(ReadAppListUrl, this);
			if(json!=null){ // 응답이 있는 경우
				JSONArray jArray = json.getJSONArray("_Model_lg_sponge_library_app");
				for(int i = 0; i < jArray.length(); i++){
					HashMap<String,Object> hm = new HashMap<String,Object>();
					responseItemJson = jArray.getJSONObject(i);
					// Entries whose l_flag_use is false are skipped and never reach the list.
					if(responseItemJson.getBoolean("l_flag_use")) // 사용 유무
					{
						hm.put("id", responseItemJson.getString("l_id"));
						hm.put("title",responseItemJson.getString("l_title"));
						hm.put("note",responseItemJson.getString("l_note"));
						hm.put("imageurl",responseItemJson.getString("l_image"));
						hm.put("type",responseItemJson.getString("l_type_app"));
						// Type "1" is a native app whose link comes from the tablet or phone field
						// depending on the device. Type "2" takes l_link_url. Any other type
						// stores no link key.
						if(responseItemJson.getString("l_type_app").equals("1")){
							if(LC.TabletCheck(LibraryAppList.this)){
								hm.put("link",responseItemJson.getString("l_link_android_tablet"));
							} else {
								hm.put("link",responseItemJson.getString("l_link_android"));
							}
						} else if(responseItemJson.getString("l_type_app").equals("2")){
							hm.put("link",responseItemJson.getString("l_link_url"));
						}
						mylist.add(hm);
						count++;
					}
				}
			} else {
				// A null response leaves mylist empty, so handler binds an empty list after this
				// toast.
				NoticeOnUi("사용하는 앱이 없습니다.");
			}
		} catch(Exception e) {
			e.printStackTrace();
			// If parsing fails partway, entries added before the failure stay in mylist and are
			// still shown.
			NoticeOnUi(getString(R.string.tryAgain));
		}
	}
	// 읽기 스레드에서 UI 스레드로 알린다
	private void NoticeOnUi(final String msg){
		runOnUiThread(new Runnable() {
			public void run() {
				LC.clickerToast(LibraryAppList.this, msg);
			}
		});
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CDialog.hideLoading(LibraryAppList.this);
			// Runs on the main thread, where this Handler was created with the activity. It
			// therefore runs only after the loader thread has finished writing mylist.
			mAdapter = new ListViewAdapter(LibraryAppList.this, mylist);
			mAdapter.notifyDataSetChanged();
			listview.setAdapter(mAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listview.getCount() > 0) {
						// Values come back from the row's text views that getView filled, not from
						// mylist.
						TextView appId = (TextView)view.findViewById(R.id.appId);
						TextView appTitle = (TextView)view.findViewById(R.id.appTitle);
						TextView appType = (TextView)view.findViewById(R.id.appType);
						TextView appLink = (TextView)view.findViewById(R.id.appLink);
						String strappId = appId.getText().toString();
						String strappTitle = appTitle.getText().toString();
						String strappType = appType.getText().toString();
						String strappLink = appLink.getText().toString();
						// An empty link field means no usable target, so nothing is posted.
						if(strappLink.length() != 0){
							doPost(strappTitle, strappId, strappType, strappLink);
						} else {
							LC.clickerToast(LibraryAppList.this,"잘못된 URL입니다.");
						}
					}
				}
			});
		}
	};
	/**
	 * Posts the app ID as multipart field "strid" to the count-update endpoint. The app or link is
	 * launched only if that response has an entity. Any exception is printed, and nothing is
	 * launched.
	 */
	public void doPost(String App_Title, String App_Id, String App_Type, String App_Link){
		libraryUrl = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(libraryUrl+"/sponge/GetUserAppsCountUpdate");
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            entity.addPart("strid", new StringBody(App_Id, Charset.forName(HTTP.UTF_8)));
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity resEntity = httpResponse.getEntity();
            // Only the presence of the response entity is checked and its body is never read, so
            // the connection is shut down at once.
            httpClient.getConnectionManager().shutdown(); // 답의 본문은 읽지 않으니 연결을 닫는다
            if(resEntity != null) { // 응답이 있는 경우
            	// Type "1" hands the link and title to LC.CheckPackage, which supplies the intent
            	// to start.
            	if(App_Type.equals("1")){
            		// 어플리케이션 실행 메소드 호출
					startActivity(LC.CheckPackage(LibraryAppList.this, App_Link,App_Title));
                } else { // 2:웹 url(다른 도메인 서비스 목록)
    				// Absolute links open in a viewer. Three specific app IDs instead get URLs
    				// carrying the user's data.
    				if(App_Link.contains("http")){
    					Intent intent;
    					if(App_Id.equals("20150329135750579")){
    						// Replaces the @1 and @2 markers in the link with the encoded user ID
    						// and user name.
    						String url = App_Link.replace("@1", LCCommon.TxtEncodeer(userID));
    						String url2 = url.replace("@2", LCCommon.TxtEncodeer(LC.GetUserRead(LibraryAppList.this, "username")));
    						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
    					} else if(App_Id.equals("20150316115004694")){
    						// Appends "/coalition.asp" with the encoded user ID as param_1 and the
    						// user status as grade.
    						String url = App_Link + "/coalition.asp?param_1="+LCCommon.TxtEncodeer(userID)+"&grade="+LCCommon.TxtEncodeer(userStatus);
    						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    					} else if(App_Id.equals("20160801105917157")){
    						// Builds a direct-logon URL whose returnUrl is the encoded
    						// certification path, so the server logs in and then redirects there.
    						String certficationUrl = libraryUrl + Uri.encode("/Users/certification.ashx?l_type=1&l_vender=amorexam");
    						String _autoLoginUrl = libraryUrl
    								+ "/Account/DirectLogon?UserId="+ userID +"&UserPass="+ LCCommon.TxtEncodeer(LC.GetUserRead(LibraryAppList.this, "userpassword")) +"&returnUrl="
    								+ certficationUrl
    								+ "&mobile=true";
    						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_autoLoginUrl));
    					} else {
    						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App_Link));
    					}
    					startActivity(intent);
    				} else { // http가 없는 규격 외 링크
        				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(libraryUrl+"/"+App_Link)));
    				}
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	/**
	 * Adapter over the shared mylist; it keeps the same list object the activity fills.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private List<HashMap<String,Object>> mData;
		public ListViewAdapter(Context c, List<HashMap<String,Object>> Data) {
			ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
			mData = Data;
		}
		@Override
		public int getCount() {
			return mData.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position index itself, not the row map.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position;
			LayoutInflater lif = getLayoutInflater();
			ViewHolder holder;
			
			// New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = lif.inflate(R.layout.library_app_listview, null);
				holder.id = (TextView)convertView.findViewById(R.id.appId);
				holder.type = (TextView)convertView.findViewById(R.id.appType);
				holder.title = (TextView)convertView.findViewById(R.id.appTitle);
				holder.note = (TextView)convertView.findViewById(R.id.appNote);
				holder.link = (TextView)convertView.findViewById(R.id.appLink);
				holder.appImg = (ImageView)convertView.findViewById(R.id.appImg);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Every key is read with toString, so each map needs id, type, title, note and link
			// entries.
			holder.id.setText(mData.get(pos).get("id").toString());
			holder.type.setText(mData.get(pos).get("type").toString());
			holder.title.setText(mData.get(pos).get("title").toString());
			holder.note.setText(mData.get(pos).get("note").toString());
			holder.link.setText(mData.get(pos).get("link").toString());
			
        	try {
        		// Downloads and decodes the icon from libraryUrl plus the stored path each time a
        		// row is drawn. On an exception the ImageView keeps whatever bitmap it already
        		// had.
        		URL imgURL = new URL(libraryUrl + mData.get(pos).get("imageurl"));
    			URLConnection conn = imgURL.openConnection();
    			conn.connect();
    			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
    			Bitmap bm = BitmapFactory.decodeStream(bis);
    			bis.close();
    			holder.appImg.setImageBitmap(bm);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
			return convertView;
		}
		/**
		 * Caches a row's child views so a recycled row skips findViewById.
		 */
		class ViewHolder{
			TextView id;
			TextView title;
			TextView note;
			TextView type;
			TextView link;
			ImageView appImg;
		}
	}
}
