/*
 * Shows three fixed buttons, each opening one external learning service through the library's
 * direct-logon address, handed to whichever app handles ACTION_VIEW. Each button first checks for
 * a stored user id. Without one it shows a one-button notice dialog. With one it sends the stored
 * id and password, Base64-encoded and then URL-encoded, plus a return path carrying that service's
 * vendor value. The title uses the launching intent's extra only when the saved language is
 * Korean.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class VideoCourse extends Activity implements View.OnClickListener{
	LCCommon LC = new LCCommon();
	SharedPreference share = new SharedPreference();
	
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // ################## 기본화면 설정 ############### //
     	LC.MenuSetting(this);
     	
     	// ################## Activity List ############### //
		Main.actList.add(this);
		LC.actLists = Main.actList;
        
     	//Title 설정 //
		((Button)findViewById(R.id.homeBtn)).setOnClickListener(this); //홈버튼 이벤트 리스너
        // For "ko" the "title" extra is shown, and a missing extra leaves the title empty; every
        // other language uses R.string.video.
        String lang = share.getSharedPreference(this, "lancode");
        Intent intent = getIntent();
        TextView title = (TextView)findViewById(R.id.title);
        if(lang.equals("ko")) {
        	title.setText(intent.getStringExtra("title"));
        } else {
        	title.setText(R.string.video);
        }
        
        Button cyberButton = (Button)findViewById(R.id.Btn1);
        Button tomatoButton = (Button)findViewById(R.id.Btn2);
        Button autoButton = (Button)findViewById(R.id.Btn3);
        
        cyberButton.setText("사이버학습관");
        tomatoButton.setText("토마토 능률영어");
        autoButton.setText("오토잉글리쉬");
        
        // Labels, visibility and listeners are set in code, one listener per service.
        cyberButton.setVisibility(View.VISIBLE);
        tomatoButton.setVisibility(View.VISIBLE);
        autoButton.setVisibility(View.VISIBLE);
        
        cyberButton.setOnClickListener(CyberEducation);
        tomatoButton.setOnClickListener(TomatoEnglish);
        autoButton.setOnClickListener(AutoEnglish);
        
	}
	
	@Override
	public void onClick(View v) {
		// Only the home button is registered with this listener; finish() returns to the previous
		// screen.
		if (v.getId() == R.id.homeBtn) finish();
	}
	
	/*
	 * 사이버 학습관
	 */
	View.OnClickListener CyberEducation = new View.OnClickListener(){
		public void onClick(View v){
			
			String userId = LC.GetUserRead(VideoCourse.this, "userid");
			
			// An empty stored id is treated as logged out. The notice has only a title, so
			// SetCenterText has no effect, and its confirm button cancels it.
			if(userId.equals("")) { //로그인을 하지 않았다면...
				SunsinDialog.Builder oDialog = new SunsinDialog.Builder(VideoCourse.this);
				oDialog.SetCenterText(true).setTitle("로그인 후 사용 가능 합니다.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
				});
				oDialog.create().show();
			} else { //로그인이 되어 있으면
				String url = "";
				String loginurl ="";
				// The whole return path is encoded so that its ?, = and & stay inside the
				// returnUrl value instead of becoming DirectLogon parameters. For example,
				// "&l_vender=" becomes "%26l_vender%3D". Only the GLOBAL_LIBRARY_URL prefix of
				// returnUrl is left unencoded.
				url = Uri.encode("/Users/certification.ashx?l_type=1&l_vender=audiolak");
				String tempId = LC.GetUserRead(VideoCourse.this , "userid");
				String tempPw = LC.GetUserRead(VideoCourse.this , "userpassword");
				// Base64.DEFAULT appends a newline and can emit +, / and =, all escaped by
				// Uri.encode; for example, "ab" becomes "YWI=\n" and then "YWI%3D%0A". getBytes()
				// uses the default charset, which is UTF-8 on Android.
				tempId = Uri.encode(Base64.encodeToString(tempId.getBytes(), Base64.DEFAULT));
				tempPw = Uri.encode(Base64.encodeToString(tempPw.getBytes(), Base64.DEFAULT));
				
				loginurl = ((LibtechGlobal) getApplicationContext()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + tempId + "&UserPass=" + tempPw + "&returnUrl=" + ((LibtechGlobal) getApplicationContext()).GLOBAL_LIBRARY_URL + url;
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(loginurl));
				startActivity(i);
			}
		}
	};
	
	/*
	 * 토마토 능률영어
	 */
	View.OnClickListener TomatoEnglish = new View.OnClickListener(){
		public void onClick(View v){
			
			String userId = LC.GetUserRead(VideoCourse.this, "userid");
			
			if(userId.equals("")) { //로그인을 하지 않았다면...
				SunsinDialog.Builder oDialog = new SunsinDialog.Builder(VideoCourse.this);
				oDialog.SetCenterText(true).setTitle("로그인 후 사용 가능 합니다.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
				});
				oDialog.create().show();
			} else { //로그인이 되어 있으면
				String url = "";
				String loginurl ="";
				// Same flow as the cyber button; only the vendor value in the return path differs.
				url = Uri.encode("/Users/certification.ashx?l_type=1&l_vender=neungyule");
				String tempId = LC.GetUserRead(VideoCourse.this , "userid");
				String tempPw = LC.GetUserRead(VideoCourse.this , "userpassword");
				tempId = Uri.encode(Base64.encodeToString(tempId.getBytes(), Base64.DEFAULT));
				tempPw = Uri.encode(Base64.encodeToString(tempPw.getBytes(), Base64.DEFAULT));
				
				loginurl = ((LibtechGlobal) getApplicationContext()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + tempId + "&UserPass=" + tempPw + "&returnUrl=" + ((LibtechGlobal) getApplicationContext()).GLOBAL_LIBRARY_URL + url;
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(loginurl));
				startActivity(i);
			}
		}
	};
	
	/*
	 * 오토잉글리쉬
	 */
	View.OnClickListener AutoEnglish = new View.OnClickListener(){
		public void onClick(View v){
			
			String userId = LC.GetUserRead(VideoCourse.this, "userid");
			
			if(userId.equals("")) { //로그인을 하지 않았다면...
				SunsinDialog.Builder oDialog = new SunsinDialog.Builder(VideoCourse.this);
				oDialog.SetCenterText(true).setTitle("로그인 후 사용 가능 합니다.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
				});
				oDialog.create().show();
			} else { //로그인이 되어 있으면
				String url = "";
				String loginurl ="";
				// Same flow as the other two buttons, with this service's vendor value in the
				// return path.
				url = Uri.encode("/Users/certification.ashx?l_type=1&l_vender=autoenglish");
				String tempId = LC.GetUserRead(VideoCourse.this , "userid");
				String tempPw = LC.GetUserRead(VideoCourse.this , "userpassword");
				tempId = Uri.encode(Base64.encodeToString(tempId.getBytes(), Base64.DEFAULT));
				tempPw = Uri.encode(Base64.encodeToString(tempPw.getBytes(), Base64.DEFAULT));
				
				loginurl = ((LibtechGlobal) getApplicationContext()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + tempId + "&UserPass=" + tempPw + "&returnUrl=" + ((LibtechGlobal) getApplicationContext()).GLOBAL_LIBRARY_URL + url;
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(loginurl));
				startActivity(i);
			}
		}
	};
}
