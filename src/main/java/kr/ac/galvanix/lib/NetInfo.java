package kr.ac.galvanix.lib;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

/*----------------------------------------------------------------
 * 연결된 Wi-Fi 정보를 읽는 Class 이다.
 * SSID 는 따옴표가 붙은 그대로 돌려주며, 따옴표는 호출하는 쪽에서 지운다.
 * ----------------------------------------------------------------*/
public class NetInfo {
	private Activity act;

	public NetInfo(Activity act) {
		this.act = act;
	}

	public String getWiFiSSID() {
		WifiManager wm = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getSSID();
	}
}
