package kr.ac.galvanix.lib;

import static org.junit.Assert.*;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CommonTest extends AppTest {
	// 앱이 인코딩한 아이디/비밀번호로 서버에 묻는다
	String Ask(String id, String pw) throws Exception {
		return Get("/Clicker/GetMyInformation?login=true&userid=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(id))
				+ "&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(pw)));
	}

	// 아이디/비밀번호 인코딩: 서버는 원래 값으로 읽는다 (&, % 도), 틀린 비밀번호와 빈 비밀번호는 거절
	@Test
	public void EncodingIsReadBackByServer() throws Exception {
		assertTrue(Ask("2023001", "pass1234").contains("\"l_clicker_user_id\":\"2023001\""));
		assertTrue(Ask("2023002", "p&ss%99").contains("\"l_clicker_user_id\":\"2023002\""));
		assertTrue(Ask("2023001", "pass1235").contains("\"l_communication_status\":\"1\""));
		assertTrue(Ask("2023001", "").contains("\"l_communication_status\":\"1\""));
	}

	// 서버가 실패할 때 JSONmethod 의 답 (주석대로): 읽을 수 없는 본문(404) → null, 닿지 않음 → {"jsonerror":"error"},
	// 한 번 성공한 인스턴스도 그 뒤 실패에는 같은 답
	@Test
	public void JsonMethodAnswersOnServerFailure() throws Exception {
		Activity act = Robolectric.setupActivity(Activity.class);
		assertNull(new JSONmethod().downloadUrl(server.url() + "/NoSuchPage", act));
		String closed = ClosedUrl() + "/Clicker/GetClickerReadingRooms";
		assertEquals("error", new JSONmethod().downloadUrl(closed, act).getString("jsonerror"));
		JSONmethod reused = new JSONmethod();
		JSONObject ok = reused.downloadUrl(server.url() + "/Clicker/GetClickerReadingRooms", act);
		assertEquals("0", ok.getString("l_communication_status"));
		assertEquals("error", reused.downloadUrl(closed, act).getString("jsonerror"));
	}
}
