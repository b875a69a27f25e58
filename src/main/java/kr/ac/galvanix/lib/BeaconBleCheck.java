/*
 * Scans nearby Bluetooth LE advertisements for SCAN_TIME ms. It keeps only those for which
 * LC.getUUID returns a non-empty string, keyed by device address. When the delayed runnable stops
 * the scan, the strongest-signal entry is picked, every kept beacon is listed, and that one beacon
 * is sent to the server on an AsyncTask; the JSON reply then lands in beaconTxt. onCreate runs
 * SetScreen before StartScan. SetScreen, ScanFinished and BeaconResult are the overridable steps
 * of this chain.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/*----------------------------------------------------------------
 * 비콘 도착인증 화면이다.
 * 몇 초 동안 주변 iBeacon 을 스캔해 목록으로 보여주고,
 * 가장 가까운 비콘을 서버(GLOBAL_BEACON_JSONURL)에 보내 결과 메시지를 보여준다.
 * SeatListBleScan 이 같은 스캔을 화면 없이 쓴다.
 * ----------------------------------------------------------------*/
public class BeaconBleCheck extends Activity implements View.OnClickListener {
	LCCommon LC = new LCCommon();

	// 스캔 시간 (ms)
	static final int SCAN_TIME = 3000;

	/**
	 * Set in StartScan and reused by the stop runnable and by onDestroy.
	 */
	BluetoothLeScanner scanner;
	Handler scanHandler = new Handler();
	// 찾은 비콘 (기기 주소별 마지막 광고)
	LinkedHashMap<String, ScanResult> beaconMap = new LinkedHashMap<String, ScanResult>();

	TextView beaconTxt;

	ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			// iBeacon 광고만 담는다
			if (!LC.getUUID(result.getScanRecord().getBytes()).equals("")) {
				// A repeated advertiser overwrites its own entry, so each address holds its latest
				// RSSI. LinkedHashMap keeps first-seen order, which becomes the list order.
				beaconMap.put(result.getDevice().getAddress(), result);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces this thread's StrictMode policy with one that permits every operation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		LC.MenuSetting(this);
		// 앱 종료 시 함께 종료할 액티비티 목록에 등록
		Main.actList.add(this);
		LC.actLists = Main.actList;

		// SetScreen must run first because the scan result writes into beaconTxt, which SetScreen
		// assigns.
		SetScreen();
		StartScan();
	}

	public void SetScreen() {
		((TextView) findViewById(R.id.topTitle)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.homeBtn).setOnClickListener(this);
		beaconTxt = (TextView) findViewById(R.id.beaconTXT);
		beaconTxt.setText("주변 비콘을 검색하고 있습니다.");
	}

	// 블루투스 LE 스캔 후 SCAN_TIME 뒤에 멈추고 결과 처리
	public void StartScan() {
		scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
		scanner.startScan(scanCallback);
		// After SCAN_TIME (3000 ms) the runnable stops the scan and passes the strongest beacon
		// on; onDestroy removes it if the screen closes first.
		scanHandler.postDelayed(new Runnable() {
			public void run() {
				scanner.stopScan(scanCallback);
				ScanFinished(NearestBeacon());
			}
		}, SCAN_TIME);
	}

	// 신호가 가장 센 비콘 (없으면 null)
	public ScanResult NearestBeacon() {
		ScanResult nearest = null;
		for (ScanResult beacon : beaconMap.values()) {
			// The comparison is strict, so on equal RSSI the earlier-found beacon stays. For
			// example, -60 beats -80 because RSSI is negative and a higher value means a stronger
			// signal.
			if (nearest == null || beacon.getRssi() > nearest.getRssi()) {
				nearest = beacon;
			}
		}
		return nearest;
	}

	public void ScanFinished(ScanResult nearest) {
		// With an empty map there is no list and no server request, only the message.
		if (nearest == null) {
			beaconTxt.setText("주변에서 비콘을 찾지 못했습니다.");
			return;
		}

		// One row per kept beacon, the nearest included; the map keys match the "from" array
		// below.
		ArrayList<HashMap<String, String>> beaconList = new ArrayList<HashMap<String, String>>();
		for (ScanResult beacon : beaconMap.values()) {
			byte[] record = beacon.getScanRecord().getBytes();
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("uuid", LC.getUUID(record));
			item.put("major", LC.getMajor(record));
			item.put("minor", LC.getMinor(record));
			item.put("rssi", String.valueOf(beacon.getRssi()));
			beaconList.add(item);
		}
		ListView listview = (ListView) findViewById(R.id.list_ranging);
		listview.setAdapter(new SimpleAdapter(this, beaconList, R.layout.list_ranging_beacon,
				new String[] { "uuid", "major", "minor", "rssi" },
				new int[] { R.id.recoProximityUuid, R.id.recoMajor, R.id.recoMinor, R.id.recoRssi }));

		// Only the strongest beacon is reported to the server.
		SendBeacon(nearest);
	}

	// 비콘 도착인증 요청
	public void SendBeacon(ScanResult beacon) {
		byte[] record = beacon.getScanRecord().getBytes();
		// A device without a name is sent as an empty string.
		String beaconName = beacon.getDevice().getName() == null ? "" : beacon.getDevice().getName();
		String token = "";
		// The token is filled in only when Flag_Token_Secure is exactly "true"; otherwise %@t
		// becomes "".
		if (((LibtechGlobal) getApplication()).Flag_Token_Secure.equals("true")) {
			token = LC.GetClickerToken(this);
		}

		// Each %@ marker in the template is replaced in every place it appears, and a marker the
		// template lacks is simply skipped.
		String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal) getApplication()).GLOBAL_BEACON_JSONURL;
		url = url.replace("%@1", LC.getUUID(record)); // UUID
		url = url.replace("%@2", beacon.getDevice().getAddress()); // 비콘 MAC
		// The stored id and password each go through GetSpongeEncryptString and then TxtEncodeer
		// before insertion.
		url = url.replace("%@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUserRead(this, "userid")))); // 아이디
		url = url.replace("%@4", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUserRead(this, "userpassword")))); // 패스워드
		url = url.replace("%@5", LCCommon.TxtEncodeer(beaconName)); // 비콘 이름
		url = url.replace("%@6", LC.getMajor(record));
		url = url.replace("%@7", LC.getMinor(record));
		url = url.replace("%@8", String.valueOf(beacon.getRssi()));
		// The SSID comes back wrapped in quotes, so they are stripped before encoding.
		url = url.replace("%@9", LCCommon.TxtEncodeer(new NetInfo(this).getWiFiSSID().replaceAll("\"", ""))); // Wifi 이름
		url = url.replace("%@w", LC.GetWifiMacAddress(this));
		url = url.replace("%@t", token);
		new SendBeacon_AsyncTask().execute(url);
	}

	private class SendBeacon_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Stays null when the download throws, so onPostExecute then receives null.
		 */
		JSONObject jsonobject = null;
		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], BeaconBleCheck.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Runs on the UI thread, so BeaconResult may touch views.
			BeaconResult(result);
		}
	}

	// 서버 응답 메시지 표시
	public void BeaconResult(JSONObject result) {
		// A null reply or a missing message shows the tryAgain text; both "<br />" and "<br/>"
		// become line breaks.
		if (result != null && !result.isNull("l_communication_message")) {
			beaconTxt.setText(result.optString("l_communication_message").replace("<br />", "\n").replace("<br/>", "\n"));
		} else {
			beaconTxt.setText(getString(R.string.tryAgain));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 스캔 도중 화면을 닫으면 스캔을 멈춘다
		scanHandler.removeCallbacksAndMessages(null);
		// Also stops a scan that is still running when the screen closes early.
		scanner.stopScan(scanCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeBtn:
			finish();
			break;
		}
	}
}
