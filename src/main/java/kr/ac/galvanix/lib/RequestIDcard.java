package kr.ac.galvanix.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

/*----------------------------------------------------------------
 * 모바일 이용증의 App 사용 등록 / 사용 중지를 서버에 요청하는 Class 이다.
 * 서버 응답의 l_communication_status 가 "0" 이면 성공이다.
 * ----------------------------------------------------------------*/
public class RequestIDcard {
	LCCommon LC = new LCCommon();

	// App 사용 등록 요청 (id, pw, phoneUid 는 호출하는 쪽에서 암호화된 값)
	public boolean IDcardRequest(Activity act, String id, String pw, String phoneUid, String phoneType) {
		String url = ((LibtechGlobal) act.getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal) act.getApplication()).GLOBAL_IDCARD_REQUEST;
		url = url.replace("%@1", id).replace("%@2", pw).replace("%@3", phoneUid);
		JSONObject json = JSONfunctionsHttpGet.getJSONfromURL(url, act);
		return json != null && json.optString("l_communication_status").equals("0");
	}

	// App 사용 중지 요청 (url 은 호출하는 쪽에서 GLOBAL_IDCARD_STOP 으로 조립)
	public void StopIDcard(Activity act, String url) {
		CDialog.showLoading(act);
		new StopIDcard_AsyncTask(act).execute(url);
	}

	private class StopIDcard_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		Activity act;

		StopIDcard_AsyncTask(Activity act) {
			this.act = act;
		}

		@Override
		protected JSONObject doInBackground(String... urls) {
			JSONObject jsonobject = null;
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], act);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			CDialog.hideLoading(act);
			if (json != null && json.optString("l_communication_status").equals("0")) {
				LC.clickerToast(act, "App 사용 중지가 성공적으로 되었습니다.");
				act.startActivity(new Intent(act, Main.class));
				act.finish();
			} else {
				LC.clickerToast(act, json != null && !json.isNull("l_communication_message")
						? json.optString("l_communication_message") : "다시 시도하시기 바랍니다.");
			}
		}
	}
}
