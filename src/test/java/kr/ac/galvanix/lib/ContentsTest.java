/*
 * Drives the e-book, video course and library app list screens against the test server. A
 * signed-out tap only shows the login notice, and a signed-in tap opens a browser link built from
 * the stored account. SignedOutThenIn is the shared path for the two link screens: it checks the
 * title, taps once signed out, signs in, reopens the screen and hands the started intent to
 * DirectLogon for the Uri under test. Tap clicks a list row and idles, so server counts can be
 * read right after.
 */
package kr.ac.galvanix.lib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

// 22 전자책 목록, 23 동영상강좌, 24 도서관 앱 목록
public class ContentsTest extends AppTest {
	// 로그인하지 않고 누르면 로그인 안내, 로그인하면 DirectLogon(Base64 아이디/비밀번호)으로 브라우저를 연다
	Uri SignedOutThenIn(Class<? extends Activity> cls, String title, String shown) {
		Activity act = Start(cls, new Intent().putExtra("title", title));
		assertEquals(shown, ((TextView) act.findViewById(R.id.title)).getText().toString());
		act.findViewById(R.id.Btn1).performClick();
		assertEquals("로그인 후 사용 가능 합니다.", DialogTitle());
		// A null next intent proves the signed-out tap started nothing and only showed the dialog.
		assertNull(NextStarted(act));
		SignIn(act, "2023001", "pass1234");
		act = Start(cls, new Intent().putExtra("title", title));
		act.findViewById(R.id.Btn1).performClick();
		return DirectLogon(NextStarted(act));
	}

	@Test
	public void EBookOpensBookcubeSignedIn() {
		Uri link = SignedOutThenIn(EBookList.class, "전자책", "전자책");
		// Only the vendor part of returnUrl is checked here; e-books must go to the bookcube
		// vendor.
		assertTrue(link.getQueryParameter("returnUrl").contains("l_vender=bookcube"));
		// Base64 에 + 가 생기는 비밀번호도 그대로 건넨다
		LC.LocalFileSave(Robolectric.setupActivity(Activity.class), "2023001", "pw~1234", "홍길동", "", "", "", "", "", "", "", "2023001", "false");
		Activity ebook = Start(EBookList.class, new Intent().putExtra("title", "전자책"));
		ebook.findViewById(R.id.Btn1).performClick();
		assertEquals("pw~1234", new String(Base64.decode(NextStarted(ebook).getData().getQueryParameter("UserPass"), Base64.DEFAULT)));
	}

	@Test
	public void VideoCourseOpensAudiolakSignedIn() {
		Uri link = SignedOutThenIn(VideoCourse.class, "동영상강좌", app.getString(R.string.video)); // 언어를 고르지 않았으면 기기 언어의 제목
		assertEquals(server.url() + "/Users/certification.ashx?l_type=1&l_vender=audiolak", link.getQueryParameter("returnUrl"));
		Activity video = Start(VideoCourse.class, new Intent().putExtra("title", "동영상강좌"));
		video.findViewById(R.id.homeBtn).performClick(); // 닫기
		assertTrue(video.isFinishing());
	}

	@Test
	public void LibraryAppsListInUseAndCountTaps() throws Exception {
		SignIn(Robolectric.setupActivity(Activity.class), "2023001", "pass1234");
		LibraryAppList apps = Start(LibraryAppList.class, new Intent().putExtra("title", "도서관 앱"));
		assertEquals("도서관 앱", ((TextView) apps.findViewById(R.id.webviewTitle)).getText().toString());
		ListView list = apps.findViewById(R.id.libraryAppList);
		Await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount()); // 쓰지 않는 1003 은 빠진다
		// 웹 주소의 앱: 사용 횟수를 올리고 그 페이지를 연다
		Tap(list, 0);
		// Tap idles before returning, so the count request for the first row has finished when the
		// server is asked.
		assertEquals(1, server.appCount("1001"));
		assertEquals("https://library.example/", NextStarted(apps).getDataString());
		// 설치되지 않은 앱: 마켓의 설치 페이지
		Tap(list, 1);
		assertEquals(1, server.appCount("1002"));
		assertEquals("market://details?id=kr.example.ebook", NextStarted(apps).getDataString());
		// 주소가 없는 앱은 알리기만 한다
		Tap(list, 2);
		assertEquals("잘못된 URL입니다.", ToastText());
		// A zero count shows an app with no address is not counted, unlike the two apps above.
		assertEquals(0, server.appCount("1004"));
		assertNull(NextStarted(apps));
	}

	static void Tap(ListView list, int position) {
		// The row view is built fresh from the adapter and passed with its position as both
		// position and id, the same arguments a real tap would give the click listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Idle();
	}
}
