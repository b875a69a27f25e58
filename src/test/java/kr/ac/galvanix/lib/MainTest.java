/*
 * Exercises Main: the alert dialog and rolling notices, side-menu sign-in with its input checks
 * and push prompt, the side-menu links, the double back press, and the menu grid built from server
 * flags. Tiles reads the grid's children into "key title" strings, skipping filler cells, so whole
 * lists can be compared in order. MenuGridFollowsServerFlags rewrites the server's data file,
 * restarts the server on it and repoints the app, showing that the grid follows the flags, names
 * and counts from the server. The language test sets lancode to en and checks the titles and the
 * icon resources by key.
 */
package kr.ac.galvanix.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.LibraryServer;

// 2: 메인 화면, 3: 옆 메뉴의 로그인, 25: 옆 메뉴, 그리고 메뉴 그리드의 규칙
public class MainTest extends AppTest {
	static String Text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	// 그리드에 보이는 아이콘: "키 제목" (빈 칸은 뺀다)
	static List<String> Tiles(Main main) {
		GridView grid = main.findViewById(R.id.bestIcon);
		List<String> tiles = new ArrayList<>();
		// getChildCount counts only laid-out children, so the expected lists assume every tile is
		// laid out.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			String key = ((TextView) v.findViewById(R.id.grid_item_title_gone)).getText().toString();
			// A hidden key of "false" marks an empty filler cell; for key seat_true titled 열람실 좌석
			// the entry is "seat_true 열람실 좌석".
			if (!key.equals("false")) tiles.add(key + " " + ((TextView) v.findViewById(R.id.grid_item_title)).getText());
		}
		return tiles;
	}

	@Test
	public void MainShowsNoticesAlertMessageAndVersion() throws Exception {
		Main main = StartMain();
		// The server's alert message shows as a dialog on start, and ClickDialog(1) closes it
		// before the random text is read.
		assertEquals("이번 주 토요일은 도서관 휴관일입니다.", DialogTitle());
		ClickDialog(1);
		assertEquals("좌석을 배정받으면 도착 후 인증해 주세요.", Text(main, R.id.txtRandom));
		// Only the date suffix of the version text is fixed; the prefix is not checked.
		assertTrue(Text(main, R.id.txtVerNow).endsWith(" 2026.12.17"));
		ViewFlipper notices = main.findViewById(R.id.viewflipper);
		assertEquals(1 + 5, notices.getChildCount()); // 머리글과 서버의 6건 중 5건
		// Child 0 is the header, so index 5 is the last notice and index 2 the second.
		assertEquals("시험 기간 열람실 연장 운영", ((TextView) notices.getChildAt(5)).getText().toString());
		assertEquals("열람실 좌석 배정 규칙 안내", ((TextView) notices.getChildAt(2)).getText().toString());
		notices.getChildAt(2).performClick();
		// Tapping a notice opens its detail page through the app's web screen, with a Userid
		// parameter appended.
		assertTrue(Loaded(NextStarted(main)).startsWith(server.url() + "/Board/Detail/9002?n=notice&Userid="));

		// 네트워크가 없으면 서버에 묻지 않고 알린다
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Clearing the active network info above makes this new Main see no connection.
		Main offline = Start(Main.class, new Intent());
		assertEquals("Wifi 또는 LTE 연결 상태를 확인하시기 바랍니다.", ToastText());
		// A null adapter shows the grid was never filled, because no request was made.
		assertNull(((GridView) offline.findViewById(R.id.bestIcon)).getAdapter());
	}

	@Test
	public void SignInFromSideMenu() throws Exception {
		Main main = StartMain();
		main.findViewById(R.id.listSideBtn).performClick();
		EditText id = main.findViewById(R.id.edit_id), pw = main.findViewById(R.id.edit_pw);
		View login = main.findViewById(R.id.loginBtn);
		assertTrue(login.isShown());
		login.performClick();
		assertEquals("아이디를 입력해주세요.", ToastText());
		id.setText("2023001");
		login.performClick();
		assertEquals("비밀번호를 입력해주세요.", ToastText());
		pw.setText("wrong");
		login.performClick();
		// Checked before Idle, while the sign-in request is still pending.
		assertTrue(LatestDialog().isShowing()); // 서버를 기다리는 동안 로딩 대화상자
		Idle();
		assertFalse(LatestDialog().isShowing());
		assertEquals("입력하신 아이디 혹은 비밀번호가 일치하지 않습니다.", ToastText());
		// The local login table stays empty after a rejected password.
		assertEquals("", new LoginDBAdapter(app).SelectLoginData("l_user_id"));

		id.setText("2023002");
		pw.setText("p&ss%99");
		login.performClick();
		// A password containing & or % raises this warning first; confirming it continues the
		// sign-in, which the server accepts.
		assertEquals("비밀번호에 포함된 &, %는 오작동을 일으킬 수 있습니다.", DialogTitle());
		ClickDialog(1);
		assertEquals("[김영희]님 로그인에 성공하였습니다.", ToastText());
		assertEquals("2023002", new LoginDBAdapter(app).SelectLoginData("l_user_id"));
		// After success the app asks about push; the first button stores push as true.
		assertEquals("푸시 메시지를 받으시겠습니까?", DialogTitle());
		ClickDialog(1);
		assertEquals("true", new SharedPreference().getSharedPreference(app, "push"));
		// Main hands off to a new Main, which is started from that intent to check the signed-in
		// layout.
		Main signedIn = Start(Main.class, NextStarted(main));
		assertEquals("김영희 님", Text(signedIn, R.id.loginText));
		assertEquals(View.GONE, signedIn.findViewById(R.id.loginLayout).getVisibility());
		assertEquals(View.VISIBLE, signedIn.findViewById(R.id.logoutBtn).getVisibility());
	}

	@Test
	public void SideMenuUpgradeMailAndBackTwice() throws Exception {
		Main main = StartMain();
		main.findViewById(R.id.upgradeLayout).performClick();
		// Upgrade opens the market page for the app's own package.
		assertEquals("market://details?id=kr.ac.galvanix.lib", NextStarted(main).getDataString());
		main.findViewById(R.id.callLayout).performClick();
		Intent mail = NextStarted(main);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// Mail goes through the Gmail package with the support address and the app version in the
		// body.
		assertEquals("com.google.android.gm", mail.getPackage());
		assertArrayEquals(new String[] { "help@app-vendor.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Application Version : 20261217"));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.findViewById(R.id.listSideBtn).performClick();
		assertTrue(main.findViewById(R.id.upgradeLayout).isShown());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back); // 열린 메뉴만 닫는다
		assertFalse(main.findViewById(R.id.upgradeLayout).isShown());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("'뒤로' 버튼 한번 더 누르면 종료됩니다.", ToastText());
		shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(2100)); // 2초가 지나면 다시 묻는다
		// The 2-second window has passed, so this press only warns again and Main keeps running;
		// the next press falls inside the new window and finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	// 서버의 플래그가 정하는 아이콘과 순서, 제목(한국어는 서버의 이름)과 일정의 배지
	@Test
	public void MenuGridFollowsServerFlags() throws Exception {
		// With the default data each true flag gives one tile, in this fixed order.
		assertEquals(List.of("seat_true 열람실 좌석", "media_true 미디어실", "idcard_true 모바일 열람증", "myclicker_true 마이클리커",
				"app_singin_true App 등록관리", "beacon_true 비콘 도착인증", "wifi_true Wi-Fi 도착인증", "nfc_true NFC", "qrcode_true QR코드",
				"homepage_true 도서관 홈", "ebook_true 전자책", "faq_true 도움말"), Tiles(StartMain()));

		// Each replace edits one line of the data file: several flags turn off, study room, locker
		// and education schedule turn on, schedule_movie becomes 3, the NFC line is removed and
		// the library home name is emptied. A name for the education schedule is appended.
		String data = Files.readString(Paths.get("stubs/server/library-data.txt"))
				.replace("reading_seat|true", "reading_seat|false").replace("study_room|false", "study_room|true")
				.replace("locker_room|false", "locker_room|true").replace("schedule_education|false", "schedule_education|true")
				.replace("schedule_movie|0", "schedule_movie|3").replace("info|g_clicker_l_flag_nfc|true\n", "") // NFC 플래그가 없으면 QR 도 없다
				.replace("library_home|도서관 홈", "library_home|").replace("native_app|true", "native_app|false")
				.replace("beacon|true", "beacon|false").replace("wifi_confirm|true", "wifi_confirm|false")
				.replace("library_app|true", "library_app|false").replace("clicker_help|true", "clicker_help|false")
				+ "info|g_clicker_l_constant_schedule_education|교육일정\n";
		Path file = Files.createTempFile("library-data", ".txt");
		Files.writeString(file, data);
		// The server is restarted on port 0 with the edited file, and the base URL is set again
		// because the new server's URL can differ.
		server.stop();
		server = LibraryServer.start(0, file);
		app.GLOBAL_LIBRARY_URL = server.url();
		Main main = StartMain();
		// Both the NFC and QR tiles are gone though only the NFC line was removed, and the home
		// tile is gone with its emptied name.
		assertEquals(List.of("media_true 미디어실", "study_true 스터디룸", "idcard_true 모바일 열람증", "myclicker_true 마이클리커",
				"locker_true 사물함", "schedule_true 교육일정"), Tiles(main));
		// Child 5 is the education schedule tile; its badge shows 3, the value written for
		// schedule_movie above.
		TextView badge = ((GridView) main.findViewById(R.id.bestIcon)).getChildAt(5).findViewById(R.id.badgeCountTxt);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		Files.delete(file);
	}

	// ImageAdapter: 한국어가 아니면(lancode) 제목은 앱의 문자열, 아이콘은 키로 고른다
	@Test
	public void MenuTitlesAndIconsByKeyAndLanguage() throws Exception {
		// Setting lancode before start makes the adapter take titles from the app's strings; the
		// e-book title stays Korean in the expected list.
		new SharedPreference().putSharedPreference(app, "lancode", "en");
		Main main = StartMain();
		assertEquals(List.of("seat_true Reading Room", "media_true Multimedia Room", "idcard_true Mobile ID Card", "myclicker_true MyClicker",
				"app_singin_true App Registration", "beacon_true Beacon Check", "wifi_true Wi-Fi Check", "nfc_true NFC", "qrcode_true QR Code",
				"homepage_true Library Homepage", "ebook_true 전자책", "faq_true FAQ"), Tiles(main));
		int[] icons = { R.drawable.seat_blue, R.drawable.media_blue, R.drawable.idcard_blue, R.drawable.myclicker_blue, R.drawable.app_manage_blue,
				R.drawable.beacon_blue, R.drawable.wifi_blue, R.drawable.nfc_blue, R.drawable.qrcode_blue, R.drawable.library_blue,
				R.drawable.ebook_blue, R.drawable.clicker_faq };
		GridView grid = main.findViewById(R.id.bestIcon);
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = grid.getChildAt(i).findViewById(R.id.grid_item_image);
			// getCreatedFromResId gives the resource each drawable came from, so every icon is
			// checked against its tile's key.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// 다른 자리에서 쓰던 칸을 넘겨받아도 그 자리의 항목을 보인다
		View second = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals("media_true", ((TextView) second.findViewById(R.id.grid_item_title_gone)).getText().toString());
	}
}
