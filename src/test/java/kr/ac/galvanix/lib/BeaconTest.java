/*
 * Robolectric tests of the beacon screens against the stub server. Helpers build an advertisement,
 * queue it on the shadow scanner, grant scan permissions and sign in, then advance the main looper
 * by SCAN_TIME so the delayed stop runnable fires. The tests cover SeatListBleScan with no beacon,
 * an unknown beacon, a registered beacon and a seat extension, then BeaconBleCheck opened from the
 * menu, then record parsing.
 */
package kr.ac.galvanix.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BeaconTest extends AppTest {
	// 서버에 제2열람실(그룹 B)의 비콘으로 등록된 UUID (major 1, minor 2)
	static final String UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
	static final String FOREIGN = "11111111-2222-3333-4444-555555555555"; // 도서관이 모르는 비콘
	/**
	 * A server path that assigns seat 2001 to the test user before scanning. Its beacon suffix
	 * uses the same UUID:major:minor form that SeatListBleScan builds.
	 */
	static final String TAKE_2001 = "/Clicker/UserSeatActionMobile/2001?userid=2023001&userpass=pass1234&Beacon=" + UUID + ":1:2";

	// iBeacon 광고: flags, Apple(0x004C) iBeacon(02 15), UUID, major, minor, 송신 세기
	static byte[] Record(String uuid, int major, int minor) {
		// A 30-byte record: bytes 9 to 24 start as zero and the loop fills them. Major and minor
		// are stored high byte first at 25–28, so major 0x1234 becomes 0x12, 0x34.
		byte[] r = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				(byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor, (byte) 0xC5};
		String hex = uuid.replace("-", "");
		// Each pair of hex digits from the dash-free UUID becomes one byte, so 32 digits make 16
		// bytes.
		for (int i = 0; i < 16; i++) r[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return r;
	}

	// 주변의 비콘 하나가 광고한다 (스캔을 시작하면 전해진다)
	static void Advertise(String address, byte[] record, int rssi) {
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// Different addresses give separate entries in beaconMap, and a repeated address replaces
		// the earlier entry.
		shadowOf(bt.getBluetoothLeScanner()).addScanResult(new ScanResult(bt.getRemoteDevice(address), ScanRecord.parseFromBytes(record), rssi, 0));
	}

	void AllowScan() {
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Signing in stores the id and password that SendBeacon reads into the request URL.
		SignIn(Robolectric.setupActivity(Activity.class), "2023001", "pass1234");
	}

	static void Scan() {
		// Advancing by exactly SCAN_TIME runs the posted stop runnable and the result handling
		// that follows it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BeaconBleCheck.SCAN_TIME));
	}

	// 스캔 뒤 열린 ClickerWebView 가 읽는 좌석배치도: 넘긴 비콘과 함께 서버에서 받은 페이지
	String SeatMapPage(SeatListBleScan scan, String uuid) throws Exception {
		String url = Loaded(NextStarted(scan));
		// Checks the seat-map path for room 2 and that the scanned beacon was passed on as
		// UUID:1:2.
		assertTrue(url, url.startsWith(server.url() + "/Clicker/UserSeatMobile/2?") && url.contains("&Beacon=" + uuid + ":1:2&"));
		return Get(url.substring(server.url().length()));
	}

	// 11: 열람실의 비콘 확인 (ClickerRooms 가 비콘 열람실에서 보내는 값으로)
	@Test
	public void SeatScanHandsOnNearestBeacon() throws Exception {
		AllowScan();
		Intent room = new Intent(app, SeatListBleScan.class).putExtra("searchpoint", "1").putExtra("title", "제2열람실")
				.putExtra("id", "2").putExtra("beacongroup", "B").putExtra("gateconfirm", "1").putExtra("iplist", "192.168.1.*");
		SeatListBleScan scan = Start(SeatListBleScan.class, room);
		Scan();
		// No advertisement is queued yet, so the scan finds nothing and the finishing dialog
		// appears.
		assertTrue(DialogTitle().startsWith("주변에서 비콘을 찾지 못했습니다."));
		ClickDialog(1);
		assertTrue(scan.isFinishing());

		// 도서관이 모르는 비콘: 서버는 좌석배치도를 열지 않고 좌석도 주지 않는다
		Advertise("00:11:22:33:44:00", Record(FOREIGN, 1, 2), -60);
		scan = Start(SeatListBleScan.class, room);
		Scan();
		// gateconfirm "1" sends the beacon first; the server's refusal is toasted, and GoNext
		// still opens the seat map.
		assertEquals("등록되지 않은 비콘입니다.", ToastText());
		String refused = SeatMapPage(scan, FOREIGN);
		assertTrue(refused, refused.contains("열람실의 비콘을 찾지 못했습니다.") && !refused.contains("UserSeatActionMobile"));
		assertTrue(Get(TAKE_2001.replace(UUID, FOREIGN)).contains("열람실의 비콘을 찾지 못했습니다."));
		// The refused beacon must leave the user without any seat.
		assertNull(server.seatOf("2023001"));

		// Assigns seat 2001 so the following scan can confirm arrival for it.
		Get(TAKE_2001);
		Advertise("00:11:22:33:44:55", Record(UUID, 1, 2), -40);
		scan = Start(SeatListBleScan.class, room);
		Scan();
		assertEquals("제2열람실 1번 좌석이 도착인증되어 배정 확정되었습니다.", ToastText());
		String map = SeatMapPage(scan, UUID);
		// One seat of ten is now taken, so nine remain free.
		assertTrue(map, map.contains("제2열람실 빈 좌석 9 / 10"));

		// 좌석 연장도 비콘을 넘겨 서버에 요청하고, 결과를 확인하면 닫힌다
		scan = Start(SeatListBleScan.class, new Intent().putExtra("searchpoint", "25").putExtra("id", "2001").putExtra("gateconfirm", "0"));
		Scan();
		assertTrue(DialogTitle(), DialogTitle().startsWith("연장되었습니다."));
		ClickDialog(1);
		assertTrue(scan.isFinishing());
	}

	// 12: 메인의 비콘 도착인증 메뉴
	@Test
	public void BeaconCheckFromMenuConfirmsArrival() throws Exception {
		AllowScan();
		Get(TAKE_2001);
		Main main = StartMain();
		ClickMenu(main, "beacon_true");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent check = NextStarted(main);
		assertEquals(BeaconBleCheck.class.getName(), check.getComponent().getClassName());

		BeaconBleCheck ble = Start(BeaconBleCheck.class, check);
		Scan();
		assertEquals("주변에서 비콘을 찾지 못했습니다.", ((TextView) ble.findViewById(R.id.beaconTXT)).getText().toString());

		Advertise("00:11:22:33:44:55", Record(UUID, 1, 2), -60);
		Advertise("00:11:22:33:44:66", Record(UUID, 7, 7), -80);
		ble = Start(BeaconBleCheck.class, check);
		assertEquals("비콘 도착인증", ((TextView) ble.findViewById(R.id.topTitle)).getText().toString());
		Scan();
		// Two addresses give two rows. Only the -60 beacon, with major 1 and minor 2, is sent,
		// which produces the confirmation.
		assertEquals(2, ((ListView) ble.findViewById(R.id.list_ranging)).getAdapter().getCount());
		assertEquals("제2열람실 1번 좌석이 도착인증되어 배정 확정되었습니다.", ((TextView) ble.findViewById(R.id.beaconTXT)).getText().toString());
	}

	// iBeacon 광고 해석: UUID 는 대문자 16진수, major/minor 는 부호 없는 2바이트, 다른 광고는 UUID 없음
	@Test
	public void BeaconRecordParsing() {
		byte[] r = Record(UUID, 0x1234, 0xFFFE);
		assertEquals(UUID, LC.getUUID(r));
		// 0x1234 is 4660, and 0xFFFE reads as unsigned 65534 rather than -2.
		assertEquals("4660", LC.getMajor(r));
		assertEquals("65534", LC.getMinor(r));
		// Changing byte 5 alone is enough for getUUID to reject the record and return "".
		r[5] = 0x59; // 다른 회사의 광고
		assertEquals("", LC.getUUID(r));
	}
}
