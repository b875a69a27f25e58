/*
 * Tests the pages that Main and ClickerWebView open. For each button, Loaded from AppTest turns
 * the started intent into the page URL, which is checked for its expected path. The id and
 * password embedded in it are sent back to the test server by AssertServerReads to prove they
 * identify user 2023001. Browser links are checked through DirectLogon's query parameters.
 * Separate tests feed ClickerWebView a certification link and an hwp download.
 */
package kr.ac.galvanix.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewTest extends AppTest {
	Main SignedInMain() throws Exception {
		SignIn(Robolectric.setupActivity(Activity.class), "2023001", "pass1234");
		return StartMain();
	}

	static String Param(String url, String key) {
		// The match ignores case because pages spell the key Userid, UserId or userid. The [?&]
		// prefix keeps a key from matching inside another key's name. The value runs to the next &
		// and stays percent-encoded, and null comes back when the key is absent, e.g. "x" for
		// userpass in "/MyLibrary?Userid=2023001&userpass=x".
		Matcher m = Pattern.compile("(?i)[?&]" + key + "=([^&]*)").matcher(url);
		return m.find() ? m.group(1) : null;
	}

	// 주소의 아이디/비밀번호를 그대로 서버에 보내 서버가 그 이용자로 읽는지 본다
	void AssertServerReads(String url) throws Exception {
		// The raw, still-encoded values are pasted in unchanged, so the server decodes them
		// exactly as it would from the page's URL.
		String my = Get("/Clicker/GetMyInformation?login=true&userid=" + Param(url, "userid") + "&userpass=" + Param(url, "userpass"));
		assertTrue(url, my.contains("\"l_clicker_user_id\":\"2023001\""));
	}

	// 8: 메인의 검색창
	@Test
	public void SearchBoxOpensSearchPage() throws Exception {
		Main main = SignedInMain();
		((EditText) main.findViewById(R.id.findTxt)).setText(" C++ & C# ");
		main.findViewById(R.id.findBtn).performClick();
		String url = Loaded(NextStarted(main));
		assertTrue(url, url.startsWith(server.url() + "/search/?q="));
		assertEquals("C++ & C#", Uri.parse(url).getQueryParameter("q")); // 검색어는 그대로, 아이디/비밀번호는 그 뒤에
		AssertServerReads(url);
	}

	// 9: 메인이 여는 도서관 웹 서비스 (주소와 그 안의 아이디/비밀번호), 홈페이지와 전자책은 DirectLogon 으로 브라우저에
	@Test
	public void MainOpensLibraryPages() throws Exception {
		Main main = StartMain();
		// Clearing the queue means the assertNull below shows the guest's click started nothing.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.bookstatusImg).performClick();
		assertEquals("로그인 후 이용하시기 바랍니다.", ToastText());
		assertNull(NextStarted(main));

		main = SignedInMain();
		// Each row pairs a clickable view id with the path and query prefix expected after
		// server.url().
		Object[][] pages = {
			{ R.id.newbookImg, "/Search/New?Userid=" }, { R.id.bestbookImg, "/search/bestbook50?Userid=" },
			{ R.id.bookstatusImg, "/MyLibrary?Userid=" }, { R.id.wishbookImg, "/MyRequest?Userid=" },
			{ R.id.myfolderImg, "/MyFolder?Userid=" }, { R.id.freeBoardImg, "/Board?n=free&Userid=" },
			{ R.id.eventBoardImg, "/Board?n=event&Userid=" }, { R.id.recommendBookImg, "/Recommendation?Userid=" },
			{ R.id.mainTab3, "/Clicker/myclickermobile?devicename=android&culture=ko-KR&UserId=" },
			{ R.id.noticeImg, "/Board?n=notice" }, { R.id.faqImg, "/Clicker/HtmlBoardMobile/Read/clickerhelp" },
			{ R.id.covidImg, "/clicker/doAddVisitUser?userid=" } };
		for (Object[] p : pages) {
			main.findViewById((Integer) p[0]).performClick();
			String url = Loaded(NextStarted(main));
			assertTrue(url, url.startsWith(server.url() + p[1]));
			// Credentials are only checked on pages whose URL carries a userpass parameter.
			if (Param(url, "userpass") != null) AssertServerReads(url);
		}
		ClickMenu(main, "media_true");
		String url = Loaded(NextStarted(main));
		assertTrue(url, url.startsWith(server.url() + "/Clicker/UserMediaSeatMobile/?devicename=android&culture=ko-KR&Guid="));
		AssertServerReads(url);

		ClickMenu(main, "homepage_true");
		Uri home = NextStarted(main).getData();
		// The whole URL must match exactly; returnUrl=%2F is the encoded "/".
		assertEquals(server.url() + "/Account/DirectLogon?UserId=2023001&UserPass=pass1234&returnUrl=%2F&mobile=true", home.toString());
		ClickMenu(main, "ebook_true");
		AssertDirectLogon(NextStarted(main), "yes24");
		main.findViewById(R.id.ebookImg).performClick();
		// Confirming the dialog from ebookImg leads to the bookcube DirectLogon, while the ebook
		// menu tile leads to yes24.
		ClickDialog(1);
		AssertDirectLogon(NextStarted(main), "bookcube");

		// 전화번호가 열 자리보다 짧게 읽혀도 페이지를 연다
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
		// "12345" is five digits, shorter than ten, and the notice page must still open.
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("12345");
		main.findViewById(R.id.noticeImg).performClick();
		assertTrue(Loaded(NextStarted(main)).startsWith(server.url() + "/Board?n=notice"));
	}

	// 페이지 안의 인증 링크는 DirectLogon 으로 브라우저에 (비밀번호의 & 와 % 도 서버가 그대로 읽는다)
	@Test
	public void CertificationLinkOpensDirectLogon() throws Exception {
		SignIn(Robolectric.setupActivity(Activity.class), "2023002", "p&ss%99");
		ClickerWebView web = Start(ClickerWebView.class, new Intent().putExtra("searchpoint", LC.ClickerTypeNoticeList));
		WebView wv = web.findViewById(R.id.librarywebview);
		// Calling the WebViewClient directly has the same effect as the page following the
		// certification link.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, server.url() + "/Users/certification.ashx?l_type=1&l_vender=riss");
		Uri logon = NextStarted(web).getData();
		assertEquals("2023002", logon.getQueryParameter("UserId"));
		// getQueryParameter decodes, so reading back & and % proves the password was encoded in
		// the DirectLogon link.
		assertEquals("p&ss%99", logon.getQueryParameter("UserPass"));
	}

	// 웹 페이지가 hwp 문서를 내려받게 하면 받아서 그 파일을 연다
	@Test
	public void HwpAttachmentIsSavedAndOpened() throws Exception {
		ClickerWebView web = Start(ClickerWebView.class, new Intent().putExtra("searchpoint", LC.ClickerTypeNoticeList));
		WebView wv = web.findViewById(R.id.librarywebview);
		// The download is reported with type application/x-hwp and a content length of 0.
		shadowOf(wv).getDownloadListener().onDownloadStart(server.url() + "/Board/Download/9001.hwp", "", "", "application/x-hwp", 0);
		// The file is fetched and opened asynchronously, so Await polls until an activity is
		// queued.
		Await(() -> shadowOf(web).peekNextStartedActivity() != null);
		Intent open = NextStarted(web);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/hwp", open.getType());
		assertEquals("content://kr.ac.galvanix.lib.fileprovider/download/file.hwp", open.getDataString()); // 앱의 외부메모리의 file.hwp
		// The saved file in getExternalFilesDir(null) must hold the server's attachment text.
		assertEquals("도서관 이용 시간 변경 안내", Files.readString(new File(web.getExternalFilesDir(null), "file.hwp").toPath()));
	}

	void AssertDirectLogon(Intent view, String vender) {
		// DirectLogon from AppTest gives the logon URI, and its returnUrl must end with the vendor
		// parameter.
		assertTrue(DirectLogon(view).getQueryParameter("returnUrl").endsWith("l_vender=" + vender));
	}
}
