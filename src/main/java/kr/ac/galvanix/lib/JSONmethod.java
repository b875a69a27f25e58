package kr.ac.galvanix.lib;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Each call starts again from the error placeholder, so a reused instance answers a failure the
 * same way as a new one.
 */
public class JSONmethod {
	LCCommon LC = new LCCommon();
	String result = "{\"jsonerror\":\"error\"}";
	JSONObject jArray = null;
	JSONObject json = null;
	String Tag = "CHECK!";

	/**
	 * Returns the body parsed as JSON on success, and errors inside the request are caught here.
	 * With no entity, the placeholder is parsed instead, giving {"jsonerror":"error"}. With a body
	 * that failed to parse, parsing fails again and null is returned.
	 */
	public JSONObject downloadUrl(String strUrl, Activity a) throws IOException {
		result = "{\"jsonerror\":\"error\"}";
		jArray = null;
		json = null;
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();

		HttpGet getRequest = new HttpGet(strUrl);
		try {
			getRequest.setParams(params);

			// Get the response from the url
			HttpResponse response = client.execute(getRequest);

			// Get the data from the response
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				InputStream inputStream = entity.getContent();
				result = convertStreamToString(inputStream);
				json = new JSONObject(result);
				inputStream.close();
				return json;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("JSONmethod_error", e.toString());
		} finally {
			// Skipped when this call parsed the body.
			if (json == null) {
				try {
					jArray = new JSONObject(result);
				} catch (Exception e) {
					Log.e("JSONmethod",
							"Json Error in http connection " + e.toString());
				}
			}
			// Runs even after the return in the try block, so the client is never reused.
			client.getConnectionManager().shutdown();
		}
		// on failure, fall back to the object parsed from this call's result
		return jArray;
	}

	// Methods For Converting Stream Into String
	private static String convertStreamToString(InputStream is) {
		// Uses the platform default charset, unlike the explicit UTF-8 in the other JSON helpers.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
