/*
 * Sends a POST with no body to the URL, appending LC.SetUserAgent(a) to the client's default user
 * agent. The response is read as UTF-8, one line at a time with a newline after each, and the text
 * is parsed as a JSONObject. Each stage catches and logs its own failure under "CHECK". A failed
 * request leaves the stream null, which makes reading fail and leaves result as "". Parsing ""
 * then throws, so the method returns null.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONfunctions {

	public static JSONObject getJSONfromURL(String url, Activity a) {

		LCCommon LC = new LCCommon();

		InputStream is = null;
		String result = "";
		JSONObject jArray = null;

		// http post
		HttpClient client = new DefaultHttpClient();
		try {
			String prevUserAgent = client.getParams()
					.getParameter(CoreProtocolPNames.USER_AGENT).toString();
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					prevUserAgent + LC.SetUserAgent(a));

			HttpPost httppost = new HttpPost(url);
			HttpResponse response = client.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
			Log.e("CHECK", "Error in http connection " + e.toString());
		}

		// convert response to string
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");

			}// end while
			is.close();
			result = sb.toString();

		} catch (Exception e) {
			Log.e("CHECK", "Error converting result " + e.toString());
		}
		// 읽기가 끝났으니(실패해도) 연결을 닫는다
		client.getConnectionManager().shutdown();
		try {
			// An empty or non-JSON result lands in the catch below, leaving jArray null for the
			// caller.
			jArray = new JSONObject(result);
		} catch (JSONException e) {
			Log.e("CHECK", "Error parsing data " + e.toString());
		}

		return jArray;
	}// end getJSONfromURL()

}// end class
