/*
 * An activity that checks whether the signed-in library account already has a phone registered and
 * then shows either a registration screen or a stop-use screen. The ID and password come from the
 * login database, falling back to LC.GetUserRead. Each value is encrypted, encoded and put into
 * server URL templates at "%@1", "%@2" and "%@3", with the phone number or, when that is empty,
 * the Android ID. A background task fetches the JSON reply and picks the layout, and the click
 * handler then sends the registration or stop request.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRequestCancleManage extends Activity implements
		View.OnClickListener {
	LCCommon LC = new LCCommon();
	SharedPreference prefs = new SharedPreference();
	LoginDBAdapter loginDB;
	String Tag = "CHECK!";

	// btn object
	private Button requestBtn;
	private Button cancleBtn;
	private Button homeBtn;
	private CheckBox agreeCheckBox;

	/**
	 * Filled once in onCreate and reused by both the lookup and the click handlers, so they stay
	 * empty strings until onCreate has run.
	 */
	String clickerUserID = "";
	String clickerUserPW = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.actList.add(this);
		LC.actLists = Main.actList;
		
		loginDB = new LoginDBAdapter(this);
		// A null or empty value from the login database means no saved login there, so the user
		// store read by LC.GetUserRead is tried instead.
		clickerUserID = loginDB.SelectLoginData("l_user_id");
		clickerUserPW = loginDB.SelectLoginData("l_user_pw");				
		 if(clickerUserID == null || clickerUserID.equals(""))
	            clickerUserID = LC.GetUserRead(this, "userid");
	          if(clickerUserPW == null || clickerUserPW.equals(""))
	            clickerUserPW = LC.GetUserRead(this, "userpassword");			
		ReadIDcardData();
	}

	/**
	 * The loading dialog opened here is closed in onPostExecute on each handled path: success,
	 * JSON error or null reply.
	 */
	private void ReadIDcardData() {
		CDialog.showLoading(this);
		String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal) getApplication()).GLOBAL_IDCARD_INFORMATION;
		url = url.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)));
		url = url.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
		// The device is identified by its phone number when one is read; an empty number switches
		// to the Android ID, so "%@3" is always replaced.
		if (!LC.GetUsimRead(this, "phoneNumber").equals("")) {
			url = url.replace("%@3", 
					LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this, "phoneNumber"))));
		} else {
			url = url.replace("%@3",
					LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this, "androidId"))));
		}
		new ReadIDcardData_AsyncTask().execute(url);
	}

	private class ReadIDcardData_AsyncTask extends
			AsyncTask<String, Integer, JSONObject> {
		/**
		 * Stays null when downloadUrl throws, which sends onPostExecute into its retry branch.
		 */
		JSONObject jsonobject = null;

		protected JSONObject doInBackground(String... urls) {
			try {
				JSONmethod jsonmethod = new JSONmethod();
				jsonobject = jsonmethod.downloadUrl(urls[0],
						AppRequestCancleManage.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		protected void onPostExecute(JSONObject resultJSON) {
			String getMSG;

			if (resultJSON != null) {
				try {

					getMSG = resultJSON.get("libtechAccountSuccess")
							.toString();

					// "1" confirms the account. An empty libtechAccountPhoneUid means no phone is
					// registered yet, so the request layout is shown; any other value shows the
					// stop layout.
					if (getMSG.equals("1")) {
						if (resultJSON.get("libtechAccountPhoneUid").equals("")) {
							setContentView(R.layout.app_use_request);
							agreeCheckBox = (CheckBox) findViewById(R.id.sendCheckBox);
							requestBtn = (Button) findViewById(R.id.sendBtn);
							requestBtn.setOnClickListener(AppRequestCancleManage.this);
						} else {
							setContentView(R.layout.app_use_cancle);
							cancleBtn = (Button) findViewById(R.id.cancleBtn);
							cancleBtn.setOnClickListener(AppRequestCancleManage.this);

							final TextView notice = (TextView) findViewById(R.id.requestNotice);
							setTextViewColorPartial(
									notice,
									notice.getText().toString(),
									"사용등록한 핸드폰에서만 중지신청이 가능합니다.",
									Color.rgb(0xFF, 0, 0));
						}
						// Runs after either layout is set, so both layouts must contain
						// R.id.homeBtn or this lookup returns null.
						homeBtn = (Button) findViewById(R.id.homeBtn);
						homeBtn.setOnClickListener(AppRequestCancleManage.this);
					} else {
						finish();
						LC.clickerToast(AppRequestCancleManage.this,
								"이용자가 확인되지 않습니다.");
					}
					CDialog.hideLoading(AppRequestCancleManage.this);
				} catch (JSONException e) {
					CDialog.hideLoading(AppRequestCancleManage.this);
					finish();
					LC.clickerToast(AppRequestCancleManage.this, getString(R.string.tryAgain));
				}
			} else {
				// 서버에 닿지 못하면 로딩을 닫고 알린 뒤 화면을 닫는다
				CDialog.hideLoading(AppRequestCancleManage.this);
				finish();
				LC.clickerToast(AppRequestCancleManage.this, getString(R.string.tryAgain));
			}
		}
	}

	/**
	 * Colors the first occurrence of subtext inside fulltext. Subtext must occur in fulltext,
	 * because indexOf returns -1 otherwise and the span range becomes invalid. For example, a
	 * fulltext of "AB" followed by a 4-character subtext gives i = 2 and a span from 2 to 6.
	 */
	public static void setTextViewColorPartial(TextView view, String fulltext,
			String subtext, int color) {
		// SPANNABLE makes getText return a Spannable, which the cast on the next line relies on.
		view.setText(fulltext, TextView.BufferType.SPANNABLE);
		Spannable str = (Spannable) view.getText();
		int i = fulltext.indexOf(subtext);
		str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public void onClick(View v) {
		RequestIDcard RID = new RequestIDcard();
		switch (v.getId()) {
		case R.id.sendBtn:
			String libtechAccountId = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID));
			String libtechAccountPassword = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW));
			String libtechAccountPhoneUid = "";
			if (!LC.GetUsimRead(this, "phoneNumber").equals("")) {
				libtechAccountPhoneUid = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this, "phoneNumber")));
			} else {
				libtechAccountPhoneUid = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this, "androidId")));
			}
			// The server request is sent only when the consent box is ticked. Otherwise only a
			// toast is shown and nothing is stored.
			if (agreeCheckBox.isChecked()) {
				if (RID.IDcardRequest(this, libtechAccountId,
						libtechAccountPassword, libtechAccountPhoneUid,
						"android")) {
					// The saved UID is the encrypted, encoded identifier sent to the server, not
					// the raw phone number.
					prefs.putSharedPreference(this, "UID", libtechAccountPhoneUid);
					LC.clickerToast(AppRequestCancleManage.this,
							"App 사용 등록이 성공적으로 되었습니다.");
					Intent intent = new Intent(AppRequestCancleManage.this,
							Main.class);
					startActivity(intent);
				} else
					LC.clickerToast(AppRequestCancleManage.this,
							"다시 시도하시기 바랍니다.");
			} else
				LC.clickerToast(AppRequestCancleManage.this,
						"동의 및 전송 체크박스를 체크하셔야 전송이 가능합니다.");
			break;
		case R.id.cancleBtn:
			// Stopping is allowed only when the stored phone number equals the stored phone UID,
			// matching the on-screen notice that only the registered phone may stop use.
			if(LC.GetUserRead(this, "userphonenumber").equals(LC.GetUserRead(this, "userPhoneUID"))) {
				String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal) getApplication()).GLOBAL_IDCARD_STOP;
				url = url.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)));
				url = url.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
				if (!LC.GetUsimRead(this, "phoneNumber").equals("")) {
					url = url.replace("%@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this, "phoneNumber"))));
				} else {
					url = url.replace("%@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this, "androidId"))));
				}
				// The fully built stop URL, with all three placeholders replaced, is handed to
				// StopIDcard.
				RID.StopIDcard(this, url);
			} else
				LC.clickerToast(AppRequestCancleManage.this,
						"등록된 핸드폰과 지금 사용하고 있는 핸드폰이 서로 불일치합니다. 등록된 핸드폰으로 다시 이용하시기 바랍니다.");
			break;
		case R.id.homeBtn:
			Intent intent = new Intent(AppRequestCancleManage.this, Main.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Back starts Main and then still passes the key to super, so the default back handling also
	 * runs on this activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(AppRequestCancleManage.this, Main.class);
			startActivity(intent);
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
