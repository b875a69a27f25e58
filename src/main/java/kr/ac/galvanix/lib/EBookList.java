/*
 * Shows a menu of five e-book services on buttons Btn1 to Btn5 and opens the one the user picks.
 * The first two buttons need a stored user id. They build a DirectLogon URL on the library server
 * that carries the stored id and password, each Base64-encoded and then URL-encoded, plus a return
 * URL, and open it with ACTION_VIEW. The other three buttons ask LC.CheckPackage for an intent for
 * a given package name and start it. The home button goes through onClick, which closes the
 * screen.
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

/**
 * 전자책 메뉴 화면
 */
public class EBookList extends Activity implements View.OnClickListener {

	LCCommon	LC		= new LCCommon();
	/**
	 * Read once in onCreate, and the login-gated listeners check only this copy. A login made
	 * after this screen opened is not seen until the activity is created again.
	 */
	String		userID	= "";

	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;

		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(this);

		// 타이틀 세팅
		TextView title = (TextView) findViewById(R.id.title);
		// The title comes from the caller's "title" extra.
		title.setText(getIntent().getStringExtra("title"));

		userID = LC.GetUserRead(EBookList.this, "userid");

		/*
		 * 전자책 메뉴 5개 표시: 국내 전자책, 디비피아, 북레일, 교보문고, 에피루스
		 */

		// 전자책 버튼 변수
		Button ebookBtn = (Button) findViewById(R.id.Btn1);
		Button dbpiaBtn = (Button) findViewById(R.id.Btn2);
		Button bookRailBtn = (Button) findViewById(R.id.Btn3);
		Button kyoboBtn = (Button) findViewById(R.id.Btn4);
		Button epyrusBtn = (Button) findViewById(R.id.Btn5);
		Button btn6 = (Button) findViewById(R.id.Btn6);

		// 전자책 버튼 텍스트
		String strBtn1 = "국내 전자책(ebook)";
		String strBtn2 = "디비피아(DBPia)";
		String strBtn3 = "북레일(BookRail)";
		String strBtn4 = "교보문고(KyoboBook)";
		String strBtn5 = "에피루스 전자책(Epyrus)";

		// 버튼에 텍스트 집어넣기
		ebookBtn.setText(strBtn1);
		dbpiaBtn.setText(strBtn2);
		bookRailBtn.setText(strBtn3);
		kyoboBtn.setText(strBtn4);
		epyrusBtn.setText(strBtn5);

		// 버튼 활성화 여부
		ebookBtn.setVisibility(View.VISIBLE);
		dbpiaBtn.setVisibility(View.VISIBLE);
		bookRailBtn.setVisibility(View.VISIBLE);
		kyoboBtn.setVisibility(View.VISIBLE);
		epyrusBtn.setVisibility(View.VISIBLE);

		// 버튼 클릭 리스너
		ebookBtn.setOnClickListener(eBook);
		dbpiaBtn.setOnClickListener(DBPIA);
		bookRailBtn.setOnClickListener(BookRail);
		kyoboBtn.setOnClickListener(Kyobo);
		epyrusBtn.setOnClickListener(Epyrus);
	}

	/**
	 * @name ShowLoginAlert
	 * @note 로그인 피드백 AlertDialog
	 */
	public void ShowLoginAlert () {
		// Built with the app's SunsinDialog builder with centred text. Its only button cancels the
		// dialog.
		SunsinDialog.Builder alertdialog = new SunsinDialog.Builder(EBookList.this);
		alertdialog.SetCenterText(true);
		alertdialog.setTitle("로그인 후 사용 가능 합니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {

			public void onClick ( DialogInterface dialog, int id ) {
				dialog.cancel();
			}
		});

		alertdialog.create().show();
	}

	/**
	 * @name eBook
	 */
	View.OnClickListener	eBook	= new View.OnClickListener() {

								public void onClick (View v ) {
									if (userID.equals("")) {
										// 로그인 하세요.
										ShowLoginAlert();
									}
									else {

										// The return path is encoded because it travels as one
										// query value and contains its own "?" and "&". Unencoded,
										// l_type and l_vender would be read as parameters of
										// DirectLogon itself.
										String return_url = Uri.encode("/Users/certification.ashx?l_type=1&l_vender=bookcube");
										String strId = LC.GetUserRead(EBookList.this, "userid").toString();
										String strPw = LC.GetUserRead(EBookList.this, "userpassword").toString();
										// Base64.DEFAULT adds a trailing newline and can produce
										// "+", "/" and "=", so Uri.encode is applied afterwards.
										// For example, "ab" becomes "YWI=\n" and then "YWI%3D%0A".
										String encodedId = Uri.encode(Base64.encodeToString(strId.getBytes(), Base64.DEFAULT));
										String encodedPw = Uri.encode(Base64.encodeToString(strPw.getBytes(), Base64.DEFAULT));
										String link = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId="
											+ encodedId + "&UserPass=" + encodedPw + "&returnUrl=" + return_url;
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
										startActivity(intent);
									}
								}
							};
	/**
	 * @name DBPIA
	 */
	View.OnClickListener	DBPIA	= new View.OnClickListener() {

								public void onClick ( View v ) {
									if (userID.equals("")) {
										// 로그인 하세요.
										ShowLoginAlert();
									}
									else {
										// Unlike the first button, this return URL is appended as
										// is, without Uri.encode. It has no query string of its
										// own.
										String return_url = "http://libproxy.campus.example/_Lib_Proxy_Url/http://www.dbpia.co.kr";
										String strId = LC.GetUserRead(EBookList.this, "userid").toString();
										String strPw = LC.GetUserRead(EBookList.this, "userpassword").toString();
										String encodedId = Uri.encode(Base64.encodeToString(strId.getBytes(), Base64.DEFAULT));
										String encodedPw = Uri.encode(Base64.encodeToString(strPw.getBytes(), Base64.DEFAULT));
										String link = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId="
											+ encodedId + "&UserPass=" + encodedPw + "&returnUrl=" + return_url;
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
										startActivity(intent);
									}
								}
							};
	/**
	 * @name BookRail
	 */
	View.OnClickListener	BookRail	= new View.OnClickListener() {

									public void onClick ( View v ) {
										// The intent returned by CheckPackage for this package
										// name is passed straight to startActivity.
										Intent it = LC.CheckPackage(EBookList.this, "com.nurimedia.nuribookrail", "BookRail");
										startActivity(it);
									}
								};
	/**
	 * @name Epyrus
	 */
	View.OnClickListener	Epyrus		= new View.OnClickListener() {

									public void onClick ( View v ) {
										Intent it = LC.CheckPackage(EBookList.this, "com.bms.xdfplus", "Epyrus");
										startActivity(it);
									}
								};
	/**
	 * @name Kyobo
	 */
	View.OnClickListener	Kyobo		= new View.OnClickListener() {

									public void onClick ( View v ) {

										Intent it = LC.CheckPackage(EBookList.this, "com.kyobo.ebook.b2b.phone.type3", "Kyobo");
										startActivity(it);
									}
								};

	/**
	 * @name BaroBook
	 */
	View.OnClickListener	BaroBook	= new View.OnClickListener() {

									public void onClick ( View v ) {

										Intent it = LC.CheckPackage(EBookList.this, "view.BaroBook", "BaroBook");
										startActivity(it);
									}
								};

	/**
	 * @name Y2Books
	 */
	View.OnClickListener	Y2Books		= new View.OnClickListener() {

									public void onClick ( View v ) {

										Intent it = LC.CheckPackage(EBookList.this, "com.y2books.ebook.viewer", "Y2Books");
										startActivity(it);
									}
								};

	/**
	 * @name onClick
	 */
	public void onClick ( View v ) {
		// Only the home button is routed here; each e-book button has its own listener field.
		switch (v.getId()) {
			// 상세 정보 창 닫기
			case R.id.homeBtn:
				finish();
				break;
		}
	}// onClick
}
