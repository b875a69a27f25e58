/*
 * Works as the launch screen: it optionally logs in with credentials passed to it, then after one
 * second reports an app start to the library server and moves on to a permission prompt or to
 * Main. Credentials come from the intent extras "id"/"pw", or from the launching URI's query
 * parameters "id"/"pw" when there are no extras. The server request runs on its own thread and is
 * not awaited.
 */
package kr.ac.galvanix.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;

import androidx.core.content.ContextCompat;

/*---------------------------------------------------------------------
 * 배경 화면 Activity !!
 * Logcount 등록을 위한 시간 화면
 * 로그인 체크 후에 사용될 수 있도록 함
 * ------------------------------------------------------------------*/
public class StartBg extends Activity {
	LCCommon LC = new LCCommon();
	
 public void onCreate(Bundle savedInstanceState) {
	 
	 super.onCreate(savedInstanceState);

		// ################## 기본화면 설정 ############### //
		LC.MenuSetting(this);
			
		// ################## Activity List ############### //
		Main.actList.add(this);
		LC.actLists = Main.actList;
			
		// ################## 접속카운트 ############### //
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// permitAll removes the StrictMode thread checks for the UI thread, so StrictMode neither
		// reports nor blocks disk or network access made from it.
		StrictMode.setThreadPolicy(policy);
		/*
		 * 전달받은 id/pw 가 있으면 해당 계정으로 로그인 한다.
		 */
		Bundle extras = getIntent().getExtras();
		Uri uri = getIntent().getData();
		// nullCheck only records that a credential source existed, even if both values end up
		// empty. Extras take precedence, so an intent with any extras never reads the URI, even
		// when those extras lack "id".
		Boolean nullCheck = false;
		String UserLoginId = "";
		String UserLoginPw = "";
		if (extras != null) { // extra 가 널이 아니라면 bundle 값이 있으므로 get 한다
		  nullCheck = true;
		  if(extras.getString("id")!=null) {
			  UserLoginId = extras.getString("id"); 
		  } else {
			  UserLoginId = "";
		  }
		  
		  if(extras.getString("pw")!=null) {
			  UserLoginPw = extras.getString("pw");
		  } else {
			  UserLoginPw = "";
		  }
		 } else if (uri != null) {// uri 가 널이 아니라면 intent-filter 값이 있으므로 get 한다
		  nullCheck = true;
		  if(uri.getQueryParameter("id")!=null) {
			  UserLoginId = uri.getQueryParameter("id"); 
		  } else {
			  UserLoginId = "";
		  }
		  
		  if(uri.getQueryParameter("pw")!=null) {
			  UserLoginPw = uri.getQueryParameter("pw");
		  } else {
			  UserLoginPw = "";
		  }
		 } 
		
		// A login runs only if the passed id differs from the stored "userid" value and both id
		// and pw are non-empty. For example, with "kim" stored, ?id=lee&pw=1 deletes the stored
		// login data and logs in as "lee", while ?id=kim&pw=1 does nothing. The comparison uses
		// the untrimmed id.
		if(nullCheck) {
			String myId = LC.GetUserRead(this, "userid");
			
			if(!myId.equals(UserLoginId)) {
				Login loginAction = new Login();
				if(!UserLoginId.equals("") && !UserLoginPw.equals("")) {
					LoginDBAdapter mydb = new LoginDBAdapter(this);
					mydb.DeleteLoginData();
					loginAction.UserLogin(this, UserLoginId.trim(), UserLoginPw.trim(),"","pushno","true");	
				}
			}
		}
		
		 new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				UpdateAccessCount();
		 	}
		 }, 1000);
	 
 }
	 
	 /*
	  * 접속 카운트 증가
	  */
	 public void UpdateAccessCount() {
		 String mobileno = "";
		 // strmobile is always empty because mobileno is never reassigned, and strahscode is sent
		 // empty.
		 final String strApi = ((LibtechGlobal) this.getApplication()).GLOBAL_LIBRARY_URL + "/appstart?strahscode=" + "" + "&strmobile=" + mobileno;
		 // 서버가 느려도 시작 화면이 멈추지 않도록 UI 스레드 밖에서 센다
		 new Thread(new Runnable() {
			 public void run() {
				  try {
				   JSONfunctions.getJSONfromURL(strApi, StartBg.this);
				  } catch (Exception e) {
				   e.printStackTrace();
				  }
			 }
		 }).start();
		  // This runs as soon as the thread starts, so navigation never waits for the server or
		  // depends on its result.
		  CheckPermission();
	 }
	 
	 private void StartMain() {
		 Intent intent = new Intent(this, Main.class);
		 startActivity(intent);
		 finish();
	 }
	 
	 private void CheckPermission() {
		 // Above API 29 (Android 10) READ_PHONE_NUMBERS is checked, and READ_PHONE_STATE
		 // otherwise. If it is missing the user goes to FirstPermissionPopup instead of Main, and
		 // this screen finishes in both cases.
		 if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			 if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
				 Intent intent = new Intent(this, FirstPermissionPopup.class);
				 startActivity(intent);
				 finish();
			 } else {
				 StartMain();
			 }
		 } else {
			 if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				 Intent intent = new Intent(this, FirstPermissionPopup.class);
				 startActivity(intent);
				 finish();
			 } else {
				 StartMain();
			 }
		 }
	 }
	 
}
