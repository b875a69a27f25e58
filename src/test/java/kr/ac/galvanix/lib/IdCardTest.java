/*
 * Covers the mobile ID card and the phone registration screens. PhoneKey fixes the device id in
 * secure settings, so the key the app sends can be compared with what the server stores. The ID
 * card test enters through a deep link first, registers the phone directly on the server, then
 * opens the card from Main. It checks the card's fields, the QR refresh after five minutes of
 * looper time, the refresh button and that a destroyed card stops updating QRId. The registration
 * test needs the agreement checkbox before sending, then stops the registration and finally points
 * the app at a failing address.
 */
package kr.ac.galvanix.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// 17 모바일 열람증, 18 App 사용 등록/중지
public class IdCardTest extends AppTest {
	// 이 핸드폰의 기기 ID (전화번호가 없을 때 앱이 핸드폰 키로 보낸다)
	String PhoneKey() {
		// Writing the value and then returning the same literal keeps the expected key and the
		// stored ANDROID_ID equal.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		return "a1b2c3d4e5f60708";
	}

	static String Text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void IdCardFromLinkAndMain() throws Exception {
		String key = PhoneKey();
		// 링크로 시작: id/pw 로 로그인하고, 등록되지 않은 핸드폰이면 등록 화면으로 보낸다
		NativeIDcard card = Start(NativeIDcard.class, new Intent(Intent.ACTION_VIEW, Uri.parse("galvanixlib://idcard?id=2023001&pw=pass1234&type=type1")));
		// The stored user id shows the link's id and pw were used for sign-in, even though the
		// card itself is refused for the unregistered phone.
		assertEquals("2023001", LC.GetUserRead(card, "userid"));
		assertTrue(ToastText().contains("앱 사용 등록이 되어있지 않습니다"));
		assertEquals(AppRequestCancleManage.class.getName(), NextStarted(card).getComponent().getClassName());

		// Registers the phone key straight through the server request, skipping the registration
		// screen that the next test covers.
		Get("/account/RequestClickerAppSignin?l_user_id=2023001&l_user_pass=pass1234&l_user_phone_uid=" + key);
		Main main = StartMain();
		main.findViewById(R.id.mainTab4).performClick();
		Intent open = NextStarted(main);
		// The idcardType given in the link is carried into the intent Main builds for the card.
		assertEquals("type1", open.getStringExtra("idcardType"));
		card = Start(NativeIDcard.class, open);
		assertEquals("홍길동", Text(card, R.id.idcard_name));
		assertEquals("2023001", Text(card, R.id.idcard_ID));
		assertEquals("컴퓨터공학과", Text(card, R.id.idcard_department));
		assertNotNull(((ImageView) card.findViewById(R.id.profileQRImg)).getDrawable());
		assertFalse(((DigitalClock) card.findViewById(R.id.digitalClock)).getText().toString().isEmpty());

		// QR 을 누르면 크게 보이고, 5분마다 서버의 새 코드로 다시 그린다
		card.findViewById(R.id.profileQRImg).performClick();
		Intent zoom = NextStarted(card);
		String qr = zoom.getStringExtra("barcodeID");
		assertTrue(qr.startsWith("2023001-"));
		assertNotNull(((ImageView) Start(ImageZoom.class, zoom).findViewById(R.id.zoomImg)).getDrawable());
		// Advances the main looper five minutes so the scheduled refresh runs; assertNotEquals
		// below relies on the server handing out a different code each time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		card.findViewById(R.id.profileQRImg).performClick();
		String next = NextStarted(card).getStringExtra("barcodeID");
		assertTrue(next.startsWith("2023001-"));
		assertNotEquals(qr, next);

		// 새로고침은 같은 열람증을 다시 열고, 끝난 화면은 QR 을 더 읽지 않는다
		ActivityController<NativeIDcard> shown = Robolectric.buildActivity(NativeIDcard.class, open).setup();
		Idle();
		shown.get().findViewById(R.id.btnresearch).performClick();
		assertEquals("type1", NextStarted(shown.get()).getStringExtra("idcardType"));
		assertTrue(shown.get().isFinishing());
		// QRId is captured after destroy and then the clock is moved again; an unchanged value
		// shows the refresh no longer runs for a finished screen.
		shown.pause().stop().destroy();
		String last = shown.get().QRId;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(last, shown.get().QRId);
	}

	@Test
	public void RegisterPhoneThenStop() throws Exception {
		String key = PhoneKey();
		SignIn(Robolectric.setupActivity(Activity.class), "2023001", "pass1234");
		Main main = StartMain();
		ClickMenu(main, "app_singin_true");
		AppRequestCancleManage request = Start(AppRequestCancleManage.class, NextStarted(main));
		request.findViewById(R.id.sendBtn).performClick();
		assertEquals("동의 및 전송 체크박스를 체크하셔야 전송이 가능합니다.", ToastText());
		// An empty phone key confirms the unchecked send reached nothing on the server.
		assertEquals("", server.phoneKeyOf("2023001"));
		((CheckBox) request.findViewById(R.id.sendCheckBox)).setChecked(true);
		request.findViewById(R.id.sendBtn).performClick();
		assertEquals(key, server.phoneKeyOf("2023001"));
		assertEquals(Main.class.getName(), NextStarted(request).getComponent().getClassName());

		// 등록된 핸드폰에서는 중지 화면: 중지하면 서버에서 지워지고 Main 으로 돌아간다
		ClickMenu(main, "app_singin_true");
		AppRequestCancleManage stop = Start(AppRequestCancleManage.class, NextStarted(main));
		stop.findViewById(R.id.cancleBtn).performClick();
		Idle();
		assertEquals("", server.phoneKeyOf("2023001"));
		assertEquals("App 사용 중지가 성공적으로 되었습니다.", ToastText());
		assertEquals(Main.class.getName(), NextStarted(stop).getComponent().getClassName());
		assertTrue(stop.isFinishing());

		// 서버의 답을 읽지 못하면 로딩을 닫고 알린 뒤 닫힌다
		app.GLOBAL_LIBRARY_URL = server.url() + "/down";
		AppRequestCancleManage failed = Start(AppRequestCancleManage.class, new Intent());
		// The loading dialog must be closed, not left showing, when the read fails.
		assertFalse(LatestDialog().isShowing());
		assertEquals(failed.getString(R.string.tryAgain), ToastText());
		assertTrue(failed.isFinishing());
	}
}
