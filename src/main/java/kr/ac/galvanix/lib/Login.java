/*
 * Logs a user in against the library server and saves the returned profile on the device.
 * UserLogin records the activity and flags in fields, fills the login URL template, starts
 * UserLogin_AsyncTask and shows a loading dialog. The task downloads JSON in the background, and
 * onPostExecute runs back on the UI thread. There, status "0" saves the credentials to
 * LoginDBAdapter and the profile through LC.LocalFileSave, then toasts. Every path in
 * onPostExecute hides the dialog.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Login{
	/**
	 * Saved as the library user ID in LocalFileSave after a successful login.
	 */
	String UserLibraryID = "";
	String pushCheck = "";
	String differentAppFlag = "";
	PushMsgCheck pushMsg = new PushMsgCheck();
	SharedPreference share = new SharedPreference();
	public Activity LoginActivity;
	LCCommon LC = new LCCommon();
	
	public void UserLogin(Activity loginActivity ,String Id, String Password, String login, String strPushCheck, String strDifferentAppFlag){
		LoginActivity = loginActivity;
		UserLibraryID = Id;
		pushCheck = strPushCheck;
		differentAppFlag = strDifferentAppFlag;
		String LoginId = Id;
		String PW = Password;
		String CLogin = login;
		// [Http통신을 통한 로그인]
		String clicker_my_information = ((LibtechGlobal) LoginActivity.getApplicationContext()).g_clicker_my_information; // 로그인 url 조립
		String library_url = ((LibtechGlobal) LoginActivity.getApplication()).GLOBAL_LIBRARY_URL;
		String UserLoginUrl;
		
		// Each branch passes the ID and the password through GetSpongeEncryptString and then
		// TxtEncodeer. Any "&" in the password first becomes the full-width "＆".
		if(share.getSharedPreference(LoginActivity, "loginEncrypt").equals("yes")){
			UserLoginUrl= library_url +
					clicker_my_information.replace("%@1", LCCommon.TxtEncodeer(
							LC.GetSpongeEncryptString(LoginId))).replace("%@2", LCCommon.TxtEncodeer(
									LC.GetSpongeEncryptString(PW.replace("&", "＆")))); 
		} else {
			UserLoginUrl= library_url +
					clicker_my_information.replace("%@1", LCCommon.TxtEncodeer(
							LC.GetSpongeEncryptString(LoginId))).replace("%@2", LCCommon.TxtEncodeer(
									LC.GetSpongeEncryptString(PW.replace("&", "＆"))));
		}
		// Fills the remaining placeholders, e.g. CLogin "S" and flag "N" give
		// "...&l_gubun=S&login=true&differentapp=N".
		UserLoginUrl = UserLoginUrl.replace("%@3", CLogin).replace("%@4", "true").replace("%@5", differentAppFlag);
		UserLogin_AsyncTask NewWork = new UserLogin_AsyncTask();
		NewWork.strID = Id;
		// The plain password is kept on the task because the response does not return it, and
		// onPostExecute stores it.
		NewWork.strPassword = Password;
		NewWork.execute(UserLoginUrl); // 로그인 서버로 Http요청 
		// Shown after execute, but onPostExecute also runs on the UI thread, so the hide always
		// comes after this show.
		CDialog.showLoading(LoginActivity);
	}
	// [UserLogin]백그라운드 작업부분&포스트 실행부분
	private class UserLogin_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		String strID;
		String strPassword;
		/**
		 * Stays null when the download throws, and onPostExecute treats null as an unreadable
		 * response.
		 */
		JSONObject jsonobject = null;
		// [Background Task]
		@Override
		protected JSONObject doInBackground(String...strUrl){
        	try {
			// [JSON함수 호출후 ReadUserInfo] HTTP통신을 위해 생성한 함수의 호출.
			JSONmethod jsonMethod = new JSONmethod(); // JSON메소드 호출
			jsonobject = jsonMethod.downloadUrl(strUrl[0], LoginActivity);
        	} catch(Exception e) {
        		Log.d("Background Task", e.toString());
        	}
        	return jsonobject;
		}
		
	    // [Postexecute]
		@Override
		protected void onPostExecute(JSONObject json)
		{
            try {
            	if(json!=null) { // 응답이 있는 경우
            		// 아이디 정보[l_clicker_user_id]
            		if(json.getString("l_communication_status").equals("0")) { // 로그인 성공
                		// The user name is required: a missing key throws JSONException and ends
                		// in the catch below.
                		String LUserName = json.getString("l_clicker_user_name"); // 클리커 사용자 Name             		
                		String LClickerID;
                		// isNull is true for absent keys as well as JSON nulls, so each optional
                		// field falls back to "".
                		if(!json.isNull("l_clicker_user_id")) {LClickerID = json.getString("l_clicker_user_id");} else {LClickerID = "";}
                		String LClickerPassword = strPassword;
                		String LClickerPhone;
                		if(!json.isNull("l_clicker_user_phone")) {LClickerPhone = json.getString("l_clicker_user_phone");} else {LClickerPhone = "";}
                		String LUgStatus; if(!json.isNull("l_clicker_user_level")) {LUgStatus = json.getString("l_clicker_user_level");} else {LUgStatus = "";}
                		String LUStatus; if(!json.isNull("l_user_status")) {LUStatus = json.getString("l_user_status");} else {LUStatus = "";}
                		String IsClickerAdmin; if(!json.isNull("g_is_clicker_admin")) {IsClickerAdmin = json.getString("g_is_clicker_admin");} else {IsClickerAdmin = "";}
                		// 미사용 데이터에 대한 값처리 STR
                		String LUDBType = "";
                		String LUCollegeCode = "";
                		String LUDepartCode = "";
                		// 미사용 데이터에 대한 값처리 END              		

                		// 아이디정보 DB에 저장
                		LoginDBAdapter loginDBAdapter = new LoginDBAdapter(LoginActivity);
                		// Each successful login inserts another row, leaving earlier rows in
                		// place.
                		loginDBAdapter.InsertLoginData(LClickerID, LClickerPassword);
                		// [읽어온 정보]를 Shared에 저장
                		LC.LocalFileSave(LoginActivity, LClickerID, LClickerPassword , LUserName, LClickerPhone, LUDBType, LUCollegeCode, LUDepartCode,
                				"", LUgStatus, LUStatus, UserLibraryID, IsClickerAdmin);
                		// Reads the name back from storage, which LocalFileSave has just written.
                		LC.clickerToast(LoginActivity, "[" + LC.GetUserRead(LoginActivity, "username") + "]님 로그인에 성공하였습니다.");
                		// Push registration runs only when the caller passed "pushyes".
                		if(pushCheck.equals("pushyes")){
                			pushMsg.PushCheck(LoginActivity, "new");
                		}
                	} else { // 로그인 실패의 경우
                		LC.clickerToast(LoginActivity, "입력하신 아이디 혹은 비밀번호가 일치하지 않습니다.");
                	}
                } else { // 읽을 수 없는 응답
                	LC.clickerToast(LoginActivity, LoginActivity.getString(R.string.tryAgain));
                }
            	CDialog.hideLoading(LoginActivity);
            } catch(JSONException e) {
            	// Reached on a malformed response, e.g. one without l_communication_status.
            	CDialog.hideLoading(LoginActivity);
            	LC.clickerToast(LoginActivity, LoginActivity.getString(R.string.tryAgain));
            }
		}
	}
}
