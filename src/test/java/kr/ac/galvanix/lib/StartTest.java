/*
 * Tests the start flow. StartBg reports a visit to the server, starts FirstPermissionPopup and
 * finishes. The popup asks for READ_PHONE_NUMBERS; a denial shows a toast and closes it, and a
 * grant starts Main. Two more cases check that a silent server does not delay StartBg, and that an
 * id and password given in a view link or in extras sign in when the password is not empty.
 */
package kr.ac.galvanix.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;

// 1: 시작 화면 (StartBg → FirstPermissionPopup → Main)
public class StartTest extends AppTest {
	@Test
	public void StartCountsVisitAndAsksPermissionBeforeMain() throws Exception {
		StartBg start = Start(StartBg.class, new Intent(Intent.ACTION_MAIN));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The visit arrives at the server asynchronously, so Await polls the count before it is
		// checked for exactly one.
		Await(() -> server.visits() == 1);
		assertEquals(1, server.visits());
		Intent popup = NextStarted(start);
		assertEquals(FirstPermissionPopup.class.getName(), popup.getComponent().getClassName());
		assertTrue(start.isFinishing());

		String[] phone = { Manifest.permission.READ_PHONE_NUMBERS };
		// 거부하면 알리고 닫힌다
		FirstPermissionPopup denied = Start(FirstPermissionPopup.class, popup);
		LatestDialog().findViewById(R.id.okTextview).performClick();
		assertArrayEquals(phone, shadowOf(denied).getLastRequestedPermission().requestedPermissions);
		NextStarted(denied); // 시스템의 권한 요청 화면
		// The result is delivered by hand with request code 1000, the same code RunApp uses for
		// this popup.
		denied.onRequestPermissionsResult(1000, phone, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("필수 권한을 허용하지 않았습니다.", ToastText());
		assertTrue(denied.isFinishing());
		assertNull(NextStarted(denied));

		// The same popup intent builds a second, fresh popup for the granted case.
		FirstPermissionPopup granted = Start(FirstPermissionPopup.class, popup);
		LatestDialog().findViewById(R.id.okTextview).performClick();
		NextStarted(granted);
		// The permission is granted on the shadow application before the callback so a later check
		// matches the GRANTED result.
		shadowOf(app).grantPermissions(phone);
		granted.onRequestPermissionsResult(1000, phone, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Main.class.getName(), NextStarted(granted).getComponent().getClassName());
	}

	// 접속 카운트를 받는 서버가 답하지 않아도 시작 화면은 기다리지 않고 넘어간다
	@Test
	public void StartDoesNotWaitForSlowServer() throws Exception {
		// Port 0 binds any free port. The system completes incoming connections into the backlog
		// though accept is never called, so a request connects and then gets no reply.
		ServerSocket slow = new ServerSocket(0); // 연결은 받되 답하지 않다가 5초 뒤 닫는다
		new Thread(() -> { try { Thread.sleep(5000); slow.close(); } catch (Exception e) { } }).start();
		// Pointing GLOBAL_LIBRARY_URL at the silent socket sends StartBg's visit report there.
		app.GLOBAL_LIBRARY_URL = "http://127.0.0.1:" + slow.getLocalPort();
		StartBg start = Start(StartBg.class, new Intent(Intent.ACTION_MAIN));
		long began = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Wall time is measured: idleFor must return within 3 s while the socket stays silent for
		// 5 s, so the screen change cannot be waiting on the visit request.
		assertTrue(System.currentTimeMillis() - began < 3000);
		assertEquals(FirstPermissionPopup.class.getName(), NextStarted(start).getComponent().getClassName());
	}

	@Test
	public void StartWithAccountSignsInFirst() {
		LoginDBAdapter db = new LoginDBAdapter(app);
		// 링크의 비밀번호에 & 가 있어도 서버가 읽는다
		StartBg link = Start(StartBg.class, new Intent(Intent.ACTION_VIEW, Uri.parse("galvanixlib://start?id=2023002&pw=p%26ss%2599")));
		assertEquals("[김영희]님 로그인에 성공하였습니다.", ToastText());
		assertEquals("2023002", db.SelectLoginData("l_user_id"));
		assertEquals("p&ss%99", LC.GetUserRead(link, "userpassword"));

		// 비밀번호가 빠진 extras 는 로그인하지 않는다
		Start(StartBg.class, new Intent().putExtra("id", "2023001").putExtra("pw", ""));
		assertEquals("2023002", db.SelectLoginData("l_user_id"));

		StartBg extras = Start(StartBg.class, new Intent().putExtra("id", "2023001").putExtra("pw", "pass1234"));
		assertEquals("2023001", db.SelectLoginData("l_user_id"));
		// The user name stored after sign-in comes from the server's reply for 2023001.
		assertEquals("홍길동", LC.GetUserRead(extras, "username"));
	}
}
