package kr.ac.galvanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.LibraryServer;

/*
 * 테스트의 바탕: 같은 JVM 에 도서관 서버 대역을 띄우고, 앱의 GLOBAL_LIBRARY_URL 을 그 주소로 맞춘다.
 * AsyncTask 는 바로 실행되고, 결과는 메인 루퍼를 돌리면 화면에 온다.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected LibraryServer server;
	protected LibtechGlobal app;
	protected LCCommon LC = new LCCommon();

	@Before
	public void StartServer() throws Exception {
		server = LibraryServer.start(0, Paths.get("stubs/server/library-data.txt"));
		app = (LibtechGlobal) RuntimeEnvironment.getApplication();
		app.GLOBAL_LIBRARY_URL = server.url();
		Main.actList.clear();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void StopServer() {
		CDialog.hideLoading(null);
		server.stop();
	}

	// 앱이 로그인 때 하듯 계정을 저장한다 (Login.UserLogin 을 거친다).
	protected void SignIn(Activity act, String id, String pw) {
		new Login().UserLogin(act, id, pw, "1", "pushno", "");
		Idle();
	}

	protected static void Idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T Start(Class<T> cls, Intent intent) {
		T act = Robolectric.buildActivity(cls, intent).setup().get();
		Idle();
		return act;
	}

	protected static String ToastText() {
		View v = ShadowToast.getLatestToast().getView();
		return ((TextView) v.findViewById(R.id.strtoast)).getText().toString();
	}

	protected static Dialog LatestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String DialogTitle() {
		return ((TextView) LatestDialog().findViewById(R.id.sb_dialog_title_text)).getText().toString();
	}

	// 1 = 확인(positive), 3 = 취소(negative)
	protected static void ClickDialog(int button) {
		LatestDialog().findViewById(button == 1 ? R.id.sb_dialog_button1 : button == 2 ? R.id.sb_dialog_button2 : R.id.sb_dialog_button3).performClick();
		Idle();
	}

	protected static Intent NextStarted(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	// 브라우저로 여는 DirectLogon 주소: 로그인한 2023001 의 아이디/비밀번호를 Base64 로 싣는다
	protected Uri DirectLogon(Intent view) {
		Uri u = view.getData();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(u.toString(), u.toString().startsWith(server.url() + "/Account/DirectLogon?"));
		assertEquals("2023001", new String(Base64.decode(u.getQueryParameter("UserId"), Base64.DEFAULT)));
		assertEquals("pass1234", new String(Base64.decode(u.getQueryParameter("UserPass"), Base64.DEFAULT)));
		return u;
	}

	// ClickerWebView 를 그 인텐트로 열고 WebView 가 읽는 주소를 돌려준다
	protected static String Loaded(Intent intent) {
		assertEquals(ClickerWebView.class.getName(), intent.getComponent().getClassName());
		ClickerWebView web = Start(ClickerWebView.class, intent);
		return shadowOf((WebView) web.findViewById(R.id.librarywebview)).getLastLoadedUrl();
	}

	// 앱이 띄운 스레드(Main, LibraryAppList)의 결과를 기다린다 (20초까지)
	protected static void Await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Idle()) Thread.sleep(10);
	}

	// Main 을 열고 서버의 플래그로 메뉴 그리드가 만들어질 때까지 기다린다
	protected static Main StartMain() throws InterruptedException {
		Main main = Start(Main.class, new Intent());
		GridView grid = main.findViewById(R.id.bestIcon);
		Await(() -> grid.getAdapter() != null);
		return main;
	}

	// 메뉴 그리드에서 key(grid_item_title_gone)의 아이콘을 누른다
	protected static void ClickMenu(Main main, String key) {
		GridView grid = main.findViewById(R.id.bestIcon);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (((TextView) v.findViewById(R.id.grid_item_title_gone)).getText().toString().equals(key)) grid.performItemClick(v, i, i);
		}
		Idle();
	}

	// 아무도 받지 않는 주소 (서버에 닿지 못할 때)
	protected static String ClosedUrl() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return "http://127.0.0.1:" + s.getLocalPort();
		}
	}

	// 서버에 직접 요청한다 (시험 준비용: 좌석 배정 등).
	protected String Get(String path) throws Exception {
		try (InputStream in = new URL(server.url() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
