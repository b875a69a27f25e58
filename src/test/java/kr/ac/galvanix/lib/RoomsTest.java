/*
 * Tests reading rooms: the list with its usage bars and refresh, seat assignment through the seat
 * map page, arrival confirmation by Wi-Fi, beacon rooms, the Wi-Fi menu on Main, IP range matching
 * and the room status labels. ConnectWifi makes the shadowed connectivity and Wi-Fi managers
 * report a connected network with the given SSID, a fixed BSSID and an address. OpenRooms goes
 * through Main's seat tile, while Row and ClickRow build and click list rows from the adapter. The
 * status test builds an adapter from Room maps, so each display rule is checked without the
 * server.
 */
package kr.ac.galvanix.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.InetAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class RoomsTest extends AppTest {
	// Wi-Fi 에 붙는다 (ip 는 이 폰이 받은 주소)
	void ConnectWifi(String ip) throws Exception {
		ConnectWifi("LIB-WIFI", ip); // 도서관 Wi-Fi
	}

	void ConnectWifi(String ssid, String ip) throws Exception {
		// Marking TYPE_WIFI connected lets network-type checks see Wi-Fi; the WifiInfo values
		// below are what the app reads for the SSID, MAC and address.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wm = app.getSystemService(WifiManager.class);
		WifiInfo info = wm.getConnectionInfo();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		// The edited info is set back on the manager so later getConnectionInfo calls return it.
		shadowOf(wm).setConnectionInfo(info);
	}

	// 메인의 열람실 메뉴로 연다 (gate: 메인이 게이트 인증이 필요하다고 읽을 때까지 기다린다)
	ClickerRooms OpenRooms(boolean gate) throws Exception {
		Main main = StartMain();
		// Waiting for gatestatus1 makes sure Main has read the need-gate-confirm state before the
		// rooms are opened.
		if (gate) Await(() -> main.findViewById(R.id.gatestatus1).getVisibility() == View.VISIBLE);
		ClickMenu(main, "seat_true");
		return Start(ClickerRooms.class, NextStarted(main));
	}

	static View Row(ClickerRooms rooms, int i) {
		ListView list = rooms.findViewById(android.R.id.list);
		// A fresh row view with no convertView, so each call shows the adapter's current data.
		return list.getAdapter().getView(i, null, list);
	}

	static String Text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void ClickRow(ClickerRooms rooms, int i) {
		ListView list = rooms.findViewById(android.R.id.list);
		list.performItemClick(Row(rooms, i), i, i);
		Idle();
	}

	// 10: 열람실 목록(사용 막대, 새로고침), 좌석배치도에서 좌석 배정, Wi-Fi 범위 확인과 게이트 인증, 비콘 열람실
	@Test
	public void RoomsOpenSeatMapAndConfirmGate() throws Exception {
		ConnectWifi("10.0.2.15");
		// Another user takes seat 1001 first, with the password in URL-encoded form, so room 1
		// starts with one occupied seat.
		Get("/Clicker/UserSeatActionMobile/1001?userid=2023002&userpass=p%26ss%2599");
		SignIn(Robolectric.setupActivity(Activity.class), "2023001", "pass1234");
		ClickerRooms rooms = OpenRooms(false);
		View row = Row(rooms, 0);
		assertEquals("제1열람실", Text(row, R.id.item_room_name));
		assertEquals("1", Text(row, R.id.item_occupied));
		assertEquals(5, ((ProgressBar) row.findViewById(R.id.item_progressbar)).getProgress());

		ClickRow(rooms, 0);
		// The toast shows the phone's address passed the room's Wi-Fi range check before the seat
		// map opened.
		assertEquals(rooms.getString(R.string.wifiOK), ToastText());
		ClickerWebView web = Start(ClickerWebView.class, NextStarted(rooms));
		WebView wv = web.findViewById(R.id.librarywebview);
		String url = shadowOf(wv).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url() + "/Clicker/UserSeatMobile/1?devicename=android&culture=ko-KR&Guid="));
		// The SSID and BSSID set in ConnectWifi are passed to the seat map page.
		assertTrue(url, url.contains("&WiFi=LIB-WIFI&WifiMac=00:11:22:33:44:55&"));
		// 좌석배치도: 빈 좌석만 링크가 있다. 빈 좌석을 누르면 배정되고, 남이 쓰는 좌석은 배정되지 않는다
		String map = Get(url.substring(server.url().length()));
		// The occupied seat 1001 has no action link.
		assertFalse(map.contains("UserSeatActionMobile/1001?"));
		Matcher m = Pattern.compile("href=\"(/Clicker/UserSeatActionMobile/1005[^\"]*)\"").matcher(map);
		assertTrue(map, m.find());
		// The href escapes & as &amp;, so it is unescaped before use as a URL.
		String link = server.url() + m.group(1).replace("&amp;", "&");
		// Swapping 1005 for 1001 in a real link sends the same request for the taken seat through
		// the app's WebView client, and the page it loads reports the refusal.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link.replace("/1005?", "/1001?"));
		assertTrue(Get(shadowOf(wv).getLastLoadedUrl().substring(server.url().length())).contains("이미 다른 이용자가 사용 중인 좌석입니다."));
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link);
		assertTrue(Get(shadowOf(wv).getLastLoadedUrl().substring(server.url().length())).contains("좌석이 배정되었습니다."));
		assertEquals("1005", server.seatOf("2023001"));

		rooms.findViewById(R.id.btnresearch).performClick();
		Idle();
		// After refresh the occupied count rises from 1 to 2 with the new assignment.
		assertEquals("2", Text(Row(rooms, 0), R.id.item_occupied));

		// 배정 후 메인은 게이트 인증이 필요하다고 넘기고, 범위 안의 Wi-Fi 로 열람실을 누르면 서버가 도착인증한다
		rooms = OpenRooms(true);
		ClickRow(rooms, 0);
		assertEquals("제1열람실 5번 좌석이 도착인증되어 배정 확정되었습니다.", ToastText());
		// The flag reads 0 after confirmation, where it reads 1 while the seat still waits, as in
		// the Wi-Fi menu test.
		assertTrue(Get("/Clicker/GetMyInformation?userid=2023001&userpass=pass1234").contains("\"l_clicker_user_status_need_gateconfirm\":\"0\""));

		// 비콘 열람실은 비콘 스캔으로 넘긴다
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
		// Bluetooth and location permissions plus an enabled GPS provider let the beacon path
		// reach the scan screen.
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ClickRow(rooms, 1);
		// The looper is advanced 1.5 seconds before the scan screen's intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent scan = NextStarted(rooms);
		assertEquals(SeatListBleScan.class.getName(), scan.getComponent().getClassName());
		assertEquals("2", scan.getStringExtra("id"));
		// Room 2 is passed to the scan screen by id together with its beacon group.
		assertEquals("B", scan.getStringExtra("beacongroup"));

		// 비밀번호에 & 와 % 가 있어도 서버가 도착인증한다
		new LoginDBAdapter(app).DeleteLoginData();
		SignIn(rooms, "2023002", "p&ss%99");
		rooms = OpenRooms(true);
		ClickRow(rooms, 0);
		assertEquals("제1열람실 1번 좌석이 도착인증되어 배정 확정되었습니다.", ToastText());
	}

	// 처음 읽기가 실패하면 알리고, 새로고침으로 다시 읽는다
	@Test
	public void RefreshAfterFailedRead() throws Exception {
		// ClosedUrl gives an address nothing answers, so the first read fails.
		app.GLOBAL_LIBRARY_URL = ClosedUrl();
		ClickerRooms rooms = Start(ClickerRooms.class, new Intent().putExtra("searchpoint", "1"));
		assertEquals(rooms.getString(R.string.tryAgain), ToastText());
		// Refresh loads the list only once the base URL points at the server again.
		app.GLOBAL_LIBRARY_URL = server.url();
		rooms.findViewById(R.id.btnresearch).performClick();
		Idle();
		assertEquals("제1열람실", Text(Row(rooms, 0), R.id.item_room_name));
	}

	// 13: 메인의 Wi-Fi 도착인증 (좌석이 없으면 서버의 안내)
	@Test
	public void WifiMenuConfirmsArrival() throws Exception {
		ConnectWifi("10.0.2.15");
		SignIn(Robolectric.setupActivity(Activity.class), "2023001", "pass1234");
		Main main = StartMain();
		ClickMenu(main, "wifi_true");
		// With no seat, the server's notice shows as a dialog.
		assertEquals("배정받은 좌석이 없습니다.", DialogTitle());
		ClickDialog(1);
		// Assigns seat 1005 directly on the server, leaving it waiting for arrival confirmation.
		Get("/Clicker/UserSeatActionMobile/1005?userid=2023001&userpass=pass1234");
		// 도서관의 것이 아닌 Wi-Fi: 서버가 거절하고 좌석은 확정되지 않는다
		ConnectWifi("Cafe WiFi", "10.0.2.15");
		ClickMenu(main, "wifi_true");
		assertEquals("도서관 Wi-Fi 가 아닙니다. 도서관 Wi-Fi 에 연결한 뒤 도착인증하시기 바랍니다.", DialogTitle());
		ClickDialog(1);
		// Flag 1 shows the seat is still unconfirmed after the refused attempt.
		assertTrue(Get("/Clicker/GetMyInformation?userid=2023001&userpass=pass1234").contains("\"l_clicker_user_status_need_gateconfirm\":\"1\""));
		ConnectWifi("10.0.2.15");
		ClickMenu(main, "wifi_true");
		assertEquals("가배정받은 좌석이 Wifi 도착인증되어 배정 확정되었습니다.", DialogTitle());
		assertTrue(Get("/Clicker/GetMyInformation?userid=2023001&userpass=pass1234").contains("\"l_clicker_user_status_need_gateconfirm\":\"0\""));
	}

	// Wi-Fi 주소와 열람실의 IP 범위: 쉼표로 여럿, *, a-b (양 끝 포함), Wi-Fi 가 끊기면 늘 밖
	@Test
	public void WifiIpRangeMatching() throws Exception {
		Activity act = Robolectric.setupActivity(Activity.class);
		// Before Wi-Fi connects, the address is outside every range, even one that would match it.
		assertFalse(LC.IsValidIpRange(act, "10.0.2.*", "10.0.2.15"));
		ConnectWifi("10.0.2.15");
		assertEquals("10.0.2.15", LC.WifiIpAddress(act));
		// Entries are split on commas with spaces allowed, and * matches any last part.
		assertTrue(LC.IsValidIpRange(act, "192.168.0.*, 10.0.2.*", "10.0.2.15"));
		// A range a-b in the last part includes both ends: 10 and 20 pass, 21 fails.
		assertTrue(LC.IsValidIpRange(act, "10.0.2.10-20", "10.0.2.10"));
		assertTrue(LC.IsValidIpRange(act, "10.0.2.10-20", "10.0.2.20"));
		assertFalse(LC.IsValidIpRange(act, "10.0.2.10-20", "10.0.2.21"));
		// 10.0.*.9 fails, since the last part 9 differs from 15.
		assertFalse(LC.IsValidIpRange(act, "10.0.*.9", "10.0.2.15"));
		// An empty range list matches nothing.
		assertFalse(LC.IsValidIpRange(act, "", "10.0.2.15"));
		// A non-numeric start makes IsIncludeIp return false rather than throw.
		assertFalse(LC.IsIncludeIp("a-20", "15"));
	}

	static HashMap<String, Object> Room(String mode, String count, String absent) {
		HashMap<String, Object> m = new HashMap<>();
		// Fields the adapter reads but the test does not vary are set to empty strings, so getView
		// finds every key.
		for (String k : new String[] { "l_id", "l_room_name", "l_occupied", "l_group_code", "l_ip_group_permit", "l_flag_beacon_validation" }) m.put(k, "");
		m.put("l_percentage_integer", "50");
		m.put("l_open_mode", mode);
		m.put("l_count", count);
		m.put("l_absent", absent);
		return m;
	}

	// 열람실 상태: 운영중에 좌석이 있고 빈 좌석이 없으면 Full, 휴실중/정비중은 그 글자(진한 빨강), 다른 상태도 글자로
	@Test
	public void RoomFullAndClosedStates() throws Exception {
		ClickerRooms rooms = Start(ClickerRooms.class, new Intent().putExtra("searchpoint", "1"));
		ListView list = rooms.findViewById(android.R.id.list);
		ClickerRooms.ListViewAdapter a = rooms.new ListViewAdapter(rooms, java.util.List.of(Room("운영중", "20", "0"), Room("운영중", "20", "3"),
				Room("운영중", "0", "0"), Room("휴실중", "8", "8"), Room("정비중", "8", "8"), Room("예약제", "8", "8")));
		// Row 1 has 3 free seats and row 2 has no seats, so neither gets a label; row 0 has 20
		// seats and none free.
		String[] shown = { "Full", null, null, "휴실중", "정비중", "예약제" };
		for (int i = 0; i < shown.length; i++) {
			TextView status = a.getView(i, null, list).findViewById(R.id.item_room_status);
			assertEquals(shown[i] != null, status.getVisibility() == View.VISIBLE);
			if (shown[i] != null) assertEquals(shown[i], status.getText().toString());
		}
		// Full uses the red 255,0,18, while maintenance uses the darker 165,0,0.
		assertEquals(Color.rgb(255, 0, 18), ((TextView) a.getView(0, null, list).findViewById(R.id.item_room_status)).getCurrentTextColor());
		assertEquals(Color.rgb(165, 0, 0), ((TextView) a.getView(4, null, list).findViewById(R.id.item_room_status)).getCurrentTextColor());
	}
}
