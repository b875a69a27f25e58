/*
 * Fetches the URL with GET, adding LC.SetUserAgent(a) to the default user agent, and parses the
 * UTF-8 body as a JSONObject. It follows the same request, read and parse steps as the POST
 * version and differs in the request method and its log tags. A failure at any stage is logged and
 * carried forward: a null stream gives an empty result, and that empty text fails to parse, so the
 * caller receives null.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

//Get방식
public class JSONfunctionsHttpGet {

	public static JSONObject getJSONfromURL(String url, Activity a) {

		LCCommon LC = new LCCommon();

		InputStream is = null;
		String result = "";
		JSONObject jArray = null;

		// http get
		HttpClient client = new DefaultHttpClient();
		try {
			String prevUserAgent = client
					.getParams()
					.getParameter(CoreProtocolPNames.USER_AGENT)
					.toString();
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					prevUserAgent + LC.SetUserAgent(a));

			HttpGet httpget = new HttpGet(url);
			HttpResponse response = client.execute(httpget);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
			Log.e("JsonFunction log_tag", "Error in http connection " + e.toString());
		}

		// convert response to string
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing newline back, so a body of two lines becomes "a\nb\n";
				// JSON parsing ignores that whitespace.
				sb.append(line + "\n");

			}// end while
			is.close();

			result = sb.toString();

		} catch (Exception e) {
			Log.e("log_tag", "Error converting result " + e.toString());
		}
		// 읽기가 끝났으니(실패해도) 연결을 닫는다
		client.getConnectionManager().shutdown();
		try {

			// Throws JSONException on "" or malformed text, which the catch turns into a null
			// return.
			jArray = new JSONObject(result);
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
		}

		return jArray;
	}// end getJSONfromURL()

}// end class
