/*
 * Tests smart lending by NFC-V tag, with ShadowNfcV supplying the tag memory and recording the AFI
 * written to the tag. Touch delivers a tag-discovered intent carrying a mock NFC-V tag to the
 * running screen. The test first touches with no memory set, then with memory holding a
 * registration number, lends it, tries the same book again, and finally makes the lend request
 * fail before restoring the server.
 */
package kr.ac.galvanix.lib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubshadows.ShadowNfcV;

@Config(shadows = ShadowNfcV.class)
public class NfcLendTest extends AppTest {
	// 핸드폰을 도서의 NFC-V 태그에 댄다
	static void Touch(ActivityController<SmartLendBookByNFC> lend) {
		// The bytes passed here are the tag id, and NFC_V is its only technology; the memory read
		// from the tag comes from ShadowNfcV.
		Tag tag = Tag.createMockTag(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, new int[] {TagTechnology.NFC_V}, new Bundle[] {new Bundle()}, 0);
		// newIntent delivers the tag to the same running activity, as a scan while the screen is
		// open would.
		lend.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
		Idle();
	}

	// 16: 스마트 대출 (태그의 블록 1, 2 에 등록번호 EM0001)
	@Test
	public void LendBookByTag() {
		SignIn(Robolectric.setupActivity(Activity.class), "2023001", "pass1234");
		ActivityController<SmartLendBookByNFC> lend = Robolectric.buildActivity(SmartLendBookByNFC.class,
				new Intent().putExtra("searchpoint", LC.ClickerTypeVideo).putExtra("customtitle", "스마트대출")).setup();

		Touch(lend); // 태그가 없으면 다시 스캔하라고 한다
		// With no memory set, no registration number can be read.
		assertEquals("NFC 태그를 찾았지만 등록번호를 확인할 수 없습니다.\nNFC 태그를 다시 스캔하시기 바랍니다.", DialogTitle());
		ClickDialog(1);

		ShadowNfcV.setTagMemory("0000EM0001\0\0".getBytes(StandardCharsets.UTF_8));
		Touch(lend);
		assertEquals("\n도서명 : 샘플로 배우는 자바\n저자 : 김샘플\n출판사 : 샘플출판사\n\n대출하시겠습니까?", DialogTitle());
		ClickDialog(1);
		// The AFI written to the tag after confirming is read back through the shadow.
		assertEquals(Integer.valueOf(0xC2), ShadowNfcV.getWrittenAfi());
		assertTrue(server.isLent("EM0001"));
		assertTrue(DialogTitle(), DialogTitle().startsWith("대출되었습니다.\n도서명 : 샘플로 배우는 자바"));
		ClickDialog(1);

		Touch(lend); // 같은 책을 다시 대출하면 서버가 거절한다
		// Confirming the lend prompt sends the request, and the server's refusal comes back as the
		// next dialog.
		ClickDialog(1);
		assertEquals("이미 대출 중인 도서입니다.\n대여 불가능합니다.", DialogTitle());
		ClickDialog(1);

		// 대출 요청의 답을 읽지 못하면 알리고 다시 스캔을 받는다
		ShadowNfcV.setTagMemory("0000EM0002\0\0".getBytes(StandardCharsets.UTF_8));
		Touch(lend);
		LatestDialog().findViewById(R.id.sb_dialog_button1).performClick(); // 대출하기: 대출 가능 여부는 서버가 답했다
		// The URL is changed after the click but before Idle, so the book lookup has already
		// answered and only the lend request reaches the failing address.
		app.GLOBAL_LIBRARY_URL = server.url() + "/down";
		Idle();
		assertEquals("대출 처리 중 오류가 발생하였습니다.\n" + lend.get().getString(R.string.tryAgain), ToastText());
		assertFalse(server.isLent("EM0002"));
		// Restoring the URL and touching again shows the screen still accepts scans, now reading
		// the second book's title.
		app.GLOBAL_LIBRARY_URL = server.url();
		Touch(lend);
		assertTrue(DialogTitle().startsWith("\n도서명 : 안드로이드 앱 만들기"));
	}
}
