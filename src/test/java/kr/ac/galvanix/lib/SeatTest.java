/*
 * Tests Main's seat panel against AppTest's server: showing the current seat or the seat history,
 * cancelling a seat, extending it, and signing out. SeatedMain signs in, claims seat 1005 through
 * a server endpoint, marks today's popup as seen, starts Main and waits in Settle for Main's
 * reader threads. Assertions compare view visibility and texts with server state read through
 * server.seatOf and GetMyInformation. Dialog choices go through ClickDialog, with 1 confirming and
 * 3 cancelling.
 */
package kr.ac.galvanix.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

// 4: Main 의 내 좌석, 5: 배정취소, 6: 연장, 7: 로그아웃
public class SeatTest extends AppTest {
	/**
	 * The string starts with '?', so calls that append it after an existing query use
	 * ME.substring(1) to drop that character.
	 */
	static final String ME = "?userid=2023001&userpass=pass1234";

	static int Shown(Main main, int id) {
		return main.findViewById(id).getVisibility();
	}

	// Main 이 띄운 서버 읽기 스레드(Thread-n)가 끝나고 그 결과가 화면에 오기까지
	static void Settle() throws InterruptedException {
		// Any live thread whose name starts with "Thread-", the default name of an unnamed Thread,
		// counts as Main's reader, so an unrelated unnamed thread would also hold this up. Idle
		// then runs the results those threads posted to the main looper.
		Await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-")));
		Idle();
	}

	// 로그인하고 1번 방 5번 좌석을 받은 뒤 Main 을 연다 (오늘의 알림창은 이미 봤다)
	Main SeatedMain() throws Exception {
		SignIn(Robolectric.buildActivity(Activity.class).setup().get(), "2023001", "pass1234");
		// Seat id 1005 is what server.seatOf returns later and what Main shows as reading room 1,
		// seat 5.
		Get("/Clicker/UserSeatActionMobile/1005" + ME);
		// Setting the check date to today in yyyyMMdd keeps the daily popup from becoming the
		// dialog the tests read.
		app.MainPopUpCheckDate = LC.GetToday("yyyyMMdd");
		Main main = StartMain();
		Settle();
		return main;
	}

	LocalDateTime StopTime() throws Exception {
		// The server reports the stop time as a yyyyMMddHHmmss string; parsing it allows exact
		// minute arithmetic in ExtendMySeat.
		String stop = new JSONObject(Get("/Clicker/GetMyInformation" + ME)).getString("l_clicker_user_status_seat_time_stop");
		return LocalDateTime.parse(stop, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
	}

	@Test
	public void MainShowsMySeatOrSeatHistory() throws Exception {
		Main main = SeatedMain();
		assertEquals(View.VISIBLE, Shown(main, R.id.linearlayoutseat));
		assertEquals("제1열람실", MainTest.Text(main, R.id.txtseatname));
		assertEquals("5", MainTest.Text(main, R.id.txtseatnumber));
		String[] time = MainTest.Text(main, R.id.txtseattime).split("~");
		// The texts are HH:mm on either side of "~". Adding 1440 and taking mod 1440 keeps a span
		// across midnight positive: 22:30~02:30 gives -1200, then 240.
		assertEquals(240, (Duration.between(LocalTime.parse(time[0]), LocalTime.parse(time[1])).toMinutes() + 1440) % 1440);
		// Either 239 or 240 is accepted because a minute may tick over between seating and reading
		// the label.
		assertTrue(MainTest.Text(main, R.id.spareTime).matches("2(39|40)분\n남음"));
		assertEquals("( 인증 필요 )", MainTest.Text(main, R.id.gatestatus1));
		assertEquals(View.VISIBLE, Shown(main, R.id.gatestatus1));
		assertEquals(View.GONE, Shown(main, R.id.seatHistoryView));

		// 좌석을 반납하면 즐겨찾는 좌석과 이전 좌석 버튼
		Get("/Clicker/ReleaseReadingSeat?SeatId=1005&" + ME.substring(1));
		Main free = StartMain();
		Settle();
		assertEquals(View.VISIBLE, Shown(free, R.id.seatHistoryView));
		assertEquals(View.GONE, Shown(free, R.id.linearlayoutseat));
		assertEquals(View.GONE, Shown(free, R.id.gatestatus1));
		assertEquals(View.VISIBLE, Shown(free, R.id.favoriteBtn));
		assertEquals(View.VISIBLE, Shown(free, R.id.beforeBtn));

		// 서버가 모르는 이용자는 다시 로그인하도록 한다
		LoginDBAdapter db = new LoginDBAdapter(app);
		db.DeleteLoginData();
		db.InsertLoginData("2019999", "pass1234");
		Main unknown = StartMain();
		Settle();
		assertEquals("이용자가 확인되지 않습니다.\n다시 로그인하시기 바랍니다.", DialogTitle());
		// Confirming clears the stored id to an empty string and shows the login form.
		ClickDialog(1);
		assertEquals("", db.SelectLoginData("l_user_id"));
		assertEquals(View.VISIBLE, Shown(unknown, R.id.loginLayout));
		assertTrue(unknown.findViewById(R.id.loginBtn).isShown());
	}

	@Test
	public void CancelMySeat() throws Exception {
		Main main = SeatedMain();
		// imgviewseat3 is the cancel button of the seat panel. The first press is cancelled to
		// prove the server seat stays until the dialog is confirmed.
		main.findViewById(R.id.imgviewseat3).performClick();
		assertEquals("배정취소하시겠습니까?\n배정취소를 반복하면 좌석 이용이 제한될 수 있습니다.", DialogTitle());
		ClickDialog(3); // 취소: 좌석은 그대로
		assertEquals("1005", server.seatOf("2023001"));
		main.findViewById(R.id.imgviewseat3).performClick();
		ClickDialog(1);
		assertNull(server.seatOf("2023001"));
		// The toast is a custom one whose text view has id strtoast.
		assertTrue(ShadowToast.showedCustomToast("배정 취소되었습니다.", R.id.strtoast));
		Settle();
		assertEquals(View.GONE, Shown(main, R.id.linearlayoutseat));
		assertEquals(View.VISIBLE, Shown(main, R.id.seatHistoryView));
	}

	// 연장 버튼, 확인, 블루투스가 꺼진 비콘 도서관에서 닫기(비콘 없이 연장)
	void Extend(Main main) {
		main.findViewById(R.id.seatExtend).performClick();
		assertEquals("좌석을 연장하시겠습니까?", DialogTitle());
		ClickDialog(1);
		// This Bluetooth dialog appears only with the setup ExtendMySeat makes first: permissions
		// granted and the adapter off.
		assertEquals(main.getString(R.string.checkBluetoothConn), DialogTitle());
		ClickDialog(3);
	}

	@Test
	public void ExtendMySeat() throws Exception {
		// Permissions and the off adapter are set before Main starts, so the extension flow meets
		// the switched-off adapter instead of a permission request.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		Main main = SeatedMain();
		LocalDateTime stop = StopTime();
		Extend(main);
		assertEquals("연장되었습니다.", DialogTitle());
		// One extension moves the server's stop time forward by exactly 120 minutes.
		assertEquals(stop.plusMinutes(120), StopTime());
		Settle(); // Main 은 서버의 새 시각과 남은 시간을 보인다
		// Comparing the first five characters of LocalTime.toString gives HH:mm whether or not
		// seconds are printed.
		assertEquals(StopTime().toLocalTime().toString().substring(0, 5), MainTest.Text(main, R.id.txtseattime).split("~")[1]);
		// 240 minutes plus the 120-minute extension is 360, or 359 if a minute ticked over.
		assertTrue(MainTest.Text(main, R.id.spareTime).matches("3(59|60)분\n남음"));

		// 그 사이 반납된 좌석: 서버의 거절을 보인다
		Get("/Clicker/ReleaseReadingSeat?SeatId=1005&" + ME.substring(1));
		Extend(main);
		assertEquals("배정받은 좌석이 아니어서 연장할 수 없습니다.", DialogTitle());
		assertFalse(main.isFinishing()); // Main 은 닫히지 않는다
	}

	@Test
	public void SignOutReturnsSeatFirst() throws Exception {
		Main main = SeatedMain();
		// The side menu is opened first, as a user would, since logoutBtn sits in the drawer
		// panel.
		main.findViewById(R.id.listSideBtn).performClick();
		main.findViewById(R.id.logoutBtn).performClick();
		assertEquals("로그아웃 시, 배정받은 좌석이 반납됩니다.\n로그아웃하시겠습니까?", DialogTitle());
		ClickDialog(3); // 취소: 그대로
		assertEquals("1005", server.seatOf("2023001"));
		main.findViewById(R.id.logoutBtn).performClick();
		ClickDialog(1);
		assertNull(server.seatOf("2023001"));
		assertTrue(ShadowToast.showedCustomToast("[홍길동]님 로그아웃되었습니다.", R.id.strtoast));
		// Sign-out clears both the login database and the user values read through LC.GetUserRead,
		// and Main falls back to the Guest label.
		assertEquals("", new LoginDBAdapter(app).SelectLoginData("l_user_id"));
		assertEquals("", LC.GetUserRead(main, "userid"));
		assertEquals("Guest", MainTest.Text(main, R.id.nameText_userid));
		assertTrue(main.findViewById(R.id.loginBtn).isShown());
	}
}
