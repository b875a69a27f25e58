/*
 * Holds the library's fixed settings and server path templates, shared process-wide as the
 * Application object, and tracks whether the app is in the foreground. Callers read a path
 * template, replace its %@n placeholders with values, and prefix GLOBAL_LIBRARY_URL, as Login and
 * LibraryAppList do. onCreate registers lifecycle callbacks that count started activities to
 * update mAppStatus. It also stores the instance for the static getAppContext.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class LibtechGlobal extends Application {
	public String GLOBAL_LIBRARY_CODE = "sunsin"; // 해당 라이브러리의 코드명
	public String GLOBAL_LIBRARY_NAME = "샘플대학교 도서관"; // 해당 라이브러리의 이름
	/**
	 * Base URL that every path template below is appended to.
	 */
	public String GLOBAL_LIBRARY_URL = "https://library.example"; // 도서관 URL 	
	public String g_clicker_my_information 
	= "/Clicker/GetMyInformation?userid=%@1&userpass=%@2&l_gubun=%@3&login=%@4"
	  + "&differentapp=%@5";
	public String g_clicker_release_reading_seat 
	= "/Clicker/UserSeatActionMobile/%@1?userid=%@2&userpass=%@3&Beacon=%@4"
      + "&devicename=android&Guid=%@5&Wifi=%@6&WifiMac=%@7&Token=%@8&RequestDateTime=%@9";
	public String g_clicker_release_reading_cancel
	= "/Clicker/ReleaseReadingSeat?SeatId=%@1&userid=%@2"
	  + "&userpass=%@3&devicename=android";
	public String g_clicker_seat_extend
	= "/Clicker/ExtendReadingSeat?strId=%@1&strUserId=%@2"
	  + "&strUserPass=%@3&strDeviceName=android&strKiosk=false&Wifi=%@4"
	  + "&Scanner=&Beacon=%@5&WifiMac=%@6&Token=%@7";
	public String g_clicker_timetable
	= "/Clicker/TimeTableMobile?UserId=%@1&UserPass=%@2"
	  + "&DeviceName=android&culture=&Guid=%@3&PhoneType=android";
	public String g_clicker_get_reading_room_brief_information
	= "/Clicker/GetClickerReadingRooms";
	public String g_clicker_get_seat_room_qrcode_save
	= "/Rfid/SetClickerQr/%@1?Qr=%@2";
	public String GLOBAL_IDCARD_INFORMATION 
	= "/account/RequestClickerSmartCardInformation?l_user_id=%@1&l_user_pass=%@2&l_user_phone_uid=%@3"
	+ "&l_user_phone_type=android";
	public String GLOBAL_IDCARD_REQUEST
	= "/account/RequestClickerAppSignin?l_user_id=%@1&l_user_pass=%@2&l_user_phone_uid=%@3"
	  + "&l_user_phone_type=android";
	public String GLOBAL_IDCARD_STOP
	= "/account/RequestClickerAppSignout?l_user_id=%@1&l_user_pass=%@2&l_user_phone_uid=%@3&l_user_phone_type=android";
	/**
	 * Read by LibraryAppList to load the app list; it takes no placeholders.
	 */
	public String g_library_app_list = "/Sponge/GetUserApps";
	public String GLOBAL_BEACON_JSONURL 
	= "/Beacon/DoClickerBeaconAction?Uid=%@1&Mac=%@2&UserId=%@3&UserPass=%@4&Name=%@5&Major=%@6&Minor=%@7&Rssi=%@8&Wifi=%@9&WifiMac=%@w&Token=%@t";
	public String GROUPCODE_WIFI_ACTION = "/Beacon/DoClickerWifiAction?GroupCode=%@1&UserId=%@2&UserPass=%@3";
	public String Return_Wifi_Mac_Address = "false";	
	public String Wifi_Confirm_Menu_Action = "/Clicker/WiFiAction?UserId=%@1&UserPass=%@2&DeviceName=%@3&Guid=%@4"
			+ "&Wifi=%@5&WifiMac=%@6&Token=%@7";
	public String Flag_Token_Secure = "false";	
	public String Get_Clicker_Token_URL = "/Clicker/GetClickerToken?UserId=%@1&Guid=%@2";
	public String MainPopUpCheckDate = "";
	public Boolean LoginPassword = false;
	
	public Boolean AppSingInCheck = false;	
	
	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks() );
		// Until this runs, getAppContext returns null.
		_instance = this;
    }
	// [앱이 background된 상태인지 여부 확인]
	public class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

		/**
		 * Number of activities started and not yet stopped.
		 */
		private int running = 0;

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			/* unused */
		}

		@Override
		public void onActivityStarted(Activity activity) {
			// The first start goes 0 to 1 and marks RETURNED_TO_FOREGROUND. When moving between
			// screens, the new activity starts (count 2) before the old one stops (count 1), so
			// the count does not reach 0 in between.
			if (++running == 1) {
				mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;
			} else if (running > 1) {
				mAppStatus = AppStatus.FOREGROUND;
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
			/* unused */
		}

		@Override
		public void onActivityPaused(Activity activity) {
			/* unused */
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Reaching 0 means no activity is visible, so the app is in the background.
			if (--running == 0) {
				mAppStatus = AppStatus.BACKGROUND;
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {
			/* unused */
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// Keeps Main.actList, which screens such as LibraryAppList add themselves to, from
			// holding destroyed activities.
			Main.actList.remove(activity); // 끝난 화면은 종료 목록에서 뺀다
		}
	}

	private static Application _instance;

	public static Application getAppContext(){
		return _instance;
	}

	/**
	 * Starts as FOREGROUND before any activity has started.
	 */
	private AppStatus mAppStatus = AppStatus.FOREGROUND;
	 
	/**
	 * Ignores this instance and returns the application object reached through the given context.
	 */
	public LibtechGlobal get(Context context) {
		return (LibtechGlobal) context.getApplicationContext();
	}

	public AppStatus getAppStatus(){
		return mAppStatus;
	}

	public boolean isForeground(){
		// Depends on declaration order: BACKGROUND has ordinal 0, so both foreground states
		// compare greater and return true.
		return mAppStatus.ordinal() > AppStatus.BACKGROUND.ordinal();
	}

	// Enum to maintain the state of application
	public enum AppStatus {
		BACKGROUND, // app is background
		RETURNED_TO_FOREGROUND, // app returned to foreground(or first launch)
		FOREGROUND; // app is foreground
	}
}
