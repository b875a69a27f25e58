/*
 * Shows a library ID card screen that loads the user's card data from the library server and draws
 * the user's QR code. It reads credentials from LoginDBAdapter first and falls back to
 * LC.GetUserRead. A launch bundle or URI can switch to another user by logging in anew.
 * ReadIDcardData builds the request URL and passes it to ReadIDcardData_AsyncTask. That task's
 * onPostExecute checks the phone registration; when the check passes, it fills the views and
 * schedules updateQR. updateQR reruns the same request every five minutes through
 * ReCallQRcode_AsyncTask, redrawing only the QR image, until the home button, the back key or
 * onDestroy removes it.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * The activity is its own click listener. onClick picks the action by view id, so each button
 * wired below must have a case there.
 */
public class NativeIDcard extends Activity implements View.OnClickListener {
	
	DigitalClock clock;
	TextView title, topTitle, idcardName, idcardID, idcardDepartment, warningTxt;
	ImageView qrImg,profileImg;
	LinearLayout allLayout; 
	RelativeLayout titleLayout;
	Button cancleBtn, homeBtn, refreshBtn;
	
	LoginDBAdapter loginDB;
	LCCommon LC = new LCCommon();
	SunsinDialog ShowAlert;
	SharedPreference prefs = new SharedPreference();
	
	/**
	 * Created while the activity is constructed on the main thread, so updateQR and its reposts
	 * run on the UI thread and may touch views directly.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Holds the latest QR payload from the server. It is replaced on every refresh, and the zoom
	 * screen receives whatever value it holds when the QR image is tapped.
	 */
	String QRId = "";
	/**
	 * Chooses the layout in onCreate. It can be set from the launch bundle, from the URI, or from
	 * the idcardType extra, and the extra wins because it is read last.
	 */
	String idcardTYPE = "type1";
	String idcardTitle = "스마트 열람증";
	String Tag = "CHECK!";
	String idCardTxt = "";
	
	String clickerUserID = "";
	String clickerUserPW = "";
	
	/**
	 * Becomes true whenever the launch intent carries any extras bundle or a data URI. That
	 * includes the bundle the refresh button attaches, which then makes the home button start Main
	 * instead of finishing.
	 */
	Boolean schemeCall = false;
	
	SharedPreference share = new SharedPreference();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loginDB = new LoginDBAdapter(this);
        // Stored login data is tried first; an empty or null value falls through to LC.GetUserRead
        // below.
        clickerUserID = loginDB.SelectLoginData("l_user_id");
        clickerUserPW = loginDB.SelectLoginData("l_user_pw");
		
		if(clickerUserID == null || clickerUserID.equals(""))
		{
			clickerUserID = LC.GetUserRead(NativeIDcard.this, "userid");
		}
		if(clickerUserPW == null || clickerUserPW.equals(""))
		{
			clickerUserPW = LC.GetUserRead(NativeIDcard.this, "userpassword");
		}
		
		Bundle b = getIntent().getExtras();
		Uri uri = getIntent().getData();	// spongeSmartLibrary scheme load => Uri Call
		
		String schemeClickerUserID = "";
		String schemeClickerUserPW = "";
		String schemeCgubun = "";
				
		// The bundle branch takes precedence. The URI's query parameters are read only when the
		// intent has no extras at all.
		if(b != null){		
			schemeCall = true;		
			if(b.getString("id") != null)
			{
				schemeClickerUserID = b.getString("id");
			}
			if(b.getString("pw") != null)
			{
				schemeClickerUserPW = b.getString("pw");
			}
			if(b.getString("gubun") != null)
			{
				schemeCgubun = b.getString("gubun");
			}
			if(b.getString("type") != null)
			{
				idcardTYPE = b.getString("type");
			}
			if(b.getString("title") != null)
			{
				idcardTitle = b.getString("title");
			}
		}else if(uri !=null){
			schemeCall = true;	
			if(uri.getQueryParameter("id") != null)
			{
				schemeClickerUserID = uri.getQueryParameter("id");
			}
			if(uri.getQueryParameter("pw") != null)
			{
				schemeClickerUserPW = uri.getQueryParameter("pw");
			}
			if(uri.getQueryParameter("gubun") != null)
			{
				schemeCgubun = uri.getQueryParameter("gubun");
			}
			if(uri.getQueryParameter("type") != null)
			{
				idcardTYPE = uri.getQueryParameter("type");
			}
			if(uri.getQueryParameter("title") != null)
			{
				idcardTitle = uri.getQueryParameter("title");
			}
		}
		
		// A new login happens only when the launch supplied a different user ID and both that ID
		// and its password are non-empty. Otherwise the stored credentials stay in use.
		if(schemeCall == true && !clickerUserID.equals(schemeClickerUserID))	
		{
			Login login = new Login();
			if(!schemeClickerUserID.equals("") && !schemeClickerUserPW.equals(""))
			{
				// Stored login data is deleted before logging in with the trimmed launch
				// credentials. The untrimmed values then become the credentials used for the card
				// requests.
				loginDB.DeleteLoginData();
				login.UserLogin(NativeIDcard.this, schemeClickerUserID.trim(), schemeClickerUserPW.trim(), schemeCgubun, "pushno","true");
				clickerUserID = schemeClickerUserID;
				clickerUserPW = schemeClickerUserPW;
			}
		}
		
		// Read after the bundle and URI, so the idcardType and customtitle extras override any
		// type or title set above.
		Intent intent = getIntent();
		if(intent != null){
			if(intent.getStringExtra("idcardType") != null)
			{
				idcardTYPE = intent.getStringExtra("idcardType");	// 스마트열람증 type 선택(기본 type1)
			}
			if(intent.getStringExtra("customtitle") != null)
			{
				idcardTitle = intent.getStringExtra("customtitle");	// title 커스터마이징 (기본 "스마트 열람증")
			}
		}
		
		// Only type1 through type6 select a layout. All the findViewById lookups below depend on
		// one of these having been set.
		if(idcardTYPE.equals("type1")){
			setContentView(R.layout.native_idcard_1);
		}else if(idcardTYPE.equals("type2")){
			setContentView(R.layout.native_idcard_2);
		}else if(idcardTYPE.equals("type3")){
			setContentView(R.layout.native_idcard_3);
		}else if(idcardTYPE.equals("type4")){
			setContentView(R.layout.native_idcard_4);
		}else if(idcardTYPE.equals("type5")){
			setContentView(R.layout.native_idcard_5);
		}else if(idcardTYPE.equals("type6")){
			setContentView(R.layout.native_idcard_6);
		}
		
		// Registers this activity in the shared Main.actList and gives LC the same list.
		Main.actList.add(this);
		LC.actLists = Main.actList;
		
		// Set Display Max Brightness
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(layoutParams);
		
		allLayout = (LinearLayout) findViewById(R.id.allLayout);
		// Kept hidden until the server confirms a registered phone; only
		// ReadIDcardData_AsyncTask.onPostExecute makes it visible.
		allLayout.setVisibility(View.GONE);
		
		clock = (DigitalClock) findViewById(R.id.digitalClock);
		
		
		// QR Code 
		idcardName = (TextView) findViewById(R.id.idcard_name);
		idcardID = (TextView) findViewById(R.id.idcard_ID);
		idcardDepartment = (TextView) findViewById(R.id.idcard_department);
		profileImg = (ImageView) findViewById(R.id.profileImg);
		
		qrImg = (ImageView) findViewById(R.id.profileQRImg);
		// QR Barcode End

		
		// TitleBar Part Start
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout); 
		titleLayout.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		topTitle = (TextView) findViewById(R.id.topTitle);
		
		
		// Any language code other than "ko" or empty uses the localized string resource, which
		// ignores a custom title. Korean or unset keeps idcardTitle.
		if(!prefs.getSharedPreference(this, "lancode").equals("ko") && !prefs.getSharedPreference(this, "lancode").equals(""))
		{
			title.setText(R.string.idcard);
			topTitle.setText(R.string.idcard);
		}
		else{
			title.setText(idcardTitle);
			topTitle.setText(idcardTitle);
		}
		
		
		ImageView cameraBtn = (ImageView) findViewById(R.id.cameraBtn);
		cameraBtn.setVisibility(View.GONE);
		
		// TitleBar Part End
		
		warningTxt = (TextView) findViewById(R.id.warningTxt);
		
		// Colors the given substring of the warning text red. The full text comes from the layout.
		setTextViewColorPartial(warningTxt, warningTxt.getText().toString(), "위(변)조", Color.rgb(255, 0, 0)); // 글자 색을 지정한다.
		cancleBtn = (Button) findViewById(R.id.cancleBtn);
		cancleBtn.setOnClickListener(this);
		
		homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(this);
		
		refreshBtn = (Button) findViewById(R.id.btnresearch);
		refreshBtn.setOnClickListener(this);
		
		// Block screenshots of the ID card
		Window mywindow = NativeIDcard.this.getWindow();
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays while the
		// card is shown.
		mywindow.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		ImageView idcardLogoImg = (ImageView)findViewById(R.id.idcardLogoImg);
		String logoImg = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + "/users/" + ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_CODE + "/images/main/sponge-logo.png";
		Glide.with(this).load(logoImg).into(idcardLogoImg);
		
		// Without both credentials, the user is sent to Main with a toast, and no card request is
		// made. This activity is not finished here.
		if(clickerUserID.equals("") || clickerUserPW.equals("")) // 로그인 정보 없음
		{
			LC.clickerToast(NativeIDcard.this,"로그인을 하셔야 이용가능합니다.");
			startActivity(new Intent(NativeIDcard.this,Main.class));	
		}else{
			ReadIDcardData();	// User Information Read
		}
		
	}
	
	/**
	 * Colors only the first occurrence of subtext. subtext must occur in fulltext; if it does not,
	 * indexOf returns -1, and setSpan rejects a negative start.
	 */
	public static void setTextViewColorPartial(TextView view, String fulltext, String subtext, int color) {
		view.setText(fulltext, TextView.BufferType.SPANNABLE);
		Spannable str = (Spannable)view.getText();
		// For example, with fulltext "abc위(변)조" the match starts at index 3, so the span covers
		// indices 3 to 8, exclusive at both ends.
		int i = fulltext.indexOf(subtext);
		str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	 
	}

	
	private void ReadIDcardData(){
		
		
		
		try
		{
			// The loading dialog is hidden again at the end of
			// ReadIDcardData_AsyncTask.onPostExecute, whether or not data arrived.
			CDialog.showLoading(NativeIDcard.this);
			
			String ID_ReadData = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal)getApplication()).GLOBAL_IDCARD_INFORMATION;		// URL
			String ID_ReadData_1, ID_ReadData_F;
			// The configured URL template carries the placeholders %@1, %@2 and %@3. Each one is
			// replaced by the value from LC.GetSpongeEncryptString, passed through
			// LCCommon.TxtEncodeer.
			ID_ReadData_1 = ID_ReadData.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)));
			ID_ReadData_F = ID_ReadData_1.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
			
			if(!LC.GetUsimRead(NativeIDcard.this, "phoneNumber").equals("")) 	// use phone number if present, otherwise android id
			{			
				ID_ReadData_F = ID_ReadData_F.replace("%@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(NativeIDcard.this, "phoneNumber"))));
			}
			else{
				ID_ReadData_F = ID_ReadData_F.replace("%@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(NativeIDcard.this, "androidId"))));				
			}
			// The network call runs off the UI thread. The result is handled in onPostExecute.
			new ReadIDcardData_AsyncTask().execute(ID_ReadData_F);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same URL as ReadIDcardData but shows no loading dialog. Its task only redraws the
	 * QR code, leaving the other fields and the layout as they are.
	 */
	private void ReCallQRcode(){
		String ID_ReadData = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal)getApplication()).GLOBAL_IDCARD_INFORMATION;		// URL
		String ID_ReadData_1, ID_ReadData_F;
		ID_ReadData_1 = ID_ReadData.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)));
		ID_ReadData_F = ID_ReadData_1.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
		
		if(!LC.GetUsimRead(NativeIDcard.this, "phoneNumber").equals("")) 	// use phone number if present, otherwise android id
		{		
			ID_ReadData_F = ID_ReadData_F.replace("%@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(NativeIDcard.this, "phoneNumber"))));
		}
		else{			
			ID_ReadData_F = ID_ReadData_F.replace("%@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(NativeIDcard.this, "androidId"))));			
		}		
		
		new ReCallQRcode_AsyncTask().execute(ID_ReadData_F);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
	    
			case R.id.cancleBtn:	
				// The stop request is sent only when the stored "userphonenumber" equals the
				// stored "userPhoneUID". Otherwise a mismatch toast is shown and nothing is sent.
				if(LC.GetUserRead(NativeIDcard.this, "userphonenumber").equals(LC.GetUserRead(NativeIDcard.this, "userPhoneUID"))){
					
					// Uses the GLOBAL_IDCARD_STOP template with the same three placeholders as the
					// read request.
					String ID_ReadData = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal)getApplication()).GLOBAL_IDCARD_STOP;		// URL
					String ID_ReadData_1, ID_ReadData_F;
					ID_ReadData_1 = ID_ReadData.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)));	
					ID_ReadData_F = ID_ReadData_1.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));	
					
					if(!LC.GetUsimRead(NativeIDcard.this, "phoneNumber").equals("")) 	// use phone number if present, otherwise android id
					{		
						ID_ReadData_F = ID_ReadData_F.replace("%@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(NativeIDcard.this, "phoneNumber"))));
					}
					else{			
						ID_ReadData_F = ID_ReadData_F.replace("%@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(NativeIDcard.this, "androidId"))));			
					}
					new RequestIDcard().StopIDcard(NativeIDcard.this, ID_ReadData_F);
				}else{
					LC.clickerToast(NativeIDcard.this, "등록된 핸드폰과 지금 사용하고 있는 핸드폰이 서로 불일치합니다. 등록된 핸드폰으로 다시 이용하시기 바랍니다.");
				}
								
				break;
				
			case R.id.btnresearch:
				
				// Refreshing restarts this activity with the current type and title as extras,
				// then finishes this instance. onDestroy stops the pending QR timer.
				Intent MainIntent = new Intent(NativeIDcard.this, NativeIDcard.class);
				MainIntent.putExtra("idcardType", idcardTYPE);
				MainIntent.putExtra("customtitle", idcardTitle);
				startActivity(MainIntent);
				finish();
				break;
				
			// This listener is attached only after a successful card load, so zooming is possible
			// only once QRId holds server data.
			case R.id.profileQRImg:
				Intent QRIntent = new Intent(NativeIDcard.this, ImageZoom.class);
				QRIntent.putExtra("barcodeID", QRId);
				QRIntent.putExtra("idcardTYPE", idcardTYPE);
				startActivity(QRIntent);
				break;
				
			case R.id.homeBtn:		
				
				// The timer is removed first so no refresh fires after the user leaves.
				mHandler.removeCallbacks(updateQR);
				
				// A screen opened by a bundle or URI launch opens Main rather than just closing.
				if(schemeCall)
				{
					startActivity(new Intent(NativeIDcard.this,Main.class));	
				}else{
					finish();
				}
				break;
				
		}
	}


	// 새로고침 등으로 화면이 끝나면 5분마다의 QR 다시 읽기를 멈춘다
	@Override
	protected void onDestroy() {
		// Without this call, the self-reposting updateQR would keep the Handler issuing server
		// requests after the screen is gone.
		super.onDestroy();
		mHandler.removeCallbacks(updateQR);
	}

	/**********************************************************************
	 * Android Back Button Event
	/**********************************************************************/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops the QR timer and finishes. The key event is still passed to the superclass, and
		// its result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mHandler.removeCallbacks(updateQR);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**********************************************************************
	 *  Load Image From URL
	/**********************************************************************/
	private void setImageFromUrl(String ImageType, String ImageUrl) {
		// "ImageUrl" contains the url of the image which must be displayed.
		URL url;
		try {
			// Blocking network I/O on the calling thread. A malformed URL or any I/O failure only
			// shows a toast and leaves both images unchanged.
			url = new URL(ImageUrl);
			URLConnection connection;
			// Open connection to that url.
			connection = url.openConnection();
			// Define InputStreams to read from the URLConnection.
			connection.connect();
			BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());

			// decodeStream returns null for data it cannot decode, and a null bitmap then clears
			// the chosen ImageView.
			Bitmap bm = BitmapFactory.decodeStream(bufferedInputStream);				
			
			bufferedInputStream.close();
			// ImageType picks the target view; a value matching neither branch decodes the image
			// but displays nothing.
			if(ImageType == "qr")
			{
				qrImg.setImageBitmap(bm);
			}else if(ImageType == "profile")	// profile Image
			{
				profileImg.setImageBitmap(bm);
			}

		} catch (MalformedURLException e) {
			LC.clickerToast(NativeIDcard.this,"이미지를 불러올 수 없습니다. 다시 실행해보시기 바랍니다.");
		} catch (IOException e) {
			LC.clickerToast(NativeIDcard.this,"이미지를 불러올 수 없습니다. 다시 실행해보시기 바랍니다.");
		}
	}
	
	/**********************************************************************
	 *  ID Card Data Information
	/**********************************************************************/
	private class ReadIDcardData_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		
		/**
		 * Stays null when the download throws, and onPostExecute then skips all parsing.
		 */
		JSONObject jsonobject = null; // Create json object
		
		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], NativeIDcard.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			
			return jsonobject;
		}
		/** Android UI Update  **/
		@Override
		protected void onPostExecute(JSONObject results) {
			// A missing key or an encoding failure inside this block is only logged. The layout
			// then stays hidden while the loading dialog is still dismissed below.
			if (results != null) {
				try {
					String LibtechAccountSuccess = results.get("libtechAccountSuccess").toString();
					String libtechAccountProfileimage = results.get("libtechAccountProfileimage").toString();
					
					// Only a success flag of "1" proceeds. Any other value finishes the activity
					// and shows a toast.
					if(LibtechAccountSuccess.equals("1")){
						// The phone UID is stored under "UID" before it is checked, so an empty
						// value is saved as well.
						prefs.putSharedPreference(NativeIDcard.this, "UID",  results.get("libtechAccountPhoneUid").toString());
						
						// An empty phone UID means the device is not registered. The user is sent
						// to AppRequestCancleManage, and this screen stays open with its content
						// hidden.
						if(results.get("libtechAccountPhoneUid").equals("")) // Phone UID == '' 
						{
							LC.clickerToast(NativeIDcard.this, LC.GetUserRead(NativeIDcard.this, "username") + "님의 핸드폰은 앱 사용 등록이 되어있지 않습니다.\n등록을 하신 후, 다시 이용하시기 바랍니다.");
							Intent Aauthentication = new Intent(NativeIDcard.this, AppRequestCancleManage.class);
							startActivity(Aauthentication);
						}else{//phone uid
							// A validity flag of "0" rejects this phone. The dialog is hidden
							// early here because finish follows immediately.
							if(results.get("libtechAccountPhoneValid").equals("0"))	// 등록핸드폰(LMS) 확인 작업
							{
								LC.clickerToast(NativeIDcard.this, "등록된 스마트폰이 아닙니다.");
								CDialog.hideLoading(NativeIDcard.this);
								finish();
								
							}else	//  태그한 핸드폰이 등록된 핸드폰일 경우
							{
								allLayout.setVisibility(View.VISIBLE);
								qrImg.setOnClickListener(NativeIDcard.this);
								idcardName.setText(results.get("libtechAccountName").toString());
								idcardID.setText(results.get("libtechAccountUserid").toString());
								idCardTxt = results.get("libtechAccountUserid").toString();
								idcardDepartment.setText(results.get("libtechAccountDepart").toString());
								
								QRId = results.get("libtechAccountUseridQr").toString();
								
								BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
								// Encodes the payload as a 400 by 400 pixel QR bitmap. The encoder
								// may throw, which the catch below logs.
								Bitmap bitmap = barcodeEncoder.encodeBitmap(QRId, BarcodeFormat.QR_CODE, 400, 400);
								qrImg.setImageBitmap(bitmap);
								
								// The profile path is relative, so the library base URL is
								// prefixed. A blank path leaves the layout's default image.
								if(!LC.isNullOrWhiteSpace(libtechAccountProfileimage))
								{
									Glide.with(NativeIDcard.this).load(((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + libtechAccountProfileimage).into(profileImg); // UI 스레드 밖에서 받는다
								}
								
								// type6 cards never start the five-minute refresh. Every other
								// type schedules updateQR after 300000 ms, which is 5 × 60 × 1000.
								if(!idcardTYPE.equals("type6")){
									mHandler.postDelayed(updateQR, 300000); // QR Code 5min re-call
								}
							}
						}
					}else // 가져온 학번이 올바르지 않음
					{
						finish();
						LC.clickerToast(NativeIDcard.this, "이용자가 확인되지 않습니다.");
					}
					
				} catch (Exception e) {
					Log.e(Tag, "ReadData_Error parsing data " + e.toString());
				}
			}
			CDialog.hideLoading(NativeIDcard.this);
		}
	}
	
	// QR Code Re-Call
    private Runnable updateQR = new Runnable() {
        // Each run starts one refresh request and then reposts itself for another 300000 ms. It
        // stops only when removeCallbacks is called.
        public void run() {
        	ReCallQRcode();
        	mHandler.postDelayed(updateQR, 300000);	
        }
    }; 
	
	
	private class ReCallQRcode_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		
		JSONObject jsonobject = null; // Create json object
		
		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], NativeIDcard.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			
			return jsonobject;
		}
		/** Android UI Update  **/
		@Override
		protected void onPostExecute(JSONObject results) {
			try {
				// A null or unsuccessful result leaves the current QR image and QRId in place
				// until the next timed run.
				if(results != null){
					String LibtechAccountSuccess = results.get("libtechAccountSuccess").toString();
					
					if(LibtechAccountSuccess.equals("1")){
						// Updating QRId as well keeps a later tap on the image sending the newest
						// payload to the zoom screen.
						QRId = results.get("libtechAccountUseridQr").toString();
						BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
						Bitmap bitmap = barcodeEncoder.encodeBitmap(QRId, BarcodeFormat.QR_CODE, 400, 400);
						qrImg.setImageBitmap(bitmap);											
						
					}
				}
				
			} catch (Exception e) {
				Log.e("log_tag", "ReadData_Error parsing data " + e.toString());
			}
			
		}
		
		@Override
		protected void onCancelled() {
		    // Adds nothing beyond the superclass behavior; a cancelled task never reaches
		    // onPostExecute.
		    super.onCancelled();
		}
	}
	
}
