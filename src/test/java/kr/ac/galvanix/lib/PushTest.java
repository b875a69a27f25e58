/*
 * Checks the side-menu push checkbox and the push message list for a signed-in user. Unchecking
 * asks for confirmation and stores push as false only when confirmed; checking again stores true
 * with no prompt. The list first shows its empty message, then is reopened after two rows are
 * inserted straight into mypushlist, with the later-dated message first.
 */
package kr.ac.galvanix.lib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {
	// 21: 옆 메뉴의 푸시 수신 체크박스와 메시지함
	@Test
	public void PushSwitchAndMessageList() throws Exception {
		SignIn(Robolectric.setupActivity(Activity.class), "2023001", "pass1234");
		Main main = StartMain();
		CheckBox push = main.findViewById(R.id.PushCheck);
		assertTrue(push.isEnabled() && push.isChecked());

		push.performClick(); // 해제를 묻고, 아니오면 수신을 유지한다
		assertEquals("푸시 메시지 수신을 해제하시겠습니까?", DialogTitle());
		// ClickDialog(3) declines, so the box stays checked.
		ClickDialog(3);
		assertTrue(push.isChecked());
		push.performClick();
		ClickDialog(1);
		assertEquals("푸시 메시지 수신이 해제되었습니다.", ToastText());
		assertEquals("false", new SharedPreference().getSharedPreference(main, "push"));
		push.performClick();
		assertEquals("푸시 메시지 수신이 설정되었습니다.", ToastText());
		assertEquals("true", new SharedPreference().getSharedPreference(main, "push"));

		main.findViewById(R.id.msgImg).performClick();
		Intent open = NextStarted(main);
		assertEquals(MyPushList.class.getName(), open.getComponent().getClassName());
		MyPushList list = Start(MyPushList.class, open);
		assertEquals(0, ((ListView) list.findViewById(android.R.id.list)).getCount());
		assertTrue(list.findViewById(R.id.txtPushMsg).isShown());

		// 단말에 도착한 푸시 메시지 두 개
		new LoginDBAdapter(app).db.execSQL("insert into mypushlist (l_title, l_message, l_date) values ('휴관 안내', '토요일은 휴관합니다.', '2024-05-01'), ('연체 안내', '반납일이 지났습니다.', '2024-05-02')");
		// The screen is started again after the insert so it reads the two rows.
		list = Start(MyPushList.class, open);
		ListView rows = list.findViewById(android.R.id.list);
		assertEquals(2, rows.getCount());
		assertEquals(View.GONE, list.findViewById(R.id.txtPushMsg).getVisibility());
		View first = rows.getAdapter().getView(0, null, rows);
		// Row 0 is the second row inserted, the one with the later date, so the list shows the
		// newest message first.
		assertEquals("연체 안내", ((TextView) first.findViewById(R.id.text_pushtitle)).getText().toString());
		assertEquals("반납일이 지났습니다.", ((TextView) first.findViewById(R.id.text_pushmessage)).getText().toString());
	}
}
