/*
 * Runs the main screen of a library app: it applies the saved language, wires the views and the
 * right-hand drawer, and, when a network is present, fetches library settings and the signed-in
 * user's seat status through AsyncTasks whose onPostExecute methods rebuild the menu grid, the
 * notice flipper and the seat panel. Most later behaviour reads string fields filled from those
 * two JSON replies, so a click acts on whatever the last reply stored. onResume repeats the user
 * query each time the screen comes back, and the ID and password are re-read from LoginDBAdapter
 * before each request. Seat actions that may need a beacon record their goal in btWorkType, then
 * pass through a permission check and a Bluetooth state check before BeaconProcess or
 * NoBeaconProcess chooses the next screen from that field. A strong shake opens the ID card screen
 * when the motion preference is "true".
 */
package kr.ac.galvanix.lib;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.navdrawer.SimpleSideDrawer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the click, editor-action and sensor listener, so every button, the search
 * box and the accelerometer all report to the callbacks below. onClick switches on the view id.
 */
public class Main extends Activity implements View.OnClickListener, TextView.OnEditorActionListener, SensorEventListener {
		/**
		 * Holds the dialog created most recently. Several negative buttons call
		 * ShowAlert.cancel(), which cancels whichever dialog was last assigned here, not
		 * necessarily the one that owns the button.
		 */
		private SunsinDialog ShowAlert;
		private TextView UserIdInfo;
		private LinearLayout loginLayout;
		private LinearLayout tab1, tab2, tab3,tab4; 
		private View tabView1, tabView2, tabView3, tabView4;
		private EditText editLoginID, editLoginPW;
		private Button loginBtn,logoutBtn;
		private RelativeLayout adminLayout;
		private RelativeLayout gestureSetLayout;
		private TextView versionNow,loginText;
		private ImageButton menulist;
	//프로그래스바 설정
		private ProgressBar mainProgressBar;
	//DB 어댑터
		LoginDBAdapter loginDB;
		/**
		 * Set to the newest Main instance in onCreate. Being static, it keeps pointing at that
		 * instance until another onCreate replaces it.
		 */
		public static Activity aActivity;
		/**
		 * Id and title maps for the notices in the latest library reply. The list is cleared on
		 * every successful reply and holds at most five entries.
		 */
		private ArrayList<HashMap<String, Object>> boardArray;
		private GridView bestMenu;
		private LinearLayout mainIcons,linearlayoutimageview;
		private LinearLayout linearlayoutseat;
		private LinearLayout pushSetLayout;

		/**
		 * Three parallel arrays that describe the menu grid: for any index i, MOBILE_OS_Boolean[i]
		 * is the cell's tag (for example "seat_true"), MOBILE_OS[i] its title and
		 * MOBILE_OS_BADGE[i] its badge text. They are static, so every Main instance shares them,
		 * and each library reply resets all 35 slots before refilling them.
		 */
		static final String[] MOBILE_OS_Boolean = new String[35];
		static final String[] MOBILE_OS = new String[35];
		static final String[] MOBILE_OS_BADGE = new String[35];
		
		//sliding menu 
		private SimpleSideDrawer mSlidingMenu;
		// activity 변수
		public static ArrayList<Activity> actList = new ArrayList<Activity>();
	//변수 선언
		private String strinfo_seat_title = "";
		private String strinfo_media_title = "";
		private String strinfo_study_title = "";
		private String strinfo_locker_title = "";
		private String strinfo_carrel_title = "";
		private String strinfo_myclicker_title = "";
		private String strinfo_id_card_title = "";
		private String strinfo_push_title = "";
		private String strinfo_app_signin_title = "";
		private String strinfo_beacon_title = "";
		private String strinfo_library_title = "";
		private String strinfo_qrcode_title = "";
		private String strinfo_nfc_title = "";
		private String strinfo_attendance_title = "";
		private String strinfo_schedule_title = "";
		private String strinfo_booking_title = "";
		private String strinfo_mobile_money_title = "";
		private String strinfo_library_app_title = "";
		private String strinfo_faq_title = "";
		private String strinfo_timetable_title = "";
		private String strinfo_wifiMenu_title = "";
		private String strinfo_favorite_seat_id = "";
		private String strinfo_before_seat_id = "";
	
		/**
		 * The strinfo_* flags hold the server's flag values as strings and are tested against
		 * "true" or "false". Before the first library reply they are "", so a test such as
		 * equals("false") also fails for the empty string.
		 */
		private String strinfo_seat = "";
		private String strinfo_study = "";
		private String strinfo_media = "";
		private String strinfo_locker = "";
		private String strinfo_carrel = "";
		private String strinfo_id_card = "";
		private String strinfo_flag_id_card_external_app="";
		private String strinfo_id_card_external_app="";
		private String strinfo_nfc = "";
		private String strinfo_qr = "";
		//e-book app 정보
		private String strinfo_library_app = "";
		private String strinfo_libraryintrourl = "";
		
		private String strinfo_flag_library_external_app="";
		private String strinfo_library_external_app="";
		private String strinfo_attendance = "";
		private String strinfo_Schedule = "";
		/**
		 * Badge count for the schedule cell. It only takes the server's count when that count is
		 * above zero; otherwise it stays 0.
		 */
		private int strinfo_Schedule_badge = 0;
		private String strinfo_booking = "";
		private String strinfo_app_signin = "";
		private String strinfo_mobile_money = "";
		private String strinfo_beacon = "";
		private String strinfo_faq = "";
		private String strinfo_timetable = "";
		/**
		 * Unlike its neighbours, this field starts as null. Each successful library reply assigns
		 * it a value, either the server flag or "false", before the menu builder compares it.
		 */
		private String strinfo_wifiMenu;
		//서버에서 전달하는 버튼 활성화 여부
		private String strinfo_favorite_before_seat = "";
		private String strinfo_extend_btn = "";
		private String strinfo_flag_repeat_cancel_seat = "";
		private String strinfo_repeat_cancel_seat_msg = "";
		//my info error 메시지 capture 하기 위한  파라미터
		private String strMyInformationErrorMessage = "";
		private String strLibraryUserInformationErrorMessage = "";
		//게이트 인증 필요 여부
		private String gateconfirm_status = "";		
		//좌석 표시 영역
		TextView txtseatnumber;
		TextView txtseattime;
		TextView txtseatname;
		TextView txtseatnumbertitle;
		TextView txtseattimetitle;
		private String strSeatnumbertitle = "";
		private String strSeattimetitle = "";
		private String strRoomname = "";
		/**
		 * Seat id from the user reply. Cancel, extend, the seat info screen and the Wi-Fi
		 * confirmation all use it. It is cleared only when the reply's status falls outside 1 to
		 * 4, and the start of each user query does not reset it.
		 */
		private String strClickerSeatID = "";
		private String strSeatnumber = "";
		private String strSeattime = "";
		/**
		 * Count of the user's current bookings as text. "0" shows the notice/history area in place
		 * of the seat panel, so the default "0" starts in that state.
		 */
		private String strSeatRoomCount = "0";
		private String strIdcardType = "";
	
	//시스템 공지 메시지를 위한 파라미터
		TextView txtRandom;
		String stralert = "";
		String strClickermessage = "";
		/**
		 * When true, the ID card opens in the NativeIDcard screen rather than a web page. It can
		 * become true only when the library reply carries the native-app flag and a matching
		 * server code name.
		 */
		private boolean nativeIDcard = false;
		/**
		 * True during the 2 seconds after the first back press. A second press within that window
		 * leaves the app.
		 */
		private boolean mFlag = false;
		/**
		 * Number of grid cells filled by the last menu build. resizeGridView uses it to work out
		 * how many rows the grid needs.
		 */
		int columnNum = 0;
		Boolean NfcYes = false;
		/**
		 * Set to false whenever code toggles the drawer open. The next back press then toggles the
		 * drawer and sets it back to true instead of starting the exit sequence.
		 */
		Boolean settingFlag = true;
		//android 백그라운드 인지 확인하는 boolean
		Boolean isWindowFocused = false;
		Boolean isAppWentToBg = false;
	//class
		Login login = new Login();
		LCCommon LC = new LCCommon();
		SharedPreference prefs = new SharedPreference();
		PushMsgCheck pushMsg = new PushMsgCheck();
	//백키 타이머
		private Handler backHandler;
		TextView txtseat;
		private CheckBox pushcheckbox;
		private LinearLayout randomLayout;
		/**
		 * Minimum gap in milliseconds between two accepted shakes. mShakeTime holds the time of
		 * the last accepted shake.
		 */
		int SHAKE_SKIP_TIME = 500;
	    long mShakeTime;
	    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	    SensorManager mSensorManager;
	    Sensor mSensor;
		String clickerUserID = "";
		String clickerUserPW = "";
		private String lancode;
		//로그인 정보 확인 실패 시 재로그인 안내 여부
		boolean reLogin = true;
		//BLE SCAN 권한 설정 false = default
		boolean btPermission = false;
		/**
		 * Names the action at the end of the Bluetooth flow: the beacon screen, a favourite or
		 * previous seat, the seat info page, or a seat extension. It is written before
		 * BluetoothPermissionCheck, and the result callback and the Bluetooth dialogs run later,
		 * so they read whatever value the last tap stored.
		 */
		String btWorkType = "";
		//카메라 권한을 받은 뒤 열 QR 화면 (nonFace: 비대면 출입QR)
		String qrWorkType = "";
		
		/**
		 * Has to run before onResume, because onResume registers the listener on mSensor. onCreate
		 * therefore calls it as its last step.
		 */
		private void SensorInit() {
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float fX, fY, fZ, fSum;
			 
			// X,Y,Z 축의 가속도
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				float accelX = event.values[0];
				float accelY = event.values[1];
				float accelZ = event.values[2];
			 
				// 각 축의 가속도를 중력가속도 단위로 변환
				fX = accelX/SensorManager.GRAVITY_EARTH;
				fY = accelY/SensorManager.GRAVITY_EARTH;
				fZ = accelZ/SensorManager.GRAVITY_EARTH;
			 
				// 가속도 벡터의 크기
				fSum = (float) Math.sqrt(fX*fX + fY*fY + fZ*fZ);
			 
				if(fSum > 2.7f) { // 흔들어서 발생시킬 중력가속도 값
					long currentTime = System.currentTimeMillis();
			 
					// Drops a shake that comes within SHAKE_SKIP_TIME of the last accepted one.
					// Example: mShakeTime 10000 and now 10400 give 10500 > 10400, so the event is
					// ignored. mShakeTime only moves forward when a shake is accepted.
					if((mShakeTime + SHAKE_SKIP_TIME) > currentTime) return;
			 
					 // The timestamp is updated before the preference check, so even with motion
					 // off a shake still starts a new 500 ms quiet window.
					 mShakeTime = currentTime;
			 
					 if (prefs.getSharedPreference(Main.this, "motion").equals("true")){
						 ExecuteIDCard();
					 }
				}
			}
		}
			
		/**
		 * Opens the ID card screen in native or web form depending on nativeIDcard. The shake
		 * handler and the fourth tab both use it; the grid's idcard_true cell repeats the same
		 * choice inline.
		 */
		public void ExecuteIDCard(){
			if (nativeIDcard){
				Intent nativeIDcard = new Intent(Main.this, NativeIDcard.class);
				nativeIDcard.putExtra("idcardType", strIdcardType);
				nativeIDcard.putExtra("customtitle", strinfo_id_card_title);
				startActivity(nativeIDcard);
			}else{
				Intent idCardPage = new Intent(Main.this,
						ClickerWebView.class);
				idCardPage.putExtra("searchpoint",
						LC.ClickerTypeReadingIdcard);
				idCardPage.putExtra("customtitle",
						strinfo_id_card_title);
				startActivity(idCardPage);
			}
		}

		private void clearApplicationCache(File dir){
		    if(dir==null)
		        dir = getCacheDir();
		    if(dir==null)
		        return;
		    File[] children = dir.listFiles();
		    try{
		        for(int i=0;i<children.length;i++)
		            if(children[i].isDirectory())
		                clearApplicationCache(children[i]);
		            else children[i].delete();
		    }
		    catch(Exception e){}
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
        .permitAll().build();
	    StrictMode.setThreadPolicy(policy);
	    aActivity = Main.this;
		// The saved language code chooses the locale below and the label under the language
		// setting. The two if-chains must stay in step.
		lancode = prefs.getSharedPreference(Main.this, "lancode");

	    // Recognised codes are en, zh, ja, de, fr, iw, ru and th. Any other value, including an
	    // empty one, selects "ko".
	    if (lancode.equals("en")) {
			LC.setLocale(Main.this, "en");
		}else if(lancode.equals("zh")){
			LC.setLocale(Main.this, "zh");
		}else if(lancode.equals("ja")){
			LC.setLocale(Main.this, "ja");
		}else if(lancode.equals("de")){
			LC.setLocale(Main.this, "de");
		}else if(lancode.equals("fr")){
			LC.setLocale(Main.this, "fr");
		}else if(lancode.equals("iw")){
			LC.setLocale(Main.this, "iw");
		}else if(lancode.equals("ru")){
			LC.setLocale(Main.this, "ru");
		}else if(lancode.equals("th")){
			LC.setLocale(Main.this, "th");
		}else {
			LC.setLocale(Main.this, "ko");
		}
		LC.MenuSetting(this);
		//activity 담기
		actList.add(this);
		LC.actLists = actList;
		// DB 접속 클래스 생성
		loginDB = new LoginDBAdapter(this);
		// The stored credentials are read once here to lay out the logged-in or guest state.
		// ReadMyInformation and SetLoginForm read the database again, so these values only hold
		// until the next refresh.
		clickerUserID = loginDB.SelectLoginData("l_user_id");
		clickerUserPW = loginDB.SelectLoginData("l_user_pw");
	    // 오른쪽에서 열리는 슬라이딩 메뉴를 설정한다.
    	mSlidingMenu = new SimpleSideDrawer(this);
    	mSlidingMenu.setRightBehindContentView(R.layout.setting);

		loginText	= (TextView)findViewById(R.id.loginText);
		UserIdInfo	= (TextView)findViewById(R.id.nameText_userid);

		loginLayout = (LinearLayout)findViewById(R.id.loginLayout);
		editLoginID	= (EditText)findViewById(R.id.edit_id);
		editLoginPW	= (EditText)findViewById(R.id.edit_pw);
		loginBtn	= (Button)findViewById(R.id.loginBtn);
		logoutBtn	= (Button)findViewById(R.id.logoutBtn);

		loginBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		
		menulist = (ImageButton)findViewById(R.id.listSideBtn);
		menulist.setOnClickListener(this);
		
		randomLayout = (LinearLayout) findViewById(R.id.randomLayout);
		linearlayoutseat = (LinearLayout)findViewById(R.id.linearlayoutseat);
		linearlayoutimageview = (LinearLayout)findViewById(R.id.linearlayoutimageview);

		txtseatnumbertitle = (TextView)findViewById(R.id.txtseatnumbertitle);
		txtseattimetitle = (TextView)findViewById(R.id.txtseattimetitle);

		txtseatname = (TextView)findViewById(R.id.txtseatname);
		txtseattime = (TextView)findViewById(R.id.txtseattime);
		txtseatnumber = (TextView)findViewById(R.id.txtseatnumber);

		txtRandom = (TextView)findViewById(R.id.txtRandom);
		//검색
		Button btnfind = (Button)findViewById(R.id.findBtn);
		btnfind.setOnClickListener(this);
		EditText TxtFind = (EditText)findViewById(R.id.findTxt);
		// Pressing the keyboard's search action reaches onEditorAction, which runs the same
		// DoSearch as the search button.
		TxtFind.setOnEditorActionListener(this);
		
		RelativeLayout LanguageLayout	= (RelativeLayout)findViewById(R.id.selectLanguageLayout);
		TextView TxtLanguageType	= (TextView)findViewById(R.id.txtLanguageType);
		LanguageLayout.setOnClickListener(this);
		if (lancode.equals("en")) {
			TxtLanguageType.setText(R.string.english);
		}else if (lancode.equals("ja")) {
			TxtLanguageType.setText(R.string.japanese);
		}else if (lancode.equals("zh")) {
			TxtLanguageType.setText(R.string.chinese);
		}else if (lancode.equals("de")) {
			TxtLanguageType.setText(R.string.german);
		}else if (lancode.equals("fr")) {
			TxtLanguageType.setText(R.string.france);
		}else if (lancode.equals("iw")) {
			TxtLanguageType.setText(R.string.hebrew);
		}else if (lancode.equals("ru")) {
			TxtLanguageType.setText(R.string.rusia);
		}else if (lancode.equals("th")) {
			TxtLanguageType.setText(R.string.thai);
		}else {
			TxtLanguageType.setText(R.string.korean);
		}

		//메인 좌석정보탭
		tab1 = (LinearLayout)findViewById(R.id.mainTab1);
		tab2 = (LinearLayout)findViewById(R.id.mainTab2);
		tab3 = (LinearLayout)findViewById(R.id.mainTab3);
		tab4 = (LinearLayout)findViewById(R.id.mainTab4);

		tabView1 = findViewById(R.id.mainTabView1);
		tabView2 = findViewById(R.id.mainTabView2);
		tabView3 = findViewById(R.id.mainTabView3);
		tabView4 = findViewById(R.id.mainTabView4);
		
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);

		bestMenu = (GridView)findViewById(R.id.bestIcon);
		
		mainIcons = (LinearLayout)findViewById(R.id.bastIconLayout);
		//메인화면 아이콘 img 출력
		ImageView newBookImg	= (ImageView)findViewById(R.id.newbookImg);
		ImageView bestBookImg	= (ImageView)findViewById(R.id.bestbookImg);
		ImageView bookStatusImg	= (ImageView)findViewById(R.id.bookstatusImg);
		ImageView wishBookImg	= (ImageView)findViewById(R.id.wishbookImg);
		ImageView myFolderImg	= (ImageView)findViewById(R.id.myfolderImg);
		ImageView noticeImg	= (ImageView)findViewById(R.id.noticeImg);
		ImageView faqImg = (ImageView)findViewById(R.id.faqImg);
		ImageView ebookImg		= (ImageView)findViewById(R.id.ebookImg);
		ImageView smartLendImg	= (ImageView)findViewById(R.id.smartLend);
		ImageView nonFaceQRImg	= (ImageView)findViewById(R.id.nonFaceQRImg);
		ImageView covidImg	= (ImageView)findViewById(R.id.covidImg);
		ImageView msgImg	= (ImageView)findViewById(R.id.msgImg);
		ImageView recommendBookImg	= (ImageView)findViewById(R.id.recommendBookImg);
		ImageView freeBoardImg	= (ImageView)findViewById(R.id.freeBoardImg);
		ImageView eventBoardImg	= (ImageView)findViewById(R.id.eventBoardImg);

		newBookImg.setOnClickListener(this);
		bestBookImg.setOnClickListener(this);
		bookStatusImg.setOnClickListener(this);
		wishBookImg.setOnClickListener(this);
		myFolderImg.setOnClickListener(this);
		noticeImg.setOnClickListener(this);
		faqImg.setOnClickListener(this);
		ebookImg.setOnClickListener(this);
		smartLendImg.setOnClickListener(this);
		nonFaceQRImg.setOnClickListener(this);
		covidImg.setOnClickListener(this);
		msgImg.setOnClickListener(this);
		recommendBookImg.setOnClickListener(this);
		freeBoardImg.setOnClickListener(this);
		eventBoardImg.setOnClickListener(this);
	    
	    gestureSetLayout = (RelativeLayout)findViewById(R.id.gestureLayout);
	    gestureSetLayout.setOnClickListener(this);
		
	    RelativeLayout UpgradeLayout = (RelativeLayout)findViewById(R.id.upgradeLayout);
	    UpgradeLayout.setOnClickListener(this);
	    RelativeLayout callLayout = (RelativeLayout)findViewById(R.id.callLayout);
	    callLayout.setOnClickListener(this);
	    adminLayout	= (RelativeLayout)findViewById(R.id.adminLayout);
	    adminLayout.setOnClickListener(this);
	    // The admin menu is offered only on devices with an NFC adapter.
	    // ReadMyInformation_AsyncTask checks this flag together with the useradmin value.
	    NfcYes = android.nfc.NfcAdapter.getDefaultAdapter(this) != null; // NFC 가 있는 단말에서만 관리자 메뉴
		
	    pushcheckbox = (CheckBox)findViewById(R.id.PushCheck);
		//로그인 여부에 따라 푸시/제스처 설정 표시
	    if (!clickerUserID.equals("")){
    		String pushSetting = prefs.getSharedPreference(Main.this,
					"push");
	    	if (pushSetting.equals("false")) {
				pushcheckbox.setChecked(false);
			} else {
				pushcheckbox.setChecked(true);
			}
	    	gestureSetLayout.setVisibility(View.VISIBLE);
		} else {
			pushcheckbox.setEnabled(false);
			gestureSetLayout.setVisibility(View.GONE);
		}
		
		// Checking the box registers for push through PushCheck "add". Unchecking takes one of two
		// paths, chosen by the "msgDialog" preference.
		pushcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				switch (buttonView.getId()) {
				case R.id.PushCheck:
					if (isChecked) {
						//push 등록
						pushMsg.PushCheck(Main.this,"add");
					} 
				    else {
                        	String checkDialog = prefs.getSharedPreference(Main.this,
            						"msgDialog");
                        	// SetLoginForm sets "msgDialog" to "hidden" and then calls
                        	// setChecked(false). If the box was checked, that call fires this
                        	// listener, which then takes the direct PushService(false) path
                        	// instead of PushCheck "cancle".
                        	if(checkDialog.equals("hidden")){
                        		pushMsg.PushService(Main.this, false);
                        	}else{
        					pushMsg.PushCheck(Main.this,"cancle");
                        	}
					}
				}
		    }
       });
		
		versionNow = (TextView)findViewById(R.id.txtVerNow);
    //화면에 버전정보 스트링 띄어주기
		String versionMobile = LC.GetMyPhoneVersion(Main.this);
		// Splits the version string into three dot-separated parts, so it must be at least 8
		// characters long. Example: "12345678" becomes "1234.56.78", and versionNow shows "
		// 1234.56.78" after its existing text.
		String versionResult = versionMobile.substring(0, 4)+"."+versionMobile.substring(4, 6)+"."+versionMobile.substring(6, 8);
		versionNow.append(" " + versionResult);
		//grid array 
		boardArray = new ArrayList<HashMap<String, Object>>();
		// With no network, only the message is passed to clickerToast. No server query starts and
		// pushSetLayout is not looked up, so the login-state views keep their layout defaults.
		if(LC.GetNetworkInfo(Main.this)==false)
		{
			LC.clickerToast(Main.this, "Wifi 또는 LTE 연결 상태를 확인하시기 바랍니다.");
		}
		else
		{
			//버전 체크부터 확인
			LC.AndroidVersionCheck(this);
			//클리커 정보설정
			LibraryClickerInfoRead();
			//로그아웃 상태에서는 push 설정 영역을 숨김
			pushSetLayout = (LinearLayout)findViewById(R.id.pushLayout);

			// A stored ID means the user is treated as logged in. The name comes from GetUserRead,
			// and the login form is hidden while the push settings are shown.
			if (!clickerUserID.equals("")) {
				logoutBtn.setVisibility(View.VISIBLE);
				loginText.setText(LC.GetUserRead(Main.this, "username") + " 님");
				UserIdInfo.setText(LC.GetUserRead(Main.this,"username"));
		    	loginLayout.setVisibility(View.GONE);
		    	pushSetLayout.setVisibility(View.VISIBLE);
			} else {
				LC.clickerToast(Main.this, "로그인을 먼저 하시기 바랍니다.");
				pushSetLayout.setVisibility(View.GONE);
			}
		}
		// Message 0 clears mFlag. onKeyDown sends it with a 2000 ms delay after the first back
		// press, which closes the double-press window.
		backHandler = new Handler(){
			public void handleMessage(Message msg){
				if(msg.what == 0) mFlag = false;
			}
		};
		
		// On API 33 and above, notification permission is requested on each launch until
		// "pushPermissionCheck" is "ok". onRequestPermissionsResult writes that value only when
		// the user denies, so after one denial the request stops.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (!prefs.getSharedPreference(this, "pushPermissionCheck").equals("ok")) {
				if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 1000);
				}
			}
		}
		
		SensorInit();
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (isAppWentToBg) {
			isAppWentToBg = false;
			Intent intent = new Intent(Main.this, Main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		isWindowFocused = hasFocus;
	    if(hasFocus == true) 
	        isWindowFocused = true;
 
	}	
	@Override
	protected void onStop() {
		super.onStop();
		if (!isWindowFocused) {
			isAppWentToBg = true;
		}
	}
	@Override
	protected void onResume() {		
		super.onResume();
		tabView1.setVisibility(View.VISIBLE);
		tabView2.setVisibility(View.INVISIBLE);
		tabView3.setVisibility(View.INVISIBLE);
		tabView4.setVisibility(View.INVISIBLE);
		mSensorManager.registerListener(Main.this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		ReadMyInformation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here pairs with the registration in onResume, so shakes are detected only
		// while the screen is in the foreground.
		mSensorManager.unregisterListener(this);
	}

	private void ReadMyInformation(){
		//초기화 작업부터 하기
		strMyInformationErrorMessage = "";
		strSeatnumbertitle = "";
		strSeattimetitle = "";
		strSeatnumber = "";
		strSeattime = "";
		//db에 저장된 ID capture하기 위함
		clickerUserID = loginDB.SelectLoginData("l_user_id");
		clickerUserPW = loginDB.SelectLoginData("l_user_pw");
		 if(!clickerUserID.equals("") && !clickerUserPW.equals("")){
               String strServer_g_clicker_my_information =	((LibtechGlobal) getApplicationContext()).g_clicker_my_information;
                strServer_g_clicker_my_information = strServer_g_clicker_my_information.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)));
                strServer_g_clicker_my_information = strServer_g_clicker_my_information.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
                strServer_g_clicker_my_information = strServer_g_clicker_my_information.replace("%@3", "1");
                strServer_g_clicker_my_information = strServer_g_clicker_my_information.replace("%@4", "false");
                strServer_g_clicker_my_information = strServer_g_clicker_my_information.replace("%@5","");
                String myInformationURL = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + strServer_g_clicker_my_information;
				new ReadMyInformation_AsyncTask().execute(myInformationURL);	
		 	}
	}

	/**
	 * Requests library-wide settings from a fixed path under GLOBAL_LIBRARY_URL. No credentials
	 * are sent, so it runs for guests too.
	 */
	public void ReadLibraryUserInformation(){
		String libraryUserInformaitonURL = ((LibtechGlobal) getApplicationContext()).GLOBAL_LIBRARY_URL + "/Clicker/GetClickerClientLibraryInformation";
		new ReadLibraryUserInformation_AsyncTask().execute(libraryUserInformaitonURL);	
	}
	
	//로그아웃 상태의 화면 구성
	private void SetLoginForm() {
		//초기화 작업부터 하기
		clickerUserID = loginDB.SelectLoginData("l_user_id");
		clickerUserPW = loginDB.SelectLoginData("l_user_pw");
		((LibtechGlobal) getApplication()).AppSingInCheck = false;
		LinearLayout seatHistoryLayout = (LinearLayout)findViewById(R.id.seatHistoryView);
		seatHistoryLayout.setVisibility(View.GONE);
		logoutBtn.setVisibility(View.GONE);
		adminLayout.setVisibility(View.GONE);
		UserIdInfo.setText("Guest");
		loginText.setText(R.string.loginNotice);
		loginLayout.setVisibility(View.VISIBLE);
		randomLayout.setVisibility(View.VISIBLE);
		linearlayoutseat.setVisibility(View.GONE);
		pushSetLayout.setVisibility(View.GONE);
		// Must come before setChecked(false) below, so that the checkbox listener it may trigger
		// takes the PushService(false) branch.
		prefs.putSharedPreference(Main.this, "msgDialog", "hidden");
		pushcheckbox.setChecked(false);
		pushcheckbox.setEnabled(false);
		gestureSetLayout.setVisibility(View.GONE);
		TextView txtgateconfirmstatus = (TextView)findViewById(R.id.gatestatus1);
		txtgateconfirmstatus.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the progress bar, then checks the network on a worker thread. If the check fails, a
	 * dialog is posted to the UI thread and its button finishes the activity; otherwise both
	 * server queries start from that thread. The progress bar is hidden later by handler, once the
	 * library reply has been handled.
	 */
	private void LibraryClickerInfoRead() {
		mainProgressBar = (ProgressBar) findViewById(R.id.mainSetProgressBar);
		mainProgressBar.setVisibility(View.VISIBLE);
		Thread myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if(LC.GetNetworkInfo(Main.this)==false){
					runOnUiThread(new Runnable() { // 대화상자는 UI 스레드에서 띄운다
						@Override
						public void run() {
							SunsinDialog.Builder builder = new SunsinDialog.Builder(Main.this);
							builder.setTitle("WiFi 또는 LTE 연결 상태를 확인 후"+"\n"+"앱을 다시 실행하시기 바랍니다.")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							ShowAlert = builder.create();
							ShowAlert.show();
						}
					});
				} else {
						ReadLibraryUserInformation();
						ReadMyInformation();
				}
			}
		});
		myThread.start();
	}
	
	/**
	 * Any message hides the progress bar. The library reply's success path and its JSON error path
	 * both send message 0 here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mainProgressBar.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Sets the grid height to the number of rows times the grid's current height. Example: 10
	 * items in 4 columns give ceil(2.5) = 3 rows, so a measured height of 120 px becomes 360 px.
	 * With more than 4 items, the tag passed in is saved under "enterRow".
	 */
	private void resizeGridView(GridView grid, int configNum, int columns,String dbSeat) {
		if(configNum > 4){
			prefs.putSharedPreference(Main.this, "enterRow", dbSeat);
		}
		int h = grid.getHeight();
		int resultCell = (int) Math.ceil((double) configNum / columns);// 칼럼 수에 따른 행 수
		// configNum은 아이템의
		// 개수
		resultCell = resultCell * h;
		ViewGroup.LayoutParams lp = grid.getLayoutParams();
		lp.height = resultCell;
		grid.setLayoutParams(lp);
	}
		
	/**
	 * Draws the ring that shows how much of the seat booking is left, and writes the minutes
	 * remaining below it. Both time strings need at least 14 characters, because the hour sits at
	 * characters 8-9 and the code keeps characters 0-13.
	 */
	private void DrawCircleGraph(String StartTime,String EndTime) {
		// 24시는 00시로 변환
		String ChooseStart = StartTime.substring(8,10);
		
		// An hour field of "24" is rewritten to "00" and the other characters are kept. Example:
		// abcdefgh24mmss becomes abcdefgh00mmss before the text is parsed into a Calendar.
		if(ChooseStart.equals("24"))
		{
			StartTime = StartTime.substring(0,8)+"00"+StartTime.substring(10,14);
		}
			
		String ChooseEnd = EndTime.substring(8,10);
		if(ChooseEnd.equals("24"))
		{
			EndTime = EndTime.substring(0,8)+"00"+EndTime.substring(10,14);
		}
		Calendar startCalendar = null;
		Calendar endCalendar = null;
	
		startCalendar = LCCommon.CalendarFromString(StartTime);
		endCalendar = LCCommon.CalendarFromString(EndTime);
		Calendar nowCalendar = Calendar.getInstance();
		// Both values are whole minutes, taken by long division that truncates: the full booking
		// length and the time from now to the end. After the end time, the remaining value is
		// negative.
		int SEatTotalTime = Math.round(((endCalendar.getTimeInMillis()-startCalendar.getTimeInMillis())/ 1000 / 60));
		int SEatTotalSpaceTime = Math.round(((endCalendar.getTimeInMillis()-nowCalendar.getTimeInMillis())/ 1000 / 60));

		float funcSeatTotalTime 		= 	SEatTotalTime;
		float funcSeatTotalSpaceTime 	= 	SEatTotalSpaceTime;
				
		ImageView outlineImageview = (ImageView)findViewById(R.id.outlineImageView);
		ImageView graphImageview = (ImageView)findViewById(R.id.graphImageview);
		ImageView backgroundImageview = (ImageView)findViewById(R.id.backgroundImageView);
		ImageView inlineImageview = (ImageView)findViewById(R.id.inlineImageview);

		// Four separate 100 dp square bitmaps are created, one per ring layer. Each is drawn once
		// and then handed to its own ImageView.
		Bitmap graphbitmap = Bitmap.createBitmap(dpToPx(this, 100), dpToPx(this,100),Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
		Bitmap backgroundBitmap = Bitmap.createBitmap(dpToPx(this, 100), dpToPx(this,100),Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
		Bitmap outlineBitmap = Bitmap.createBitmap(dpToPx(this, 100), dpToPx(this,100),Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
		Bitmap inlineBitmap = Bitmap.createBitmap(dpToPx(this, 100), dpToPx(this,100),Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap

	
		final Canvas canvas = new Canvas(graphbitmap);
		final Canvas canvasBackground = new Canvas(backgroundBitmap);
		final Canvas canvasOutline = new Canvas(outlineBitmap);
		final Canvas canvasInline = new Canvas(inlineBitmap);

		// 남은 시간 비율을 각도로 변환
		String ratioText = String.format("%.1f",(10*(funcSeatTotalSpaceTime/funcSeatTotalTime)));
		// String.format uses the default locale, which may write "2,5". Replacing the comma lets
		// parseFloat read the value in any locale.
		float remainTenths = Float.parseFloat(ratioText.replace(",","."));
		// Each tenth is worth 36 degrees, so 2.5 gives 90 degrees. Math.abs turns a negative
		// remainder after the end time into a positive angle.
		float remainDegrees = Math.abs(36*remainTenths);
		
		Paint oLinevalue = new Paint();
		Paint bgLinevalue = new Paint();
		Paint rectlinevalue = new Paint();
		Paint inLinevalue = new Paint();
		
		oLinevalue.	setAntiAlias(true);
		bgLinevalue.setAntiAlias(true);
		rectlinevalue.setAntiAlias(true);
		inLinevalue.setAntiAlias(true);

		oLinevalue.	setStyle(Paint.Style.STROKE);
		bgLinevalue.setStyle(Paint.Style.STROKE);
		rectlinevalue.setStyle(Paint.Style.STROKE);
		inLinevalue.setStyle(Paint.Style.STROKE);

		oLinevalue.	setStrokeWidth(fDpToPx(this, 1));
		bgLinevalue.setStrokeWidth(fDpToPx(this, 11));
		rectlinevalue.setStrokeWidth(fDpToPx(this, 11));
		inLinevalue.setStrokeWidth(fDpToPx(this, 1));

		oLinevalue.	setAlpha(0);
		bgLinevalue.setAlpha(0);
		rectlinevalue.setAlpha(0);
		inLinevalue.setAlpha(0);

		oLinevalue.	setColor(Color.rgb(150,60,186));
		bgLinevalue.setColor(Color.rgb(253,205,2));
		rectlinevalue.setColor(Color.rgb(254,252,244));
		inLinevalue.setColor(Color.rgb(150,60,186));

		// Rectangles are given in dp and converted to pixels. The two 11 dp background strokes use
		// rectangles 6 dp wider on each side than the 1 dp outline and inner rings.
		RectF oRect = new RectF(dpToPx(this, 18), dpToPx(this, 10), dpToPx(this, 84), dpToPx(this, 75));
		RectF bgRect = new RectF(dpToPx(this, 18), dpToPx(this, 10), dpToPx(this, 84), dpToPx(this, 75));
		RectF rect = new RectF(dpToPx(this, 12), dpToPx(this, 4), dpToPx(this, 90), dpToPx(this, 81));
		RectF iRect = new RectF(dpToPx(this, 24), dpToPx(this, 16), dpToPx(this, 78), dpToPx(this, 70));
		
		// The arc starts at 12 o'clock (-90 degrees) and sweeps 360 minus the remaining degrees.
		// With 90 degrees remaining it covers 270 degrees and leaves a 90 degree gap.
		canvas.drawArc(oRect, -90.0f, 360.0f-remainDegrees, false, rectlinevalue);
		canvasBackground.drawArc(bgRect, -90.0f, 360.0f, false, bgLinevalue);
		canvasOutline.drawArc(rect, -90.0f, 360.0f, false, oLinevalue);
		canvasInline.drawArc(iRect, -90.0f, 360.0f, false, inLinevalue);
		
		graphImageview.setImageBitmap(graphbitmap);	
		backgroundImageview.setImageBitmap(backgroundBitmap);
		outlineImageview.setImageBitmap(outlineBitmap);
		inlineImageview.setImageBitmap(inlineBitmap);
		TextView spareTime = (TextView)findViewById(R.id.spareTime);	
		// The label uses the truncated minute count, so 30.9 minutes left shows as 30.
		spareTime.setText(SEatTotalSpaceTime+"분\n남음");
	}
	
	/**
	 * Converts dp with the screen's horizontal dpi (xdpi) divided by DENSITY_DEFAULT (160), not
	 * with the density bucket. Example: xdpi 320 turns 100 dp into 200 px.
	 */
	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
		return px;
	}
	
	/**
	 * Same conversion as dpToPx, rounded to a whole pixel and returned as a float for stroke
	 * widths. Example: 11 dp at xdpi 240 gives 16.5, which rounds to 17.0.
	 */
	public static float fDpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
		return px;
	}
	
	
	/**
	 * Opens the book search page with the trimmed search text. An empty box still opens the page,
	 * with an empty searchKey.
	 */
	public void DoSearch(){
		EditText edit = (EditText)(findViewById(R.id.findTxt));
		String getEdit = edit.getText().toString().trim();

		Intent intent = new Intent(Main.this, ClickerWebView.class);

		intent.putExtra("searchpoint", LC.ClickerTypeBookSearch);
		intent.putExtra("customtitle", "검색");
		intent.putExtra("searchKey", getEdit);
		startActivity(intent);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			DoSearch();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.loginBtn:
				// Both fields are trimmed, and an empty ID or password stops here with a message
				// before any stored data is touched.
				final String loginUserId = editLoginID.getText().toString().trim();
				final String loginUserPw = editLoginPW.getText().toString().trim();
				if(loginUserId.equals("")){
					LC.clickerToast(Main.this, "아이디를 입력해주세요.");
					break;
				}
				if(loginUserPw.equals("")){
					LC.clickerToast(Main.this, "비밀번호를 입력해주세요.");
					break;
				}
				// The stored credentials are deleted before the login call, whatever that call
				// later returns.
				loginDB.DeleteLoginData();
				// A password containing % or & is sent only after the user confirms the warning
				// dialog. Other passwords go straight to UserLogin with the same arguments.
				if(!loginUserPw.contains("%") && !loginUserPw.contains("&")){
					login.UserLogin(Main.this, loginUserId, loginUserPw, "1", "pushyes","");
				} else {
					SunsinDialog.Builder builder = new SunsinDialog.Builder(this);
					builder.setTitle("비밀번호에 포함된 &, %는 오작동을 일으킬 수 있습니다.")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									login.UserLogin(Main.this, loginUserId, loginUserPw, "1", "pushyes","");
								}
							});
					ShowAlert = builder.create();
					ShowAlert.show();

				}
				break;
			case R.id.gestureLayout:
				startActivity(new Intent(Main.this, GestureSetting.class));
				break;
			case R.id.logoutBtn:
				// An empty seat number means no seat is assigned, so logout needs no confirmation.
				// Otherwise the user is warned that the seat will be returned.
				if(strSeatnumber.equals("")){
					loginDB.DeleteLoginData();
					LC.clickerToast(Main.this, "[" +  LC.GetUserRead(Main.this, "username") + "]"+"님 로그아웃되었습니다.");
					LC.LocalFileSave(Main.this, "", "", "", "","", "", "", "","", "", "","");
					SetLoginForm();
				} else {
					SunsinDialog.Builder builder = new SunsinDialog.Builder(Main.this);
					builder.setTitle("로그아웃 시, 배정받은 좌석이 반납됩니다."+"\n"+"로그아웃하시겠습니까?")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// ReadingCancel builds its URL from the in-memory credential fields
							// before DeleteLoginData clears the database. SetLoginForm then
							// reloads those fields as empty.
							ReadingCancel();
							loginDB.DeleteLoginData();
							LC.clickerToast(Main.this, "[" +  LC.GetUserRead(Main.this, "username") + "]"+"님 로그아웃되었습니다.");
							LC.LocalFileSave(Main.this, "", "", "", "","", "", "", "","", "", "","");
							SetLoginForm();
						}
					})
					.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ShowAlert.cancel();
						}
					});
					ShowAlert = builder.create();
					ShowAlert.show();			
				}
				break;
			case R.id.listSideBtn:
				// Marking settingFlag false lets the next back press close the drawer instead of
				// counting toward exit.
				mSlidingMenu.toggleRightDrawer();
				settingFlag = false;
				break;
			case R.id.findBtn:
				DoSearch();
				break;
			case R.id.selectLanguageLayout:
				startActivity(new Intent(Main.this, ClickerLanguage.class));
				break;
			case R.id.newbookImg:
				Intent brandIntent = new Intent(Main.this, ClickerWebView.class);
				brandIntent.putExtra("searchpoint", LC.ClickerTypeNewBook);
				brandIntent.putExtra("customtitle", "신착도서");
				startActivity(brandIntent);
				break;
			case R.id.bestbookImg:
				Intent hotIntent = new Intent(Main.this, ClickerWebView.class);
				hotIntent.putExtra("searchpoint", LC.ClickerTypeBestBook);
				hotIntent.putExtra("customtitle", "인기도서");
				startActivity(hotIntent);
				break;	
			case R.id.bookstatusImg:
				// The pattern repeated below: a guest sees a prompt, the drawer is opened and
				// settingFlag is cleared so back closes it. A logged-in user gets the web page for
				// the entry.
				if (clickerUserID.equals("")) {
					LC.clickerToast(Main.this,"로그인 후 이용하시기 바랍니다.");
					mSlidingMenu.toggleRightDrawer();
					settingFlag = false;
				} else{
					Intent returnIntent = new Intent(Main.this, ClickerWebView.class);
					returnIntent.putExtra("searchpoint", LC.ClickerTypeBookStatus);
					returnIntent.putExtra("customtitle", "대출현황/예약조회");
					startActivity(returnIntent);
				}
				break;	
			case R.id.smartLend:
				if (clickerUserID.equals("")) {
					LC.clickerToast(Main.this,"로그인 후 이용하시기 바랍니다.");
					mSlidingMenu.toggleRightDrawer();
					settingFlag = false;
				} else {
					Intent smartLendIntent = new Intent(Main.this, SmartLendBookByNFC.class);
					smartLendIntent.putExtra("searchpoint", LC.ClickerTypeVideo);
					smartLendIntent.putExtra("customtitle", "스마트대출");
					startActivity(smartLendIntent);
				}
				break;	
			case R.id.wishbookImg:
				if(clickerUserID.equals("")){
					LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
					mSlidingMenu.toggleRightDrawer();
					settingFlag = false;
				}else{
					Intent wishbookIntent = new Intent(Main.this, ClickerWebView.class);
					wishbookIntent.putExtra("searchpoint", LC.ClickerTypeWishBookList);
					wishbookIntent.putExtra("customtitle", "희망도서신청");
					startActivity(wishbookIntent);
				}
				break;
			case R.id.myfolderImg:
				if(clickerUserID.equals("")){
					LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
					mSlidingMenu.toggleRightDrawer();
					settingFlag = false;
				}else{
					Intent folderIntent = new Intent(Main.this, ClickerWebView.class);
					folderIntent.putExtra("searchpoint", LC.ClickerTypeMyFolder);
					folderIntent.putExtra("customtitle", "마이폴더");
					startActivity(folderIntent);
				}
				break;
			case R.id.freeBoardImg:
				Intent freeBoardIntent = new Intent(Main.this, ClickerWebView.class);
				freeBoardIntent.putExtra("searchpoint", LC.ClickerTypeFreeBoard);
				freeBoardIntent.putExtra("customtitle", "자유게시판");
				startActivity(freeBoardIntent);
				break;
			case R.id.eventBoardImg:
				Intent eventBoardIntent = new Intent(Main.this, ClickerWebView.class);
				eventBoardIntent.putExtra("searchpoint", LC.ClickerTypeEventBoard);
				eventBoardIntent.putExtra("customtitle", "행사게시판");
				startActivity(eventBoardIntent);
				break;
			case R.id.noticeImg:
				Intent noticeIntent = new Intent(Main.this, ClickerWebView.class);
				noticeIntent.putExtra("searchpoint", LC.ClickerTypeNoticeList);
				noticeIntent.putExtra("customtitle", "공지사항");
				startActivity(noticeIntent);
				break;
			case R.id.recommendBookImg:
				Intent recommendBookIntent = new Intent(Main.this, ClickerWebView.class);
				recommendBookIntent.putExtra("searchpoint", LC.ClickerTypeRecommendBook);
				recommendBookIntent.putExtra("customtitle", "추천도서");
				startActivity(recommendBookIntent);
				break;
			case R.id.faqImg:
				Intent faqIntent = new Intent(Main.this, ClickerWebView.class);
				faqIntent.putExtra("searchpoint", LC.ClickerTypeFAQ);
				faqIntent.putExtra("customtitle", "FAQ");
				startActivity(faqIntent);
				break;
			case R.id.ebookImg:
				if (clickerUserID.equals("")) {
					LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
					mSlidingMenu.toggleRightDrawer();
					settingFlag = false;
				} else {
					// Asks for confirmation before leaving the app for the e-book site. On
					// confirm, the stored user ID and password are Base64-encoded, URL-encoded,
					// and placed in a direct logon URL opened with ACTION_VIEW.
					ShowAlert = new SunsinDialog.Builder(this)
					.setTitle("전자책 페이지로 이동하시겠습니까?")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The return path is encoded once as a whole, so its own ? and &
							// travel as part of the returnUrl value instead of splitting the outer
							// query.
							String strReturnURL = Uri.encode("/Users/certification.ashx?l_type=1&l_vender=bookcube");
							String strID = Uri.encode(Base64.encodeToString(LC.GetUserRead(Main.this, "userid").toString().getBytes(), Base64.DEFAULT));
							String strPW = Uri.encode(Base64.encodeToString(LC.GetUserRead(Main.this,"userpassword").toString().getBytes(), Base64.DEFAULT));
							String ebookURL = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId="+strID+"&UserPass="+strPW+"&returnUrl="+strReturnURL;
							Intent ebookIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(ebookURL));
							startActivity(ebookIntent);
						}})
					.setNegativeButton("취소",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ShowAlert.cancel();
						}})
					.create();
					ShowAlert.show();
				}
				break;
			case R.id.msgImg:
				if(clickerUserID.equals("")){
					LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
					mSlidingMenu.toggleRightDrawer();
					settingFlag = false;
				}else{
					Intent pushIntent = new Intent(Main.this, MyPushList.class);
					startActivity(pushIntent);
				}
				break;
			case R.id.imgviewseat3:
				//좌석 배정취소
				String message = "배정취소하시겠습니까?";
	    		// When the server flags repeated cancellation, its message is added under the
	    		// standard question.
	    		if ("true".equals(strinfo_flag_repeat_cancel_seat)) {
	    			message = "배정취소하시겠습니까?\n" + strinfo_repeat_cancel_seat_msg;
	    		}
				SunsinDialog.Builder builder = new SunsinDialog.Builder(Main.this);
				builder.setTitle(message)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The cancel request and a fresh user query start together, without
						// waiting for each other. A successful cancel then also runs
						// LibraryClickerInfoRead, so the seat data is fetched again.
						ReadingCancel();
						//좌석 정보 다시 조회
						ReadMyInformation();
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ShowAlert.cancel();
					}
				});
				ShowAlert = builder.create();
				ShowAlert.show();
				break;
			case R.id.imgviewseat4:
				//좌석이용정보 (비콘 사용 시 블루투스 확인 후 진행)
				if(strinfo_beacon.equals("true")){
					btWorkType = LC.ClickerTypeMySeatInformation;
					BluetoothPermissionCheck();
				} else{
					Intent seatIntent = new Intent(Main.this, ClickerWebView.class);
					seatIntent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
					seatIntent.putExtra("id", strClickerSeatID);
					startActivity(seatIntent);
				}
				break;
			case R.id.favoriteBtn:
			// Both buttons share one path. The view id picks the seat id for the direct page and
			// the btWorkType that BeaconProcess and NoBeaconProcess later read to pick the same
			// id.
			case R.id.beforeBtn:
				String seatID;
				if(v.getId() == R.id.favoriteBtn){
					seatID = strinfo_favorite_seat_id;
					btWorkType = LC.favoriteSeatType;
				}else {
					seatID = strinfo_before_seat_id;
					btWorkType = LC.beforeSeatType;
				}
				if(strinfo_beacon.equals("true")){
					BluetoothPermissionCheck();
				} else{
					Intent favirateBeforeSeatIntent = new Intent(Main.this, ClickerWebView.class);
					favirateBeforeSeatIntent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
					favirateBeforeSeatIntent.putExtra("id", seatID);
					// NO_HISTORY keeps the seat page off the back stack, so leaving it does not
					// bring it back with the back key.
					favirateBeforeSeatIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(favirateBeforeSeatIntent);
				}
				break;
			case R.id.nonFaceQRImg:
				if (clickerUserID.equals("")) {
					LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
					mSlidingMenu.toggleRightDrawer();
					settingFlag = false;
				} else {
					// Tagging the request "nonFace" makes the QR screen open with nonFaceQRAuth
					// set, either now or after the permission is granted.
					CameraPermissionCheck(android.Manifest.permission.CAMERA, "nonFace");
				}
				break;
			case R.id.covidImg:
				if (clickerUserID.equals("")) {
					LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
					mSlidingMenu.toggleRightDrawer();
					settingFlag = false;
				} else {
					Intent covidIntent = new Intent(Main.this, ClickerWebView.class);
					covidIntent.putExtra("searchpoint", LC.ClickerTypeCovidCheck);
					covidIntent.putExtra("customtitle", getString(R.string.covid));
					startActivity(covidIntent);
				}
				break;
			// mainTab2(이용내역),3(마이클리커),4(신분증)
			case R.id.mainTab2:
				//1.로그인 여부 확인
				if(clickerUserID.equals("")){
					mSlidingMenu.toggleRightDrawer();
					settingFlag = false;
					LC.clickerToast(Main.this, "로그인을 하시기 바랍니다.");
				}else{
					tabView1.setVisibility(View.INVISIBLE);
					tabView2.setVisibility(View.VISIBLE);
					tabView3.setVisibility(View.INVISIBLE);
					tabView4.setVisibility(View.INVISIBLE);
					Intent seatListIntent = new Intent(Main.this, ClickerWebView.class);
					seatListIntent.putExtra("searchpoint", LC.ClickerTypeBookStatus);
					seatListIntent.putExtra("customtitle", "My Library");
					startActivity(seatListIntent);
				}	
				break;
			case R.id.mainTab3:
				//1.로그인 여부 확인
				if(clickerUserID.equals("")){
					mSlidingMenu.toggleRightDrawer();
					settingFlag = false;
					LC.clickerToast(Main.this, "로그인을 하시기 바랍니다.");
				}else{
					tabView1.setVisibility(View.INVISIBLE);
					tabView2.setVisibility(View.INVISIBLE);
					tabView3.setVisibility(View.VISIBLE);
					tabView4.setVisibility(View.INVISIBLE);
					Intent seatListIntent = new Intent(Main.this, ClickerWebView.class);
					seatListIntent.putExtra("searchpoint", LC.ClickerTypeMyClicker);
					seatListIntent.putExtra("customtitle", strinfo_myclicker_title);
					startActivity(seatListIntent);
				}	
				break;
			case R.id.mainTab4:
				//1.로그인 여부 확인 후 학생증 화면 실행
				if(clickerUserID.equals("")){
					mSlidingMenu.toggleRightDrawer();
					settingFlag = false;
					LC.clickerToast(Main.this, "로그인을 하시기 바랍니다.");
				}else{
					tabView1.setVisibility(View.INVISIBLE);
					tabView2.setVisibility(View.INVISIBLE);
					tabView3.setVisibility(View.INVISIBLE);
					tabView4.setVisibility(View.VISIBLE);
					// A flag of "false" hides the fourth tab itself after the indicator has
					// already moved to it. Any other value, including "" before the library reply
					// arrives, opens an ID card screen.
					if (strinfo_id_card.equals("false")) {
						//ID card 설정이 false일 때 버튼을 안보이게 결정함.
						tab4.setVisibility(View.GONE);
					} else{
						if ("true".equals(strinfo_flag_id_card_external_app)) {
							// An external ID card app is used only when the flag is exactly
							// "true". The intent comes from CheckPackage with the configured
							// package name.
							Intent id_pkg = LC.CheckPackage(Main.this, strinfo_id_card_external_app, "모바일 학생증");
							startActivity(id_pkg);
						} else {
							ExecuteIDCard();
						}
					}
				}
				break;
			case R.id.seatExtend:
				// Extension needs confirmation. With beacons enabled it goes through the Bluetooth
				// flow as ClickerTypeSeatExtend; otherwise it extends the current seat at once
				// with an empty user id.
				ShowAlert = new SunsinDialog.Builder(this)
				.setTitle(getString(R.string.extensionPopup))
				.setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						if (strinfo_beacon.equals("true")) {
							btWorkType = LC.ClickerTypeSeatExtend;
							BluetoothPermissionCheck();
						} else {
							DoSeatExtend(strClickerSeatID, "");
						}
					}})
				.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
				ShowAlert.show();
				break;
			case R.id.upgradeLayout: // 버전업그레이드
				// Opens the store listing for this app's package through the market scheme.
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
				marketLaunch.setData(Uri
						.parse("market://details?id=kr.ac.galvanix.lib"));
				startActivity(marketLaunch);
				break;
			case R.id.callLayout:
				// 앱 개선사항 메일 보내기
				String EmailTo = "help@app-vendor.example";
				// The subject carries the library name and the body carries the device model, OS
				// release and app version, so feedback arrives with that context.
				String EmailTitle = ( (LibtechGlobal) getApplication()).GLOBAL_LIBRARY_NAME +" 앱에 대한 개선사항입니다.";
				// GM
				String phoneVersion = LC.GetMyPhoneVersion(Main.this);
				String EmailBody = "Device Model : " + Build.MODEL + "\n"
						+ "Android OS : " + Build.VERSION.RELEASE + "\n"
						+ "Application Version : " + phoneVersion + "\n"
						+ "앱 개선사항을 입력하세요.";
				Intent GMIntent = new Intent(Intent.ACTION_SEND);
				GMIntent.setType("plain/text");
				// Setting the package limits the send intent to one mail app instead of showing a
				// chooser.
				GMIntent.setPackage("com.google.android.gm");
				GMIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { EmailTo });
				GMIntent.putExtra(Intent.EXTRA_SUBJECT, EmailTitle);
				GMIntent.putExtra(Intent.EXTRA_TEXT, EmailBody);
				startActivity(GMIntent);
				break;
			case R.id.adminLayout:
				startActivity(new Intent(Main.this, ClickerAdmin.class));
				break;
			default:
				break;
		}
	}
	
    public void ReadingCancel() {
        String strServer_g_clicker_release_reading_cancel =	((LibtechGlobal) getApplicationContext()).g_clicker_release_reading_cancel;
    	String apiService = (((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL
    			+ strServer_g_clicker_release_reading_cancel)
    			.replace("%@1", strClickerSeatID)
    			.replace("%@2", LCCommon.TxtEncodeer( LC.GetSpongeEncryptString(clickerUserID)))
    			.replace("%@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
    	
    	new ReadingCancel_AsyncTask().execute(apiService);
    }
    
    public void DoSeatExtend(String strseat,String userid){
		String ssid = "";
		if (((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address.equals("true")) {
			ssid = LC.GetWifiMacAddress(Main.this);
		} else {
			if (LC.CheckWifiConnection(this)) {
				NetInfo netinfo = new NetInfo(Main.this);
				// SSIDs are reported wrapped in double quotes, so these are stripped before the
				// value goes into the URL.
				ssid = netinfo.getWiFiSSID().toString().replaceAll("\"", "");
			}
		}
		String gToken = "";
		if (((LibtechGlobal) getApplication()).Flag_Token_Secure.equals("true")){
			gToken = LC.GetClickerToken(this);
		}
		String strServer_g_clicker_seat_extend =	((LibtechGlobal) getApplication()).g_clicker_seat_extend;
		String apiService = (((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + strServer_g_clicker_seat_extend)
															.replace("%@1", strseat)
															.replace("%@2",	LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)))
															.replace("%@3",	LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)))
															.replace("%@4", ssid)
															.replace("%@5", userid)
															.replace("%@6", LC.GetWifiMacAddress(Main.this))
															.replace("%@7", gToken);
		new DoSeatExtend_AsyncTask().execute(apiService);
	}
    
    /**
     * Sends the cancel request off the UI thread. A failed download leaves jsonobject null, which
     * onPostExecute treats as doing nothing.
     */
    private class ReadingCancel_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
    	JSONObject jsonobject = null;
		
		@Override
		protected JSONObject doInBackground(String... urls) {		
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0],Main.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}

			return jsonobject;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				// Only status "0" counts as success, and it leads to a full reload and a
				// confirmation message. Any other status, or a missing one, is silently ignored.
				if(result!=null && !result.isNull("l_communication_status")){
					String l_communication_status	=	result.get("l_communication_status").toString();
					if(l_communication_status.equals("0")){
						//배정 취소 후 정보 재조회
						LibraryClickerInfoRead();
						LC.clickerToast(Main.this, "배정 취소되었습니다.");
					}
				}
			} catch (JSONException e) {
				LC.clickerToast(Main.this, "모바일 네트워크 및 서버 네트워크의  연결상태가 좋지 않습니다.");
			}
		}
    }
    
    /**
     * Sends the extend request and reports the outcome in a dialog. A null reply shows a retry
     * message, while a reply without a status key shows nothing.
     */
    private class DoSeatExtend_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
    	JSONObject jsonobject = null;
		
		@Override
		protected JSONObject doInBackground(String... urls) {		
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0],Main.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}

			return jsonobject;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				if(result!=null){
					if(!result.isNull("l_communication_status")){
						String l_communication_status	=	result.get("l_communication_status").toString();
						// On success the dialog shows a fixed confirmation and the seat data is
						// refetched. On failure it shows the server's message instead.
						if(l_communication_status.equals("0")){
							l_communication_status	=	"연장되었습니다.";
							ReadMyInformation();
							}else{
							l_communication_status	= result.getString("l_communication_message");
							// The server message carries HTML line breaks and a closing span. The
							// breaks become newlines and the span tag is dropped so the dialog
							// shows plain text.
							l_communication_status = l_communication_status.replace("<br />","\n").replace("<br/>","\n").replace("</span>","");
						}
						SunsinDialog.Builder builder = new SunsinDialog.Builder(Main.this);
				    	builder.setTitle(l_communication_status)
				    	.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int which) {
				    			ShowAlert.cancel();
				    		}
				    	});
				    	ShowAlert = builder.create();
				    	ShowAlert.show();
					}
				} else {
					LC.clickerToast(Main.this, "다시 연장해보시기 바랍니다.");
				}
			} catch (Exception e) {
				LC.clickerToast(Main.this, "모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
			}
		}
    }
    
	/**
	 * Fetches library-wide settings. onPostExecute turns the reply into the notice flipper, the
	 * feature flags and titles, a daily alert and the menu grid, then hides the progress bar.
	 */
	private class ReadLibraryUserInformation_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		JSONObject jsonobject = null;
				
		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				// JSONmethod 클래스로 JSON 조회
				jsonobject = new JSONmethod().downloadUrl(urls[0],Main.this);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonobject;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				// A null reply, from a failed download, only records an error message. It is
				// passed to clickerToast at the end, and the progress bar stays visible.
				if(result==null)
				{
					strLibraryUserInformationErrorMessage = "소속기관 URL에 문제가 발생되었습니다.";
				
				}else{
					
					// A reply without l_communication_status is skipped with no message. The
					// progress bar then stays visible as well.
					if(!result.isNull("l_communication_status")){
						String l_communication_status	=	result.get("l_communication_status").toString();
						if(l_communication_status.equals("0")){
								//공지사항 목록 (최대 5건)
								JSONArray jsonArray = result.getJSONArray("NoticeBoardDatas");
								boardArray.clear();
								ViewFlipper noticeFlipper = (ViewFlipper)findViewById(R.id.viewflipper);
								// Child 0 of the flipper is kept and every notice added by an
								// earlier reply is removed, so repeated replies do not pile up
								// copies.
								noticeFlipper.removeViews(1, noticeFlipper.getChildCount() - 1); // 머리글만 두고 앞서 덧붙인 공지를 뺀다
								if (jsonArray!=null) {
									int cnt = 0;
									int jArrayLength = jsonArray.length();
									// At most five notices are shown. Example: 8 in the reply
									// gives cnt 5, and 3 gives cnt 3.
									if(jArrayLength < 5){
										cnt = jsonArray.length();
									}else{
										cnt = 5;
									}
									for (int i = 0; i < cnt; i++) {
										HashMap<String, Object> horizonItem = new HashMap<String, Object>();
										jsonobject = jsonArray.getJSONObject(i);
										// Captured as final for each notice, so every TextView's
										// click listener opens the detail page for its own id.
										final String boardID = jsonobject.getString("l_id");
										horizonItem.put("l_id", jsonobject.getString("l_id"));
										horizonItem.put("l_title", jsonobject.getString("l_title"));
										try {
											//viewfilpper 객체 생성 (textview 넣기)
											ViewFlipper flipper = (ViewFlipper)findViewById(R.id.viewflipper);
											flipper.setVisibility(View.VISIBLE);
											//다음 동작을 위해 textView 동적 선언
											TextView noticeText = new TextView(Main.this);
											noticeText.setText(jsonobject.getString("l_title"));
											noticeText.setTextSize(16);
											noticeText.setSingleLine();
											flipper.addView(noticeText);
											//공지 text 클릭 리스너 생성
											noticeText.setOnClickListener(new View.OnClickListener(){
												public void onClick(View v) {
													Intent noticeIntent = new Intent(Main.this, ClickerWebView.class);
													noticeIntent.putExtra("searchpoint", LC.ClickerTypeNoticeDetail);
													noticeIntent.putExtra("customtitle", "공지사항");
													noticeIntent.putExtra("id", boardID);
													startActivity(noticeIntent);
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
										}
										boardArray.add(horizonItem);
									}
								}
								
								// The "loginEncrypt" preference is "yes" only for one particular
								// server code name. A different name or a missing key both store
								// "no".
								if(result.isNull("g_clicker_server_code_name")==false){
									if(result.getString("g_clicker_server_code_name").equals("spongeclicker"))
									{
										prefs.putSharedPreference(Main.this, "loginEncrypt", "yes");
									}
									else
									{
										prefs.putSharedPreference(Main.this, "loginEncrypt", "no");
									}
								}
								else
								{
									prefs.putSharedPreference(Main.this, "loginEncrypt", "no");
								}
								
								if(result.isNull("g_clicker_l_flag_id_card_check")==false){
						    		result.get("g_clicker_l_flag_id_card_check").toString();
								}
                                // Stored on the application object, where DoSeatExtend reads it to
                                // decide whether to send a token. A missing key resets it to
                                // "false".
                                if(result.isNull("g_clicker_l_flag_token_secure")==false){
                                    ((LibtechGlobal) getApplication()).Flag_Token_Secure = result.get("g_clicker_l_flag_token_secure").toString() ;
                                }
                                else
                                {
                                    ((LibtechGlobal) getApplication()).Flag_Token_Secure = "false";
                                }
								// These keys are read with get and have no null check, so a reply
								// without any of them throws JSONException. The catch then hides
								// the progress bar and reports the problem, and the menu is not
								// rebuilt.
								strinfo_seat = result.get("g_clicker_l_flag_reading_seat").toString();
								strinfo_media = result.get("g_clicker_l_flag_media_room").toString();
								strinfo_study = result.get("g_clicker_l_flag_study_room").toString();
								strinfo_locker = result.get("g_clicker_l_flag_locker_room").toString();
								if(result.isNull("g_clicker_l_flag_carrel")==false)
								{
									strinfo_carrel = result.getString("g_clicker_l_flag_carrel");
								}
								else
								{
									strinfo_carrel = "false";
								}
								strinfo_id_card = result.get("g_clicker_l_flag_id_card").toString();
								if(result.isNull("g_clicker_l_flag_external_id_card")==false)
								{
									strinfo_flag_id_card_external_app = result.getString("g_clicker_l_flag_external_id_card");
								}
								else
								{
									strinfo_flag_id_card_external_app = "false";
								}	
								if(result.isNull("g_clicker_l_id_card_external_android_app")==false)
								{
									strinfo_id_card_external_app = result.getString("g_clicker_l_id_card_external_android_app");
								}
								else
								{
									strinfo_id_card_external_app = "false";
								}	
								// If the key is missing, strinfo_attendance keeps its previous
								// value ("" at first), unlike most flags here, which fall back to
								// "false".
								if(result.isNull("g_clicker_l_flag_attendance")==false)
								{
									strinfo_attendance = result.getString("g_clicker_l_flag_attendance");
								}
								
								//일정 설정여부
								if(result.isNull("g_clicker_l_flag_schedule_education")==false)
								{
									// The badge count is read only when the schedule flag key is
									// present. A missing or non-positive count leaves the badge at
									// 0.
									strinfo_Schedule = result.get("g_clicker_l_flag_schedule_education").toString();
									if (result.isNull("l_badge_count_schedule_movie") == false) {
										if(result.getInt("l_badge_count_schedule_movie") > 0){
											strinfo_Schedule_badge = result.getInt("l_badge_count_schedule_movie");
										}else{
											strinfo_Schedule_badge = 0;
										}
									} else {
										strinfo_Schedule_badge = 0;
									}
								}
								if(result.isNull("g_clicker_l_flag_mobile_booking")==false)
								{
									strinfo_booking = result.get("g_clicker_l_flag_mobile_booking").toString();
								}
								if(result.isNull("g_clicker_l_flag_mobile_money")==false)
								{
									strinfo_mobile_money = result.get("g_clicker_l_flag_mobile_money").toString();
								}
								//NFC 설정여부
								if(result.isNull("g_clicker_l_flag_nfc")==false)
								{
									// The QR flag and QR title are read only inside the NFC
									// branch. Without the NFC key, strinfo_qr stays at its
									// previous value, "" at first, and no QR cell is added.
									strinfo_nfc = result.get("g_clicker_l_flag_nfc").toString();
									strinfo_qr = result.get("g_clicker_l_flag_qr").toString();
									strinfo_qrcode_title = result.get("g_clicker_l_constant_qr").toString();
								}
								//전자책 앱 열기 설정여부
								if(result.isNull("g_clicker_l_flag_library_app")==false)
								{
									strinfo_library_app = result.get("g_clicker_l_flag_library_app").toString();
									strinfo_library_app_title = result.getString("g_clicker_l_constant_library_app");
								}
								else
								{
									strinfo_library_app = "false";
								}
								//Beacon 설정여부
								if(result.isNull("g_clicker_l_flag_beacon")==false)
								{
									strinfo_beacon = result.get("g_clicker_l_flag_beacon").toString();
									strinfo_beacon_title = result.getString("g_clicker_l_constant_beacon");
								}
								else
								{
									strinfo_beacon = "false";
								}
								//faq 설정여부
								if(result.isNull("g_clicker_l_flag_clicker_help")==false)
								{
									strinfo_faq = result.get("g_clicker_l_flag_clicker_help").toString();
									strinfo_faq_title = result.getString("g_clicker_l_constant_clicker_help");
								}
								else
								{
									strinfo_faq = "false";
								}
								//시간표 설정여부
								if(result.isNull("g_clicker_l_flag_clicker_timetable")==false)
								{
									strinfo_timetable = result.get("g_clicker_l_flag_clicker_timetable").toString();
									strinfo_timetable_title = result.getString("g_clicker_l_constant_clicker_timetable").toString();
								}
								else
								{
									strinfo_timetable = "false";
								}
								
								strinfo_seat_title = result.get("g_clicker_l_constant_reading_seat").toString();
								strinfo_media_title = result.get("g_clicker_l_constant_media_room").toString();
								strinfo_study_title = result.get("g_clicker_l_constant_study_room").toString();
								strinfo_locker_title = result.get("g_clicker_l_constant_locker_room").toString();
								if(result.isNull("g_clicker_l_constant_carrel")==false)
								{
									strinfo_carrel_title = result.get("g_clicker_l_constant_carrel").toString();
								}
								strinfo_myclicker_title = result.get("g_clicker_l_constant_my_clicker").toString();
								
								strinfo_library_title = result.get("g_clicker_l_constant_library_home").toString();
								//외부 도서관 앱 사용여부
								if(result.isNull("g_clicker_l_flag_external_library_app")==false)
								{
									strinfo_flag_library_external_app = result.get("g_clicker_l_flag_external_library_app").toString();
									if(result.isNull("g_clicker_l_external_library_android_app")==false)
									{
										strinfo_library_external_app = result.getString("g_clicker_l_external_library_android_app");
									}
									else
									{
										strinfo_library_external_app = "";
									}
								}
								else
								{
									strinfo_flag_library_external_app = "false";
									strinfo_library_external_app = "";
								}
								
								strinfo_id_card_title = result.get("g_clicker_l_constant_id_card").toString();
								
								if(result.isNull("g_clicker_l_constant_attendance")==false)
								{
									strinfo_attendance_title = result.get("g_clicker_l_constant_attendance").toString();
								}
								
								if(result.isNull("g_clicker_l_constant_schedule_education")==false)
								{
									strinfo_schedule_title = result.getString("g_clicker_l_constant_schedule_education");
								}
								if(result.isNull("g_clicker_l_constant_mobile_booking")==false)
								{
									strinfo_booking_title = result.getString("g_clicker_l_constant_mobile_booking");
								}
								if(result.isNull("g_clicker_l_constant_mobile_money")==false)
								{
									strinfo_mobile_money_title = result.getString("g_clicker_l_constant_mobile_money");
								}
								
								// The app sign-in flag can set nativeIDcard only under one server
								// code name. In that case the card type is read as well, and
								// ExecuteIDCard passes it to the native screen.
								if(result.isNull("g_clicker_l_flag_smartid_native_app")==false)
								{	
									strinfo_app_signin_title = "App 등록관리";
									strinfo_app_signin = result.getString("g_clicker_l_flag_smartid_native_app");
									//spongeclicker일 경우만
									if (result.get("g_clicker_server_code_name").toString().equals("spongeclicker")){
										nativeIDcard = result.getBoolean("g_clicker_l_flag_smartid_native_app");
										if (nativeIDcard){
											strIdcardType = result.getString("g_clicker_l_id_card_type");
										}
									}
								}
								else
								{
									strinfo_app_signin = "false";
									nativeIDcard = false;
								}
								// Stored on the application object, where DoSeatExtend decides
								// between the MAC address and the SSID. A missing key resets it to
								// "false".
								if(result.isNull("g_clicker_l_flag_return_wifi_mac_address")==false)
								{
									((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address = result.getString("g_clicker_l_flag_return_wifi_mac_address");
								}
								else
								{
									((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address = "false";
								}
								if(result.isNull("g_clicker_l_flag_clicker_wifi_confirm")==false)
								{
									strinfo_wifiMenu = result.get("g_clicker_l_flag_clicker_wifi_confirm").toString();
									if(result.isNull("g_clicker_l_constant_clicker_wifi_confirm")==false)
									{
										strinfo_wifiMenu_title = result.getString("g_clicker_l_constant_clicker_wifi_confirm");
									}
								}
								else
								{
									strinfo_wifiMenu = "false";
								}
								
								strinfo_push_title = "메시지";
								strinfo_nfc_title = "NFC";
								// Read without a null check like the required keys above. The
								// homepage cell later encodes this URL as the return target.
								strinfo_libraryintrourl = result.get("g_clicker_l_library_url").toString();
								
								// The alert appears at most once per day: it is skipped when
								// MainPopUpCheckDate equals today's yyyyMMdd. The date is stored
								// only when the user presses confirm, so dismissing the dialog
								// another way shows it again on the next reply.
								if(result.isNull("g_clicker_l_alert_message")==false)
                            	{				
									stralert = result.getString("g_clicker_l_alert_message");
									final String today = LC.GetToday("yyyyMMdd");
                            		if(LC.isNullOrWhiteSpace(stralert) == false && ((LibtechGlobal) getApplication()).MainPopUpCheckDate.equals(today) == false){
                        				SunsinDialog.Builder builder = new SunsinDialog.Builder(Main.this);
                        				builder.setTitle(stralert)
                        				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        					public void onClick(DialogInterface dialog, int which) {
                        						((LibtechGlobal) getApplication()).MainPopUpCheckDate = today;
                        					}
                        				});
                        				ShowAlert = builder.create();
                        				ShowAlert.show();										
									}
									// The user message is checked only inside the alert branch.
									// Without an alert key, txtRandom keeps whatever state the
									// last reply left.
									if(result.isNull("g_clicker_l_clicker_user_message")==false){					
										if(result.get("g_clicker_l_clicker_user_message").toString().isEmpty() == false){
											strClickermessage = result.get("g_clicker_l_clicker_user_message").toString();
											txtRandom.setText(strClickermessage);
											txtRandom.setTextColor(Color.parseColor("#963CBA"));
											txtRandom.setVisibility(View.VISIBLE);
										}
										else{
											txtRandom.setVisibility(View.GONE);
										}
									} else {
										txtRandom.setVisibility(View.GONE);
									}									
								}
								
								// All 35 slots are reset first, so fewer enabled features in a new
								// reply leave no stale cells behind.
								for(int i=0;i<MOBILE_OS_Boolean.length;i++){
									MOBILE_OS_Boolean[i] = "false";
									MOBILE_OS[i] = "false";
									MOBILE_OS_BADGE[i] = "";
								}
									// Cells are filled in this fixed order, one for each enabled
									// feature, with the my-clicker cell always present. Example:
									// only seat and id card enabled gives seat, id card, my
									// clicker, and menuindex 3. At most 20 cells can be filled,
									// within the 35 slots.
									int menuindex = 0;
									if (strinfo_seat.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "seat_true";
										MOBILE_OS[menuindex] = strinfo_seat_title;
										// strSeatnumber comes from the user query, which runs at
										// the same time as this one. The seat badge therefore
										// appears only if that reply has already been handled.
										if(!strSeatnumber.equals("")){
											MOBILE_OS_BADGE[menuindex] = "1";
										}
										menuindex++;
									}
									if (strinfo_media.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "media_true";
										MOBILE_OS[menuindex] = strinfo_media_title;
										menuindex++;
									}
									if (strinfo_study.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "study_true";
										MOBILE_OS[menuindex] = strinfo_study_title;
										menuindex++;
									}
									if (strinfo_carrel.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "carrel_true";
										MOBILE_OS[menuindex] = strinfo_carrel_title;
										menuindex++;
									}
									if (strinfo_id_card.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "idcard_true";
										MOBILE_OS[menuindex] = strinfo_id_card_title;
										menuindex++;
									}
									MOBILE_OS[menuindex] = strinfo_myclicker_title;
									MOBILE_OS_Boolean[menuindex] = "myclicker_true";
									menuindex++;
									if (strinfo_app_signin.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "app_singin_true";
										MOBILE_OS[menuindex] = strinfo_app_signin_title;
										menuindex++;
									}
									if (strinfo_locker.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "locker_true";
										MOBILE_OS[menuindex] = strinfo_locker_title;
										menuindex++;
									}
									if (strinfo_beacon.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "beacon_true";
										MOBILE_OS[menuindex] = strinfo_beacon_title;
										menuindex++;
									}
									if (strinfo_wifiMenu.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "wifi_true";
										MOBILE_OS[menuindex] = strinfo_wifiMenu_title;
										menuindex++;
									}	
									if (strinfo_nfc.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "nfc_true";
										MOBILE_OS[menuindex] = strinfo_nfc_title;
										menuindex++;
									}
									if (strinfo_qr.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "qrcode_true";
										MOBILE_OS[menuindex] = strinfo_qrcode_title;
										menuindex++;
									}
									//기관명이 없을 때는 메뉴를 추가하지 않음
	 								if (!strinfo_library_title.equals("")) {
										MOBILE_OS_Boolean[menuindex] = "homepage_true";
										MOBILE_OS[menuindex] = strinfo_library_title;
										menuindex++;
									}	

									//일정 설정 여부
									if (strinfo_Schedule.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "schedule_true";
										MOBILE_OS[menuindex] = strinfo_schedule_title;
										// The badge text is always set for the schedule cell, so a
										// count of 0 becomes "0" rather than an empty badge.
										MOBILE_OS_BADGE[menuindex] = Integer.toString(strinfo_Schedule_badge);
										menuindex++;
									}
									if (strinfo_mobile_money.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "mobile_money_true";
										MOBILE_OS[menuindex] = strinfo_mobile_money_title;
										menuindex++;
									}	
									//전자책 앱 열기 설정 여부
									if (strinfo_library_app.equals("true")) {
										MOBILE_OS[menuindex] = strinfo_library_app_title;
										MOBILE_OS_Boolean[menuindex] = "ebook_true";
										menuindex++;
									}	
									if (strinfo_attendance.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "attendance_true";
										MOBILE_OS[menuindex] = strinfo_attendance_title;
										menuindex++;
									}	
									if (strinfo_booking.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "booking_true";
										MOBILE_OS[menuindex] = strinfo_booking_title;
										menuindex++;
									}	
									if (strinfo_timetable.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "timetable_true";
										MOBILE_OS[menuindex] = strinfo_timetable_title;
										menuindex++;
									}
									if (strinfo_faq.equals("true")) {
										MOBILE_OS_Boolean[menuindex] = "faq_true";
										MOBILE_OS[menuindex] = strinfo_faq_title;
										menuindex++;
									}
									
									// The grid is reset to wrap its content before the adapter is
									// set. The one-time layout listener below then works from that
									// measured height.
									bestMenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
									if (MOBILE_OS[0] != null) {
										// columnNum records the number of cells for
										// resizeGridView, and "enterRow" is reset to "empty"
										// before the resize may overwrite it.
										columnNum = menuindex;
										prefs.putSharedPreference(Main.this, "enterRow", "empty");
										bestMenu.setAdapter(new ImageAdapter(Main.this,MOBILE_OS_Boolean,MOBILE_OS,MOBILE_OS_BADGE));
									} 
									//스크롤 불가하게 설정
									bestMenu.setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											if (event.getAction() == MotionEvent.ACTION_MOVE) { 
												return true;
											}
											return false;
										}
									});
									
		                            // The grid can be measured only after layout, so it is resized
		                            // on the first global layout pass. The gridViewResized flag
		                            // makes later passes return at once.
		                            bestMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {						
		                            	boolean gridViewResized = false;
																				// 그리드뷰리사이징
										public void onGlobalLayout() {
											if (gridViewResized) {
												return;
											} else {
												gridViewResized = true;
												// The grid is sized for four columns.
												// MOBILE_OS_Boolean[4], the fifth cell's tag, is
												// what resizeGridView saves under "enterRow" when
												// there are more than four cells.
												resizeGridView(bestMenu, columnNum, 4,MOBILE_OS_Boolean[4]);
											}
										}
									});
				            	//아이콘 클릭 처리
									bestMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent,View v, int position, long id) {
											TextView ckid = (TextView) v.findViewById(R.id.grid_item_title_gone);
											// The seat room screen receives the gate confirmation
											// status and the beacon flag from the last replies,
											// along with its title.
											if(ckid.getText().toString().equals("seat_true")){
												Intent seatPage = new Intent(Main.this, ClickerRooms.class);
												seatPage.putExtra("title", strinfo_seat_title);
												seatPage.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
												seatPage.putExtra("gateconfirm", gateconfirm_status);
												seatPage.putExtra("beaconYN", strinfo_beacon);
												
												startActivity(seatPage);
											}else if(ckid.getText().toString().equals("media_true")){
												Intent mediaIntent = new Intent(Main.this, ClickerWebView.class);
												mediaIntent.putExtra("searchpoint", LC.ClickerTypeMediaRoom);
												mediaIntent.putExtra("customtitle", strinfo_media_title);
												startActivity(mediaIntent);
											}else if(ckid.getText().toString().equals("locker_true")){
												Intent lockerIntent = new Intent(Main.this, ClickerWebView.class);
												lockerIntent.putExtra("searchpoint", LC.ClickerTypeLockerRoom);
												lockerIntent.putExtra("customtitle", strinfo_locker_title);
												startActivity(lockerIntent);
	                                        } else if(ckid.getText().toString().equals("study_true")){
	                                            Intent studyIntent = new Intent(Main.this, ClickerWebView.class);
	                                            studyIntent.putExtra("searchpoint", LC.ClickerTypeStudyRoom);
	                                            studyIntent.putExtra("customtitle", strinfo_study_title);
	                                            startActivity(studyIntent);
											}else if(ckid.getText().toString().equals("carrel_true")){
												if(clickerUserID.equals("")){
													LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												} else{
													Intent carrelIntent = new Intent(Main.this, ClickerWebView.class);
													carrelIntent.putExtra("searchpoint", LC.ClickerTypeCarrel);
													carrelIntent.putExtra("customtitle", strinfo_carrel_title);
													startActivity(carrelIntent);
												}
											}else if(ckid.getText().toString().equals("idcard_true")){
												if(clickerUserID.equals("")){
													LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												} else{
													// The external app wins when its flag is exactly
													// "true". Otherwise the same native-or-web choice as
													// ExecuteIDCard is made.
													if ("true".equals(strinfo_flag_id_card_external_app)) {
														Intent id_pkg = LC.CheckPackage(Main.this, strinfo_id_card_external_app, "모바일학생증");
														startActivity(id_pkg);
													} else {
														if (nativeIDcard){
															Intent nativeIDcard = new Intent(Main.this, NativeIDcard.class);
															nativeIDcard.putExtra("customtitle", strinfo_id_card_title);
															nativeIDcard.putExtra("idcardType", strIdcardType);
															startActivity(nativeIDcard);
														}else{
															Intent idCardPage = new Intent(Main.this, ClickerWebView.class);
															idCardPage.putExtra("searchpoint", LC.ClickerTypeReadingIdcard);
															idCardPage.putExtra("customtitle", strinfo_id_card_title);
															startActivity(idCardPage);
														}
													}
												}
											}else if(ckid.getText().toString().equals("push_true")){
												if(clickerUserID.equals("")){
													LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												} else{
													Intent pushIntent = new Intent(Main.this, MyPushList.class);
													startActivity(pushIntent);
												}
											}else if(ckid.getText().toString().equals("myclicker_true")){
												if(clickerUserID.equals("")){
													LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												} else{
													Intent myClickerPage = new Intent(Main.this, ClickerWebView.class);
													myClickerPage.putExtra("searchpoint", LC.ClickerTypeMyClicker);
													myClickerPage.putExtra("customtitle", strinfo_myclicker_title);
													startActivity(myClickerPage);
												}
											}else if(ckid.getText().toString().equals("schedule_true")){
													Intent i_edulandpage = new Intent(
															Main.this, ClickerWebView.class);
													i_edulandpage.putExtra("searchpoint", LC.ClickerTypeSchedule);
					                                i_edulandpage.putExtra("customtitle", strinfo_schedule_title);
													startActivity(i_edulandpage);
											}else if(ckid.getText().toString().equals("qrcode_true")){
												// An empty work type opens the plain QR screen
												// without the nonFaceQRAuth extra.
												CameraPermissionCheck(android.Manifest.permission.CAMERA, "");
											}else if(ckid.getText().toString().equals("booking_true")){
												Intent bookingIntent = new Intent(Main.this, ClickerWebView.class);
												bookingIntent.putExtra("searchpoint", LC.ClickerTypeBooking);
												bookingIntent.putExtra("customtitle", strinfo_booking_title);
												startActivity(bookingIntent);
											}else if(ckid.getText().toString().equals("attendance_true")){
													Intent attendanceIntent = new Intent(Main.this, ClickerWebView.class);
													attendanceIntent.putExtra("searchpoint", LC.ClickerTypeAttendance);
													attendanceIntent.putExtra("customtitle", strinfo_attendance_title);
													startActivity(attendanceIntent);
											}else if(ckid.getText().toString().equals("homepage_true")){
												// With the external-app flag set, the configured
												// package is launched. Otherwise a direct logon URL
												// is built: the user id goes in as read, the
												// password goes through TxtEncodeer, and the library
												// intro URL is encoded once as returnUrl, with
												// mobile=true added last.
												if("true".equals(strinfo_flag_library_external_app))
												{
													Intent brand_pkg = LC.CheckPackage(Main.this, strinfo_library_external_app, "도서관앱");
													startActivity(brand_pkg);
												} 
												else{
													String strReturnURL = strinfo_libraryintrourl;
													strReturnURL = Uri.encode(strReturnURL);
													String strGlobalLibraryURL =  ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL;
													String strGlobalLibraryLoginSiteMenu = "/Account/DirectLogon?";
													String strUI = "UserId";
													String strUIValue=LC.GetUserRead(Main.this, "userid");
													String strUP = "&".concat("UserPass");
													String strUPValue = LC.GetUserRead(Main.this, "userpassword");
													//비밀번호 인코딩
													strUPValue = LCCommon.TxtEncodeer(strUPValue);
													String strRU = "&".concat("returnUrl");
													String strClientType = "&".concat("mobile=true");
													String URLshot = strGlobalLibraryURL+strGlobalLibraryLoginSiteMenu+strUI+"="+strUIValue+strUP+"="+strUPValue+strRU+"="+strReturnURL+strClientType;
													Intent brand_btn = new Intent(Intent.ACTION_VIEW, Uri.parse(URLshot));
													startActivity(brand_btn);
												}
											} else if(ckid.getText().toString().equals("faq_true")){
													Intent i_edulandpage = new Intent(
															Main.this, ClickerWebView.class);
													i_edulandpage.putExtra("searchpoint", LC.ClickerTypeFAQ);
													i_edulandpage.putExtra("customtitle", strinfo_faq_title);
													startActivity(i_edulandpage);
												
											} else if(ckid.getText().toString().equals("timetable_true")){
												if(clickerUserID.equals("")){
													LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												} else{
													Intent i_edulandpage = new Intent(
															Main.this, ClickerWebView.class);
													i_edulandpage.putExtra("searchpoint", LC.ClickerTypeTimeTable);
													i_edulandpage.putExtra("customtitle", strinfo_timetable_title);
													startActivity(i_edulandpage);
												}
											} else if(ckid.getText().toString().equals("beacon_true")){
												if(clickerUserID.equals("")){
													LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												} else{
													// Records the beacon screen as the goal of the
													// Bluetooth flow. NoBeaconProcess has no branch for
													// this type, so without Bluetooth nothing opens.
													btWorkType = LC.GoBeaconType;
													BluetoothPermissionCheck();
												}
												
											} else if(ckid.getText().toString().equals("wifi_true")){
												if(clickerUserID.equals("")){
													LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												} else{
													// The dialog title is whatever DoWifiConfirmMenu
													// returns for the current seat id. Confirming
													// refreshes the seat status.
													SunsinDialog.Builder wifiDialog = new SunsinDialog.Builder(
															Main.this)
															.setTitle(LC.DoWifiConfirmMenu(
																	Main.this, strClickerSeatID))
															.setPositiveButton("확인",new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	ShowAlert.cancel();
																	ReadMyInformation();
																}
															});
													ShowAlert = wifiDialog.create();
													ShowAlert.show();
												}
											}else if(ckid.getText().toString().equals("app_singin_true")){
												if(clickerUserID.equals("")){
													LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												} else{
													Intent signin = new Intent(Main.this, AppRequestCancleManage.class);
													startActivity(signin);
												}
											}else if(ckid.getText().toString().equals("guide_true")){
												Intent seatIntent_for_Only_Guide = new Intent(Main.this, ClickerWebView.class);
												seatIntent_for_Only_Guide.putExtra("searchpoint", LC.ClickerTypeGuide);
												seatIntent_for_Only_Guide.putExtra("customtitle", "이용안내");
												startActivity(seatIntent_for_Only_Guide);
											}else if(ckid.getText().toString().equals("newbook_true")){
												Intent pubdateIntent = new Intent(Main.this, ClickerWebView.class);
												pubdateIntent.putExtra("searchpoint", LC.ClickerTypeNewBook);
												pubdateIntent.putExtra("customtitle", "신착도서");
												startActivity(pubdateIntent);
											}else if(ckid.getText().toString().equals("bestbook_true")){
												Intent hotIntent = new Intent(Main.this, ClickerWebView.class);
												hotIntent.putExtra("searchpoint", LC.ClickerTypeBestBook);
												hotIntent.putExtra("customtitle", "인기도서");
												startActivity(hotIntent);
											}else if(ckid.getText().toString().equals("bookstatus_true")){
												if (clickerUserID.equals("")) {
													LC.clickerToast(Main.this,"로그인 후 이용하시기 바랍니다.");
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												} else{
													Intent returnIntent = new Intent(Main.this, ClickerWebView.class);
													returnIntent.putExtra("searchpoint", LC.ClickerTypeBookStatus);
													returnIntent.putExtra("customtitle", "대출현황/예약조회");
													startActivity(returnIntent);
												}
											}else if(ckid.getText().toString().equals("wishbook_true")){
												if(clickerUserID.equals("")){
													LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												}else{
													Intent wishbookIntent = new Intent(Main.this, ClickerWebView.class);
													wishbookIntent.putExtra("searchpoint", LC.ClickerTypeWishBookList);
													wishbookIntent.putExtra("customtitle", "희망도서신청");
													startActivity(wishbookIntent);
												}
											}else if(ckid.getText().toString().equals("notice_true")){
												Intent noticeIntent = new Intent(Main.this, ClickerWebView.class);
												noticeIntent.putExtra("searchpoint", LC.ClickerTypeNoticeList);
												noticeIntent.putExtra("customtitle", "공지사항");
												startActivity(noticeIntent);
											}else if(ckid.getText().toString().equals("db_true")){
												LC.clickerToast(Main.this, "준비중입니다.");
											}else if(ckid.getText().toString().equals("ebook_true")){
												if (clickerUserID.equals("")){
													LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												}else{
													//yes24 서비스용
													String encoded_id = Uri.encode(Base64.encodeToString(clickerUserID.getBytes(), Base64.DEFAULT));
													String encoded_pw = Uri.encode(Base64.encodeToString(clickerUserPW.getBytes(), Base64.DEFAULT));

													String loginURL = ((LibtechGlobal) getApplicationContext()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId="+encoded_id+"&UserPass="+encoded_pw+"&" + "returnUrl="+ ((LibtechGlobal) getApplicationContext()).GLOBAL_LIBRARY_URL+Uri.encode("/Users/certification.ashx?l_type=1&l_vender=yes24");
													Intent ebookIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(loginURL));
													startActivity(ebookIntent);
														
												}
											}else if(ckid.getText().toString().equals("journal_true")){
													Intent journalIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://journal.library.example:8000/journal/index.php?skey=455&ln=ko"));	
													startActivity(journalIntent);
											} else if (ckid.getText().toString().equals("video_true")) {
												if (clickerUserID.equals("")) {
													LC.clickerToast(Main.this,"로그인 후 이용하시기 바랍니다.");
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												} else {
													Intent intent = new Intent(Main.this, VideoCourse.class);
													intent.putExtra("title", "동영상강좌");
													startActivity(intent);
												}
											}
										}
									});
									// Hides the progress bar once the whole reply has been
									// applied.
									handler.sendEmptyMessage(0);
						} else {
							// A non-zero status records the error message, which is reported just
							// below, and the progress bar stays visible.
							strLibraryUserInformationErrorMessage = "소속기관 URL에 문제가 발생되었습니다.";
						}
					}
				}
				
			if(!strLibraryUserInformationErrorMessage.equals("")){
				LC.clickerToast(Main.this, strLibraryUserInformationErrorMessage);
			}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
				handler.sendEmptyMessage(0);
				LC.clickerToast(Main.this, "소속기관 URL에 문제가 발생되었습니다.");
			}
		}
	}
	
	/**
	 * Fetches the signed-in user's seat status and feature switches, then updates the admin menu,
	 * the extend, favourite and history buttons, the gate label and the seat panel through
	 * MainPageListMessg.
	 */
	private class ReadMyInformation_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		JSONObject jsonobject = null;
				
		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				// JSONmethod 클래스로 JSON 조회
				jsonobject = new JSONmethod().downloadUrl(urls[0],Main.this);
				
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				if(result==null)
				{
					strMyInformationErrorMessage = "소속기관 URL에 문제가 발생되었습니다.";
				}else{
					if(!result.isNull("l_communication_status")){
						String l_communication_status	=	result.get("l_communication_status").toString();
							if(l_communication_status.equals("0")){
								result.isNull("g_clicker_user_phone_type");
								//관리자 메뉴 표시
								if(!LC.GetUserRead(Main.this, "useradmin").equals("false") && NfcYes){
									adminLayout.setVisibility(View.VISIBLE);
								}
								//즐겨찾기/이전 좌석
								if(result.isNull("g_clicker_l_flag_clicker_favorite")==false){
									strinfo_favorite_before_seat = result.getString("g_clicker_l_flag_clicker_favorite");
									if(result.isNull("g_clicker_user_l_favorite_seat_id")==false){
										strinfo_favorite_seat_id = result.getString("g_clicker_user_l_favorite_seat_id");
									}
									if(result.isNull("g_clicker_user_l_before_seat_id")==false){
										strinfo_before_seat_id = result.getString("g_clicker_user_l_before_seat_id");
									}
								}else{
									strinfo_favorite_before_seat = "false";
								}
								//연장 버튼
								if(result.isNull("g_clicker_l_flag_clicker_button_extend")==false){
									strinfo_extend_btn = result.getString("g_clicker_l_flag_clicker_button_extend");
									TextView seatExtendBtn = (TextView)findViewById(R.id.seatExtend);
									if(strinfo_extend_btn.equals("true")){
										seatExtendBtn.setVisibility(View.VISIBLE);
										seatExtendBtn.setOnClickListener(Main.this);
									}else{
										seatExtendBtn.setVisibility(View.GONE);
									}
								}else{
									strinfo_extend_btn = "false";
								}
								//반복 배정취소 안내
								if(result.isNull("g_clicker_l_flag_repeat_cancel_seat")==false){
									strinfo_flag_repeat_cancel_seat = result.getString("g_clicker_l_flag_repeat_cancel_seat");
									if(result.isNull("g_clicker_l_repeat_cancel_seat_message")==false){
										strinfo_repeat_cancel_seat_msg = result.getString("g_clicker_l_repeat_cancel_seat_message");
									}else{
										strinfo_repeat_cancel_seat_msg = "";
									}
								}else{
									strinfo_flag_repeat_cancel_seat = "false";
									strinfo_repeat_cancel_seat_msg = "";
								}
								//게이트 인증 상태
								TextView gateStatus = (TextView)findViewById(R.id.gatestatus1);
								TextView confirmNotice = (TextView)findViewById(R.id.confirmNoticeTxt);
								// Status "1" shows a red "authentication needed" label. Any other
								// value hides both the label and the notice, and a missing key
								// leaves both as they were.
								if(result.isNull("l_clicker_user_status_need_gateconfirm")==false){
									gateconfirm_status = result.get("l_clicker_user_status_need_gateconfirm").toString();
									if(gateconfirm_status.equals("1")){
										gateStatus.setTextColor(Color.parseColor("#fd0000"));
										gateStatus.setText("( 인증 필요 )");
										gateStatus.setVisibility(View.VISIBLE);
									}else{
										gateStatus.setVisibility(View.GONE);
										confirmNotice.setVisibility(View.GONE);
									}
								}
								// The status code is required. A missing key throws JSONException
								// and goes to the catch, so MainPageListMessg is not called.
								String statusOpen = result.get("l_clicker_user_status_open").toString();
								if(statusOpen.equals("1")){
									// A JSON null prints as "null", so a missing room name falls
									// back to the general status text.
									if(!result.get("l_clicker_user_status_seat_room_name").toString().equals("null")){
										strRoomname = result.get("l_clicker_user_status_seat_room_name").toString();
									}else{
										strRoomname = result.get("l_clicker_user_status").toString();
									}
									String seatTimeStart = result.get("l_clicker_user_status_seat_time_start").toString();
									String seatTimeStop = result.get("l_clicker_user_status_seat_time_stop").toString();
									// The ring is drawn only when a start time exists. The stop
									// time is assumed to be present whenever the start time is.
									if(!seatTimeStart.equals("null")) DrawCircleGraph(seatTimeStart, seatTimeStop);
									strClickerSeatID = result.get("l_clicker_user_status_seat_id").toString();
									if(!seatTimeStart.equals("null")){
										// Hour and minute come from characters 8-11 of each time.
										// Example: stop text whose characters 8-11 are "1130",
										// with start "0930", gives "09:30~11:30".
										String startHour = seatTimeStart.substring(8, 10) + ":" + seatTimeStart.substring(10, 12);
										String stopHour = seatTimeStop.substring(8, 10) + ":" + seatTimeStop.substring(10, 12);
										strSeatnumbertitle = "좌석 : ";
										strSeattimetitle = "배정시간 :";
										strSeatnumber = result.get("l_clicker_user_status_seat_number").toString();
										strSeattime = startHour + "~" + stopHour;
									}
								}else if(statusOpen.equals("2")){
									strRoomname = result.get("l_clicker_user_status").toString();
								}else if(statusOpen.equals("3")){
									strRoomname = result.get("l_clicker_user_status").toString();
								}else if(statusOpen.equals("4")){
									strRoomname = result.get("l_clicker_user_status").toString();
								}else{
									strRoomname = result.get("l_clicker_user_status").toString();
									strClickerSeatID = "";
								}
								// Required key. "0" makes MainPageListMessg show the notice and
								// history area instead of the seat panel.
								strSeatRoomCount = result.get("g_clicker_user_clicker_count").toString();
								MainPageListMessg();
							}else if(reLogin){
								reLogin = false;
								SunsinDialog.Builder builder = new SunsinDialog.Builder(Main.this);
								builder.setTitle("이용자가 확인되지 않습니다."+"\n"+"다시 로그인하시기 바랍니다.")
								.setPositiveButton("확인", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										//logout기능
										loginDB.DeleteLoginData();
										LC.LocalFileSave(Main.this, "", "", "", "","", "", "", "","", "", "","");
					        			SetLoginForm();
					        			mSlidingMenu.toggleRightDrawer();
					        			settingFlag = false;
									}
								});
								ShowAlert = builder.create();
								ShowAlert.show();
							}
						
					}
				}
				
			if(!strMyInformationErrorMessage.equals("")){
				LC.clickerToast(Main.this, strMyInformationErrorMessage);
			}
		} catch (JSONException e) {
			LC.clickerToast(Main.this, "모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
		}
		
	}
	
		/**
		 * Updates the seat area from the fields the user reply just filled. The seat actions
		 * depend on the seat id, and the choice between the history area and the seat panel
		 * depends on the booking count.
		 */
		private void MainPageListMessg() {
/**********************예약좌석과 히스토리 영역**********************/
			if(strClickerSeatID.equals("null")||strClickerSeatID.equals("")){
				linearlayoutseat.setVisibility(View.GONE);
			}else{
				linearlayoutimageview.setVisibility(View.VISIBLE);
				TextView imgviewseat3 = (TextView)findViewById(R.id.imgviewseat3);
				TextView imgviewseat4 = (TextView)findViewById(R.id.imgviewseat4);
				imgviewseat3.setText("배정취소");
				imgviewseat3.setOnClickListener(Main.this);
				imgviewseat4.setOnClickListener(Main.this);
			}
	/**********************Seat 이외의 설정***************************/
			LinearLayout seatHistoryLayout = (LinearLayout) findViewById(R.id.seatHistoryView);
			
			if (strSeatRoomCount.equals("0")) {
				randomLayout.setVisibility(View.VISIBLE);
				TextView favoriteBtn = (TextView) findViewById(R.id.favoriteBtn);
				TextView beforeBtn = (TextView) findViewById(R.id.beforeBtn);
				if (strinfo_favorite_before_seat.equals("true")) {
					// With favourites enabled but both ids empty, the history layout keeps
					// whatever visibility it had before.
					if (!strinfo_favorite_seat_id.equals("") || !strinfo_before_seat_id.equals("")) {
						seatHistoryLayout.setVisibility(View.VISIBLE);
						if(!strinfo_favorite_seat_id.equals("")) {
							favoriteBtn.setVisibility(View.VISIBLE);
							favoriteBtn.setOnClickListener(Main.this);
						}else{
							favoriteBtn.setVisibility(View.GONE);
						}
						if(!strinfo_before_seat_id.equals("")) {
							beforeBtn.setVisibility(View.VISIBLE);
							beforeBtn.setOnClickListener(Main.this);
						}else{
							beforeBtn.setVisibility(View.GONE);
						}
					}
				}else{
					seatHistoryLayout.setVisibility(View.GONE);
				}
			}else{
				// With at least one booking, the stored seat number, time range, room name and
				// their titles fill the panel. They are "" when the reply had no start time.
				randomLayout.setVisibility(View.GONE);
				seatHistoryLayout.setVisibility(View.GONE);
				linearlayoutseat.setVisibility(View.VISIBLE);
                txtseatnumber.setText(strSeatnumber);
                txtseattime.setText(strSeattime);
                txtseatname.setText(strRoomname);
                txtseatnumbertitle.setText(strSeatnumbertitle);
                txtseattimetitle.setText(strSeattimetitle);
			}
		}
	}

	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The drawer check comes first, so a back press with the drawer open never counts
			// toward exit.
			if(settingFlag == false){
				mSlidingMenu.toggleRightDrawer();
				settingFlag = true;
				return false;
			}
			if(mFlag==false){
				LC.clickerToast(Main.this, "'뒤로' 버튼 한번 더 누르면 종료됩니다.");
								
				mFlag = true;
				// Message 0 after 2000 ms clears mFlag, so a second press after that starts the
				// sequence again.
				backHandler.sendEmptyMessageDelayed(0, 2000);
				return false;
			}
			else{
				// On the second press the task goes to the background and LC.Exit is called. The
				// key event still goes to super afterwards.
				moveTaskToBack(true);
				LC.Exit();
			}
		}

	    return super.onKeyDown(keyCode, event);
	  }
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    // A cancelled request delivers an empty array, so the length check keeps permissions[0]
	    // from failing.
	    if (requestCode == 1000 && permissions.length > 0) { // 요청이 취소되면 빈 배열이 온다
			String deniedPermission = "";
			String deniedPermissionList = "";
			boolean grantPermission = true;
			// Builds a comma-separated list of every denied permission. Example: two denials give
			// "a,b", and the comma is added only after the first entry.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					if(!LC.isNullOrWhiteSpace(deniedPermissionList))
					{
						deniedPermissionList += ",";
					}
					deniedPermissionList += permissions[i].toString();
					grantPermission = false;
				}
			}
	    	// A granted camera permission opens the QR screen, with nonFaceQRAuth when qrWorkType
	    	// was "nonFace". A denial shows the camera notice instead.
	    	if(permissions[0].toLowerCase().contains("camera")){
	    		if(grantPermission){
	    			Intent qrIntent = new Intent(Main.this, ClickerQrRead.class);
	    			if (qrWorkType.equals("nonFace")) {
	    				qrIntent.putExtra("nonFaceQRAuth", "true");
	    			}
	        		startActivity(qrIntent);
	    		}else{
	    			LC.NoticeDialog(Main.this, getString(R.string.permissionCamera));
	    		}
	    	}else if(permissions[0].toLowerCase().contains("notification")){
				if (grantPermission == false) {
	    			LC.NoticeDialog(Main.this, getString(R.string.permissionPush));
					prefs.putSharedPreference(Main.this, "pushPermissionCheck", "ok");
	    		}
			}
	    	else if(permissions[0].toLowerCase().contains("location") || permissions[0].toLowerCase().contains("bluetooth")){
	    		if(grantPermission){
	    			btPermission = true;
	    			BluetoothConnectCheck();
	    		}else{
	    			btPermission = false;

	    			// The label lists location, nearby devices, or both joined by ", ", depending
	    			// on which permission names appear in the denied list.
	    			if(deniedPermissionList.toLowerCase().contains("location"))
	    			{
	    				deniedPermission = "위치";
	    			}
	    			if(deniedPermissionList.toLowerCase().contains("bluetooth"))
	    			{
						if(!LC.isNullOrWhiteSpace(deniedPermission))
						{
							deniedPermission = deniedPermission.concat(", ");
						}
	    				deniedPermission += "근처 기기";
	    			}
	    			
					// The dialog is built only while the activity is not finishing, since showing
					// it on a finishing activity would fail.
					if(!isFinishing()){
						SunsinDialog.Builder settingDialog = new SunsinDialog.Builder(Main.this);
						settingDialog.setTitle(deniedPermission + " 권한을 허용하지 않아 비콘을 스캔할 수 없습니다."
												+ "\n" + "휴대폰 설정 → 애플리케이션 관리 → "
												+ ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_NAME
												+ " → 권한 → 해당 항목을 허용해주시기 바랍니다.")
										.setPositiveButton("설정으로 이동", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												LC.GoAppSettingView(Main.this);
											}
										})
										.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// Closing the dialog still runs
												// BluetoothConnectCheck. With btPermission false it
												// goes to NoBeaconProcess, so the user reaches the
												// non-beacon fallback.
												BluetoothConnectCheck();
												dialog.cancel();
											}
										}).create().show();
					}
	    		}
	    	}
	    }
	}
	
	/**
	 * Opens the QR screen at once when the permission is already held. Otherwise it stores the
	 * work type and requests the permission, and onRequestPermissionsResult opens the screen on a
	 * grant.
	 */
	public void CameraPermissionCheck(String strDeniedPermission, String strCheckActivity){
		if (checkSelfPermission(strDeniedPermission) == PackageManager.PERMISSION_DENIED) {
			qrWorkType = strCheckActivity;
			requestPermissions(new String[] { strDeniedPermission }, 1000);
		} else {
			Intent qrIntent = new Intent(Main.this, ClickerQrRead.class);
			if (strCheckActivity.equals("nonFace")) {
				qrIntent.putExtra("nonFaceQRAuth", "true");
			}
			startActivity(qrIntent);
		}
	}
	
	/**
	 * Anything other than "ok" from IsAllowedLocationPermission is split on commas and requested
	 * as the permission list. A reply of "ok" goes straight to the Bluetooth state check.
	 */
	public void BluetoothPermissionCheck(){
		String permissionCheck = LC.IsAllowedLocationPermission(Main.this);
		if(permissionCheck.equals("ok")){
			btPermission = true;
			BluetoothConnectCheck();
		}else{
			btPermission = false;	
			requestPermissions(permissionCheck.split(","), 1000);
		}
	}
	
	/**
	 * Uses the beacon path when permission is held and the adapter is on. An off or turning-off
	 * adapter gives the user a choice, and missing permission goes to NoBeaconProcess. Adapter
	 * calls can throw SecurityException when Bluetooth permissions are missing, and the catch
	 * reports a retry message.
	 */
	public void BluetoothConnectCheck(){
		try
		{
			if(btPermission){
				if(adapter.getState() == BluetoothAdapter.STATE_TURNING_OFF || adapter.getState() == BluetoothAdapter.STATE_OFF){
			   		SunsinDialog bleAlert = new SunsinDialog.Builder(Main.this)
						.setTitle(getString(R.string.checkBluetoothConn))
						.setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Enabling is asynchronous, so BeaconProcess runs while the
								// adapter may still be turning on. Its 1500 ms delay comes before
								// the next screen starts.
								adapter.enable();
								BeaconProcess();
							}})
						.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								NoBeaconProcess();
								dialog.cancel();
							}
						}).create();
					bleAlert.show();
				}else{
					BeaconProcess();
				}
			}else{
				NoBeaconProcess();
			}
		}
		catch(SecurityException e)
		{
			LC.clickerToast(Main.this, "다시 실행해보시기 바랍니다.");
		}
	}
	
	/**
	 * On API 28 and above, the beacon screens need the GPS provider enabled. With it off, the user
	 * is told so and sent to NoBeaconProcess; otherwise the target screen starts after 1500 ms.
	 */
	public void BeaconProcess(){
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// gpsCheck is false only on API 28 or newer with GPS disabled. Older versions always pass.
		boolean gpsCheck = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) ? false : true ;
		
		if(!gpsCheck){
			new SunsinDialog.Builder(Main.this)
				.setTitle("안드로이드 파이(9.0) 버전 이상은 위치서비스를 활성화한 후에 비콘 스캔이 가능합니다.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						NoBeaconProcess();
					}})
				.create().show();
		}else{
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent goBeaconOrHoneyCheck;
					// GoBeaconType opens BeaconBleCheck with the beacon title. Any other type
					// opens SeatListBleScan: favourite and previous seats use their own ids under
					// the seat info search point, and other types use the current seat id with
					// btWorkType as the search point.
					if(btWorkType.equals(LC.GoBeaconType)){
						goBeaconOrHoneyCheck = new Intent(Main.this, BeaconBleCheck.class);
						goBeaconOrHoneyCheck.putExtra("title", strinfo_beacon_title);			
					}else{
						goBeaconOrHoneyCheck = new Intent(Main.this, SeatListBleScan.class);
						if(btWorkType.equals(LC.favoriteSeatType) || btWorkType.equals(LC.beforeSeatType)){
							goBeaconOrHoneyCheck.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
							if(btWorkType.equals(LC.favoriteSeatType)){
								goBeaconOrHoneyCheck.putExtra("id", strinfo_favorite_seat_id);
							}else{
								goBeaconOrHoneyCheck.putExtra("id", strinfo_before_seat_id);
							}
						}else{
							goBeaconOrHoneyCheck.putExtra("searchpoint", btWorkType);
							goBeaconOrHoneyCheck.putExtra("id", strClickerSeatID);
						}
						// SeatListBleScan is kept off the back stack, while BeaconBleCheck stays
						// on it.
						goBeaconOrHoneyCheck.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);	
					}
					// Every beacon target receives the gate confirmation status from the last user
					// reply.
					goBeaconOrHoneyCheck.putExtra("gateconfirm", gateconfirm_status);
					startActivity(goBeaconOrHoneyCheck);
				}
		       }, 1500);
		}
	}
	
	/**
	 * Without Bluetooth, this falls back to the web page or a direct extension according to
	 * btWorkType. GoBeaconType matches no branch, so for that type nothing starts.
	 */
	public void NoBeaconProcess(){
		if(btWorkType.equals(LC.ClickerTypeMySeatInformation)){
			Intent seatIntent = new Intent(Main.this, ClickerWebView.class);
			seatIntent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
			seatIntent.putExtra("id", strClickerSeatID);
			startActivity(seatIntent);
		}else if(btWorkType.equals(LC.ClickerTypeSeatExtend)){
			// A direct extension of the current seat, with an empty user id, as in the non-beacon
			// branch of the extend dialog.
			DoSeatExtend(strClickerSeatID, "");
		}else if(btWorkType.equals(LC.favoriteSeatType) || btWorkType.equals(LC.beforeSeatType)){
			Intent favirateBeforeSeatIntent = new Intent(Main.this, ClickerWebView.class);
			favirateBeforeSeatIntent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
			if(btWorkType.equals(LC.favoriteSeatType)){
				favirateBeforeSeatIntent.putExtra("id", strinfo_favorite_seat_id);
			}else{
				favirateBeforeSeatIntent.putExtra("id", strinfo_before_seat_id);
			}
			
			favirateBeforeSeatIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(favirateBeforeSeatIntent);
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

}
