/*
 * Lists library rooms loaded as JSON from the library server and, when a room is tapped, sends the
 * user either to a Bluetooth beacon seat scan or to a web view for seat checking. onCreate first
 * resolves the saved login, then reads launch parameters from intent extras or a launch URI, may
 * log in again with the URI's credentials, and starts ReadRooms, whose AsyncTask fills mylist and
 * binds ListViewAdapter. A tap copies the row's hidden fields into the param_ fields, which the
 * later steps read. The beacon path runs BluetoothPermissionCheck, BluetoothConnectCheck, then
 * BeaconProcess, and WifiProcess is the fallback at each refusal. refreshFlag makes the refresh
 * button ignore presses while a load is pending.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the refresh and home buttons and implements the list scroll
 * callbacks.
 */
public class ClickerRooms extends Activity implements AbsListView.OnScrollListener, View.OnClickListener
{
	private ListView listview;
	private ArrayList<HashMap<String, Object>> mylist;
	private ListViewAdapter mAdapter;
	private Button refreshBtn;
	private Button homeBtn;
	/**
	 * 0 while a load is pending (including the one onCreate starts), 1 once a load has ended or
	 * was skipped for lack of network; only at 1 does the refresh button start a new load.
	 */
	int refreshFlag=0;

	/**
	 * Chooses which JSON array onPostExecute reads; a value matching none of the three room-type
	 * constants leaves the list empty.
	 */
	private String strSearchPoint="";
	private String strGateConfirm="";
	private String groupCode="";
	private String beaconID="";
	private String beaconPass="";

	/**
	 * Filled from the tapped row in onItemClick and read later by WifiProcess and by
	 * BeaconProcess's delayed runnable, so a tap must come before either runs.
	 */
	private String param_id = "";
	private String param_title = "";
	private String param_ipList = "";
	private String param_beaconGruop = "";

	String struserid = "";
	String struserpassword = "";

	/**
	 * Becomes true for any launch that carries extras, not only for URI launches, because the
	 * extras branch is tested first.
	 */
	Boolean schemeCall = false;

	/**
	 * onStop sets isAppWentToBg only if the window had already lost focus by then.
	 */
	Boolean isWindowFocused = false;
	Boolean isAppWentToBg = false;

	SharedPreference share = new SharedPreference();
	LCCommon LC = new LCCommon();

	private SunsinDialog ShowAlert;

	BluetoothAdapter adapter;		// 블루투스 사용
	/**
	 * Set by BluetoothPermissionCheck and onRequestPermissionsResult; BluetoothConnectCheck falls
	 * back to WifiProcess whenever it is false.
	 */
	boolean btPermission = false;	// 블루투스 권한

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Lifts the main-thread StrictMode checks, so network or disk work done on the UI thread
		// by the calls below is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		LC.MenuSetting(this);
		// 앱 종료 시 함께 종료할 액티비티 목록에 등록
		Main.actList.add(this);
		LC.actLists = Main.actList;

		//1. DataBase Login정보 확인
		LoginDBAdapter dbHelper = new LoginDBAdapter(this);
		// The login database comes first; each field that comes back null or empty is then read
		// from the stored user data on its own, so id and password can come from different
		// sources.
		struserid = dbHelper.SelectLoginData("l_user_id");
		struserpassword = dbHelper.SelectLoginData("l_user_pw");


		//2.login 정보가 없을 경우 - 저장된 사용자 정보 확인
		if(struserid == null || struserid.equals(""))
		{
			struserid = LC.GetUserRead(ClickerRooms.this, "userid");
		}
		if(struserpassword == null || struserpassword.equals(""))
		{
			struserpassword = LC.GetUserRead(ClickerRooms.this, "userpassword");
		}

		// 제목
		TextView roomTitle=(TextView) findViewById(R.id.adminRoomTitle);
		String userLanguage=share.getSharedPreference(ClickerRooms.this, "lancode");
		Intent titleIntent = getIntent();
		if(userLanguage.equals("ko")) { roomTitle.setText(titleIntent.getStringExtra("title"));}
		else { roomTitle.setText(R.string.seat); }



		String scheme_id = "";
		String scheme_pw = "";
		String scheme_libcode = "";
		String scheme_url = "";
		String scheme_libraryname = "";
		String scheme_gubun = "";

		// 스키마로 호출된 경우
		Bundle extras = getIntent().getExtras();
		Uri reData = getIntent().getData();
		// Extras win over the URI: when extras exist, the URI's query parameters are never read.
		if (extras != null)
		{
			schemeCall = true;	// 스키마 Call True

			if(extras.getString("id") != null) { scheme_id = extras.getString("id"); }						//사용자id
			if(extras.getString("pw") != null) { scheme_pw = extras.getString("pw"); }						// 비밀번호
			if(extras.getString("gubun") != null) { scheme_gubun = extras.getString("gubun"); }				// 구분
			if(extras.getString("code") != null) { scheme_libcode = extras.getString("code"); }
			if(extras.getString("url") != null) { scheme_url = extras.getString("url"); }
			if(extras.getString("libraryname") != null) { scheme_libraryname = extras.getString("libraryname"); }

			if(extras.getString("key") != null) { strSearchPoint = extras.getString("key"); } 	// 파라미터 key -> strSearchPoint
		}
		else if (reData != null )
		{
			schemeCall = true;	// 스키마 Call True

			if(reData.getQueryParameter("id") != null) { scheme_id = reData.getQueryParameter("id"); }						//사용자id
			if(reData.getQueryParameter("pw") != null) { scheme_pw = reData.getQueryParameter("pw"); }						// 비밀번호
			if(reData.getQueryParameter("gubun") != null) { scheme_gubun = reData.getQueryParameter("gubun"); }				// 구분
			if(reData.getQueryParameter("code") != null) { scheme_libcode = reData.getQueryParameter("code"); }
			if(reData.getQueryParameter("url") != null) { scheme_url = reData.getQueryParameter("url"); }
			if(reData.getQueryParameter("libraryname") != null) { scheme_libraryname = reData.getQueryParameter("libraryname"); }

			if(reData.getQueryParameter("key") != null) { strSearchPoint = reData.getQueryParameter("key"); } 	// 파라미터 key -> strSearchPoint
		}

		if (schemeCall == true)
		{
			if(strSearchPoint.equals("clickertypereadingroom"))
			{
				// Maps the external key value onto the internal reading-room constant so that
				// onPostExecute can match it.
				strSearchPoint = LC.ClickerTypeReadingRoom;
			}

			// schemeURL 존재할 경우 쉐어드 저장
			if (!scheme_libcode.equals("") && !scheme_url.equals("") && !scheme_libraryname.equals(""))
			{
				// Saved only when code, url and library name are all non-empty.
				LC.SetClickerUserSave(ClickerRooms.this, scheme_libcode, scheme_url, scheme_libraryname);
			}

			// 사용자정보가 일치하지 않는 경우 스키마 정보로 로그인
			if (!struserid.equals(scheme_id))
			{
				// Reached when the launch id differs from the saved user; login runs only if both
				// id and password are non-empty, so a URI with no id leaves the current login
				// alone. The stored login row is deleted first.
				Login lginAction = new Login();
				if (!scheme_id.equals("") && !scheme_pw.equals(""))
				{
					dbHelper.DeleteLoginData();

					lginAction.UserLogin(ClickerRooms.this, scheme_id.trim(), scheme_pw.trim(), scheme_gubun,"pushno", "true");
				}
			}

		}

		// 인텐트로 넘어온 값 확인.
		Intent i = getIntent();
		// Runs after the scheme handling, so a "searchpoint" extra overrides any "key" value; for
		// example, key=clickertypereadingroom together with searchpoint set to the media constant
		// ends up as media.
		if(i !=null)
		{
			if(i.getStringExtra("searchpoint") != null)
			{
				strSearchPoint=i.getStringExtra("searchpoint");
			}
			if(i.getStringExtra("gateconfirm") != null)
			{
				strGateConfirm=i.getStringExtra("gateconfirm");
			}
			if(i.getStringExtra("groupcode") != null)
			{
				groupCode=i.getStringExtra("groupcode");
			}
			if(i.getStringExtra("beaconid") != null)
			{
				beaconID=i.getStringExtra("beaconid");
			}
			if(i.getStringExtra("pass") != null)
			{
				beaconPass=i.getStringExtra("pass");
			}
		}

		refreshBtn=(Button) findViewById(R.id.btnresearch);
		homeBtn = (Button) findViewById(R.id.homeBtn);
		refreshBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);

		listview=(ListView) findViewById(android.R.id.list);
		// This same list object is handed to every adapter, so clearing it in onClick also empties
		// whatever adapter is on screen.
		mylist=new ArrayList<HashMap<String, Object>>();

		// 데이터 리스트 업데이트
		if(LC.GetNetworkInfo(ClickerRooms.this) == false)
		{
			LC.clickerToast(ClickerRooms.this, "Wifi 혹은 LTE 연결상태를 확인해주세요.");
			refreshFlag=1; // 새로고침으로 다시 읽을 수 있다
		}
		else
		{
			ReadRooms();
		}

		//Listview Layout ItemClick event
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id)
			{
				// These views are hidden columns that getView fills with id, name, group code, IP
				// list and beacon flag, so the tap reads its data back from the row rather than
				// from mylist.
				TextView itemRoomID = (TextView) v.findViewById(R.id.item_room_id);
				TextView itemRoomName = (TextView) v.findViewById(R.id.item_room_name);
				TextView itemGroupCode = (TextView) v.findViewById(R.id.item_group_code);
				TextView itemIPList = (TextView) v.findViewById(R.id.item_ip_list);
				TextView itemBeaconValidation = (TextView) v.findViewById(R.id.item_beacon_validation);

				param_id = itemRoomID.getText().toString().trim();
				param_title  = itemRoomName.getText().toString().trim();
				param_ipList = itemIPList.getText().toString().trim();
				param_beaconGruop = itemGroupCode.getText().toString().trim();

				// 비콘 인증 통과 시 Wifi 처리
				if(beaconPass.equals("yes"))
				{
					// A beacon check passed earlier (extra pass=yes) skips Bluetooth and goes
					// straight to WiFi handling.
					WifiProcess();
				}
				else
				{
					// 블루투스
					if(!struserid.equals("") && itemBeaconValidation.getText().toString().equals("true") && !param_beaconGruop.equals(""))
					{
						// The beacon path needs a known user id, a row flag exactly "true" and a
						// non-empty group code; if any one is missing, the WiFi path is used.
						BluetoothPermissionCheck();
					}
					// Wifi
					else
					{
						WifiProcess();
					}
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A stop while the window still has focus does not count as going to the background.
		if(isWindowFocused == false) {
			isAppWentToBg = true;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		isWindowFocused = hasFocus;
		if(hasFocus) {
			isWindowFocused = true;
		}
	}

	private void ReadRooms()
	{
		// The base URL and endpoint come from the application object; a non-empty groupCode is
		// appended as-is as the only query parameter.
		String url = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL+((LibtechGlobal)getApplicationContext()).g_clicker_get_reading_room_brief_information;
		if(groupCode!=null && !groupCode.equals("")) url = url+"?groupcode="+groupCode;

		new ReadRooms_AsyncTask().execute(url);
	}

	/**
	 * Binds each HashMap from the shared list to a room row; getView inflates a new row every
	 * call, so the grey background set for closed rooms never carries over to another row.
	 */
	public class ListViewAdapter extends BaseAdapter
	{
		private List<HashMap<String, Object>> mData;

		public ListViewAdapter(Context c, List<HashMap<String, Object>> list)
		{
			mData = new ArrayList<HashMap<String, Object>>();
			mData = list;
		}

		@Override
		public int getCount() { return mData.size(); }

		@Override
		public Object getItem(int position) { return position; }

		@Override
		public long getItemId(int position) { return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = getLayoutInflater().inflate(R.layout.roomlistviews4, parent, false);

			TextView itemRoomID = (TextView) v.findViewById(R.id.item_room_id);
			TextView itemRoomName = (TextView) v.findViewById(R.id.item_room_name);
			TextView itemRoomCount = (TextView) v.findViewById(R.id.item_room_count);
			TextView itemOccupied = (TextView) v.findViewById(R.id.item_occupied);
			TextView itemRoomStatus = (TextView) v.findViewById(R.id.item_room_status);
			TextView itemGroupCode = (TextView) v.findViewById(R.id.item_group_code);
			TextView itemIPList = (TextView) v.findViewById(R.id.item_ip_list);
			TextView beaconValidation = (TextView) v.findViewById(R.id.item_beacon_validation);
			ProgressBar percentage = (ProgressBar) v.findViewById(R.id.item_progressbar);

			// A value that isNumeric rejects (for example "49.5") counts as 0. Colors: above 79
			// uses bg3, 50 to 79 uses bg2, and the rest use bg1, so "85" gives bg3 and "50" gives
			// bg2.
			int percentInteger = 0;
			String strPercent = (String) mData.get(position).get("l_percentage_integer");
			if(isNumeric(strPercent))
			{ percentInteger = Integer.parseInt((String) mData.get(position).get("l_percentage_integer")); }

			if(percentInteger > 79) { percentage.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg3)); }
			else if(percentInteger > 49) { percentage.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg2)); }
			else { percentage.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg1)); }

			percentage.setProgress(percentInteger);
			itemRoomID.setText((String) mData.get(position).get("l_id"));
			itemRoomName.setText((String) mData.get(position).get("l_room_name"));
			itemRoomCount.setText((String) mData.get(position).get("l_count"));
			itemOccupied.setText((String) mData.get(position).get("l_occupied"));

			// An open room shows "Full" in red only if it has seats and none are absent; for
			// example, count "40" with absent "0" shows Full, while count "0" hides the status.
			if (mData.get(position).get("l_open_mode").toString().equals("운영중"))
			{
				// 운영중이고 비어있는 좌석이 0이면 Full
				if(Integer.parseInt(mData.get(position).get("l_count").toString()) > 0 &&
						mData.get(position).get("l_absent").toString().equals("0"))
				{
					itemRoomStatus.setVisibility(View.VISIBLE);
					itemRoomStatus.setText("Full");
					itemRoomStatus.setTextColor(Color.rgb(255, 0, 18));
				}
				else { itemRoomStatus.setVisibility(View.GONE); }
			}
			else if (mData.get(position).get("l_open_mode").toString().contains("휴실중")
					|| mData.get(position).get("l_open_mode").toString().contains("정비중"))
			{
				itemRoomStatus.setVisibility(View.VISIBLE);
				itemRoomStatus.setText(mData.get(position).get("l_open_mode").toString());
				itemRoomStatus.setTextColor(Color.rgb(165, 0, 0));
				v.setBackgroundColor(Color.rgb(247, 248, 249));
			}
			else
			{
				itemRoomStatus.setVisibility(View.VISIBLE);
				itemRoomStatus.setText(mData.get(position).get("l_open_mode").toString());
			}

			// Fills the hidden columns that onItemClick reads back.
			itemGroupCode.setText((String) mData.get(position).get("l_group_code"));
			itemIPList.setText((String)mData.get(position).get("l_ip_group_permit"));
			beaconValidation.setText((String)mData.get(position).get("l_flag_beacon_validation"));

			return v;
		}
	}

	private class ReadRooms_AsyncTask extends AsyncTask <String, Integer, JSONObject>
	{
		JSONObject jo=null, result = null;
		@Override
		protected JSONObject doInBackground(String... url_path)
		{
			try
			{
				// Any failure is only logged and leaves result null, which onPostExecute reports
				// with a retry toast.
				result = new JSONmethod().downloadUrl(url_path[0], ClickerRooms.this);
			}
			catch (Exception e)
			{
				Log.d("Background Task",e.toString());
			}

			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			refreshFlag=1; // 읽기가 끝났으니(실패해도) 새로고침을 받는다
			if(result != null)
			{
				try
				{
					JSONArray ja = null;
					// An unknown strSearchPoint leaves ja null, yet an empty adapter is still set
					// below.
					if (strSearchPoint.equals(LC.ClickerTypeReadingRoom))
					{ ja = result.getJSONArray("_Model_lg_clicker_reading_room_brief_list"); }
					else if (strSearchPoint.equals(LC.ClickerTypeMediaRoom))
					{ ja = result.getJSONArray("_Model_lg_clicker_media_room_brief_list"); }
					else if (strSearchPoint.equals(LC.ClickerTypeLockerRoom))
					{ ja = result.getJSONArray("_Model_lg_clicker_locker_room_brief_list"); }

					if(ja != null)
					{
						for(int i=0;i<ja.length(); i++)
						{
							HashMap<String, Object> item = new HashMap<String, Object>();
							jo=ja.getJSONObject(i);
							// These keys are required; a missing one throws JSONException, which
							// skips adapter setup and shows a toast, while rows added before it
							// stay in mylist.
							item.put("l_id", jo.getString("l_id"));
							item.put("l_room_name", jo.getString("l_room_name"));
							item.put("l_order", jo.getString("l_order"));
							item.put("l_count", jo.getString("l_count"));
							item.put("l_occupied", jo.getString("l_occupied"));
							item.put("l_open_mode", jo.getString("l_open_mode"));
							item.put("l_absent", jo.getString("l_absent"));
							item.put("l_percentage", jo.getString("l_percentage"));
							item.put("l_class", jo.getString("l_class"));
							item.put("l_location_note", jo.getString("l_location_note"));
							item.put("l_tooltip", jo.getString("l_tooltip"));
							item.put("l_percentage_integer", jo.getString("l_percentage_integer"));

							// The last three keys are optional and default to an empty string; the
							// IP list is also trimmed.
							if (jo.opt("l_group_code") != null) { item.put("l_group_code", jo.getString("l_group_code")); }
							else { item.put("l_group_code", ""); }

							if (jo.opt("l_ip_group_permit") != null) { item.put("l_ip_group_permit", jo.getString("l_ip_group_permit").trim()); }
							else { item.put("l_ip_group_permit", ""); }

							if (jo.opt("l_flag_beacon_validation") != null) { item.put("l_flag_beacon_validation", jo.getString("l_flag_beacon_validation")); }
							else { item.put("l_flag_beacon_validation", ""); }

							mylist.add(item);
						}
					}

					// set the adapter
					mAdapter = new ListViewAdapter(ClickerRooms.this, mylist);
					mAdapter.notifyDataSetChanged();

					// set the adapter to the ListView
					listview.setAdapter(mAdapter);
				}
				catch (JSONException e)
				{
					LC.clickerToast(ClickerRooms.this, getString(R.string.tryAgain));
				}
			}
			else
			{
				LC.clickerToast(ClickerRooms.this, getString(R.string.tryAgain));
			}
		}
	}

	public boolean isNumeric(String s) {
		// Accepts only an optional sign followed by digits: "-3" passes, while "12.5" and "" fail.
		return s.matches("[+-]?\\d+");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last rows are in view; for example, with 20 items and 8 visible, this
		// holds from firstVisibleItem 12 onward. An empty list never matches.
		if(firstVisibleItem >= totalItemCount-visibleItemCount && totalItemCount!=0)
		{
			Log.i("tag", "test ReSearch Ok");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnresearch:
			if(refreshFlag==1)
			{
				// Clears the list and refreshes the current adapter before the new load, so old
				// rows disappear at once instead of being shown with the new ones appended.
				mylist.clear();
				if(mAdapter != null) { mAdapter.notifyDataSetChanged(); }
				ReadRooms();
				refreshFlag=0;
			}
			break;

		case R.id.homeBtn:
			finish();
			break;
		}
	}

	// 좌석확인
	public void BluetoothConnectCheck()
	{
		try
		{
			// 권한이 있을 경우 블루투스 연결체크(꺼져 있으면 켜기 안내)
			if(btPermission == true)
			{
				// An adapter that is off or turning off prompts the user: confirming calls
				// enable() and goes straight to BeaconProcess, while closing falls back to
				// WifiProcess.
				adapter = BluetoothAdapter.getDefaultAdapter();
				if(adapter.getState() == BluetoothAdapter.STATE_TURNING_OFF || adapter.getState() == BluetoothAdapter.STATE_OFF)
				{
					ShowAlert = new SunsinDialog.Builder(this)
							.setTitle(getString(R.string.checkBluetoothConn))
							.setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									adapter.enable();
									BeaconProcess();
								}
							})
							.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									WifiProcess();
									ShowAlert.cancel();
								}
							}).create();
					ShowAlert.show();
				}
				else
				{
					BeaconProcess();
				}
			}
			// 권한이 없을 경우
			else
			{
				WifiProcess();
			}
		}
		catch (SecurityException se)
		{
			// A SecurityException from the Bluetooth calls ends this attempt with a toast and no
			// fallback.
			LC.clickerToast(ClickerRooms.this, "다시 실행해보시기 바랍니다.");
		}
	}

	// 블루투스 좌석 확인
	public void BeaconProcess()
	{
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		boolean LocationOption = true;  // 안드로이드 9.0 이상 위치서비스 활성화 여부

		// 안드로이드 9.0 이상일 때, 위치서비스 활성화 체크처리
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				LocationOption = false;
			}
		}

		// 위치서비스 활성화 상태일 때, 블루투스 스캔처리
		if (LocationOption == true)
		{
			// 블루투스 좌석 스캔
			Handler handler = new Handler();
			// The scan starts after 1500 ms; the param_ fields are read when the runnable runs,
			// not when it is posted, so a tap within that window changes what is sent.
			handler.postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(ClickerRooms.this, SeatListBleScan.class);
					// Always sends the reading-room type, whatever strSearchPoint holds.
					intent.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
					intent.putExtra("title", param_title);
					intent.putExtra("id", param_id);
					intent.putExtra("beacongroup", param_beaconGruop);
					intent.putExtra("gateconfirm", strGateConfirm);
					intent.putExtra("iplist", param_ipList);

					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				}
			}, 1500);
		}
		// 안드로이드 9.0 위치서비스 상태 안내처리
		else
		{
			ShowAlert = new SunsinDialog.Builder(this)
					.setTitle("안드로이드 파이(9.0) 버전 이상은 위치서비스를 활성화한 후에 비콘 스캔이 가능합니다.")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							WifiProcess();
						}
					}).create();
			ShowAlert.show();
		}
	}

	// Wifi 좌석 확인
	public void WifiProcess()
	{
		String user_ip = "";
		// The global flag "true" switches the identifier compared with the room's permitted list
		// from the IP address to the WiFi MAC address.
		if(((LibtechGlobal)getApplication()).Return_Wifi_Mac_Address.equals("true"))
		{ user_ip = LC.GetWifiMacAddress(ClickerRooms.this); }
		else
		{ user_ip = LC.WifiIpAddress(ClickerRooms.this); }


		// wifi 체크
		if(LC.IsValidIpRange(ClickerRooms.this, param_ipList, user_ip))
		{
			// 와이파이 일치
			LC.clickerToast(ClickerRooms.this, getString(R.string.wifiOK));

			// 좌석확인 입구 체크여부 1:체크
			if(strGateConfirm.equals("1"))
			{
				// Runs only when the address matches the room's list and the gate flag is "1".
				LC.DoClickerWifiAction(ClickerRooms.this, param_beaconGruop);
			}
		}

		// The web view opens whether or not the WiFi check matched; only the toast and the gate
		// action depend on it.
		Intent intent = new Intent(ClickerRooms.this, ClickerWebView.class);
		intent.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
		intent.putExtra("customtitle", param_title);
		intent.putExtra("id", param_id);
		intent.putExtra("beaconid", beaconID);

		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		//대상 액티비티가 이미 있으면 그 위의 액티비티들을 종료한다.
		intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
	}


	// Bluetooth(위치) 사용권한 받아오기
	public void BluetoothPermissionCheck()
	{
		// The result is either "ok" or a comma-separated set of permission names, which are split
		// and requested under code 1000, the code that onRequestPermissionsResult handles.
		String permissionResult = LC.IsAllowedLocationPermission(ClickerRooms.this);
		if(permissionResult.equals("ok"))
		{
			btPermission = true;
			BluetoothConnectCheck();
		}
		else
		{
			btPermission = false;
			String[] permissions = permissionResult.split(",");
			requestPermissions(permissions, 1000);
		}
	}

	// 요청 결과 값을 받은 경우
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == 1000)
		{
			String NeedPermissionString = "";
			String PermissionNameString_android = "";
			boolean checkAllOK = true;

			// Joins every denied permission into one comma-separated string; a single denial sets
			// checkAllOK to false.
			for (int i = 0; i < grantResults.length; i++)
			{
				if (grantResults[i] == PackageManager.PERMISSION_DENIED)
				{
					if (LC.isNullOrWhiteSpace(NeedPermissionString)) { }
					else { NeedPermissionString += ","; }

					NeedPermissionString += permissions[i].toString();
					checkAllOK = false;
				}
			}

			// 요청이 취소되면 빈 배열이 전달됨
			if(permissions.length > 0 && (permissions[0].toLowerCase().contains("location") ||
					permissions[0].toLowerCase().contains("bluetooth")))
			{
				if (checkAllOK == true)
				{
					btPermission = true;
					BluetoothConnectCheck();
				}
				else
				{
					btPermission = false;

					// Builds the Korean labels for the dialog; for example, a denial string
					// containing both ACCESS_FINE_LOCATION and BLUETOOTH_SCAN gives the location
					// label, then ", ", then the nearby-devices label.
					if(NeedPermissionString.toLowerCase().contains("location")) { PermissionNameString_android = "위치"; }
					if(NeedPermissionString.toLowerCase().contains("bluetooth"))
					{
						if(!LC.isNullOrWhiteSpace(PermissionNameString_android))
						{ PermissionNameString_android = PermissionNameString_android.concat(", "); }

						PermissionNameString_android = PermissionNameString_android + "근처 기기";
					}

					// No dialog is shown if the activity is already finishing.
					if(!isFinishing())
					{
						ShowAlert = new SunsinDialog.Builder(this)
								.setTitle(PermissionNameString_android + " 권한을 허용하지 않아 비콘을 스캔할 수 없습니다.\n휴대폰 설정 → 애플리케이션 관리 → "+((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_NAME+" → 권한 → 해당 항목을 허용해주시기 바랍니다.")
								.setPositiveButton("설정으로 이동", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// 앱 정보 화면으로 이동
										LC.GoAppSettingView(ClickerRooms.this);
									}
								})
								.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// With btPermission now false, this call goes on to
										// WifiProcess, so closing the dialog still reaches the
										// seat web view.
										BluetoothConnectCheck();
										dialog.cancel();
									}
								}).create();

						ShowAlert.show();
					}
				}
			}
		}
	}
}
