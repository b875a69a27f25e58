/*
 * Tests the language picker and the shake gesture on Main. Choose follows the intent Main queued
 * to ClickerLanguage and taps a language. It checks the lancode saved through SharedPreference and
 * that Main was started next, then builds a fresh Main. Reads compares four texts Main shows in
 * the chosen language. The gesture test adds a shadow accelerometer, toggles the motion switch in
 * GestureSetting and delivers sensor events, checking whether Main starts NativeIDcard.
 */
package kr.ac.galvanix.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

// 19 언어 선택, 20 흔들기(제스처) 설정
public class SettingsTest extends AppTest {
	/**
	 * Reads the same stored values the app writes, through the app's own SharedPreference helper,
	 * keyed by "lancode" and "motion".
	 */
	SharedPreference prefs = new SharedPreference();

	// 메인이 읽는 말: 언어 이름, 첫 메뉴 타일, 검색창 안내, 옆 메뉴의 아이디 칸
	static void Reads(Main main, String language, String tile, String searchHint, String idHint) {
		assertEquals(language, ((TextView) main.findViewById(R.id.txtLanguageType)).getText().toString());
		assertEquals(tile, MainTest.Tiles(main).get(0));
		assertEquals(searchHint, ((TextView) main.findViewById(R.id.findTxt)).getHint().toString());
		assertEquals(idHint, ((TextView) main.findViewById(R.id.edit_id)).getHint().toString());
	}

	// 언어를 고르면 lancode 로 저장하고 메인을 다시 연다. 한국어가 아닌 말은 영어 문자열로 읽는다
	Main Choose(Main main, int layout, String lancode) throws Exception {
		main.findViewById(R.id.selectLanguageLayout).performClick();
		// The picker is built from the intent Main queued, so it gets whatever extras Main sent.
		ClickerLanguage language = Start(ClickerLanguage.class, NextStarted(main));
		language.findViewById(layout).performClick();
		assertEquals(lancode, prefs.getSharedPreference(app, "lancode"));
		assertEquals(Main.class.getName(), NextStarted(language).getComponent().getClassName());
		// A new Main is built rather than one from the queued intent; callers replace their Main
		// with the returned one.
		return StartMain();
	}

	@Test
	public void LanguageChoiceReopensMainInIt() throws Exception {
		Main main = StartMain();
		Reads(main, "한국어", "seat_true 열람실 좌석", "자료검색", "아이디");
		main = Choose(main, R.id.japaneseLayout, "ja");
		Reads(main, "日本語", "seat_true Reading Room", "Search", "ID");
		main = Choose(main, R.id.englishLayout, "en");
		Reads(main, "English", "seat_true Reading Room", "Search", "ID");
		main = Choose(main, R.id.koreanLayout, "ko");
		Reads(main, "한국어", "seat_true 열람실 좌석", "자료검색", "아이디");
	}

	@Test
	public void GestureSwitchTurnsShakeToIdCard() throws Exception {
		// The sensor is added before Main starts so that Main can find an accelerometer when it
		// registers its listener.
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(accel);
		SignIn(Robolectric.setupActivity(Activity.class), "2023001", "pass1234");
		Main main = StartMain();
		main.findViewById(R.id.gestureLayout).performClick();
		GestureSetting gesture = Start(GestureSetting.class, NextStarted(main));

		gesture.findViewById(R.id.motionSwitch).performClick();
		// The switch state is stored as the strings "true" and "false".
		assertEquals("true", prefs.getSharedPreference(app, "motion"));
		Shake(sm, accel);
		// The ID card intent is read from Main, not GestureSetting, because Main's sensor listener
		// starts it; its extra idcardType is "type1".
		Intent card = NextStarted(main);
		assertEquals(NativeIDcard.class.getName(), card.getComponent().getClassName());
		assertEquals("type1", card.getStringExtra("idcardType"));

		gesture.findViewById(R.id.motionSwitch).performClick();
		assertEquals("false", prefs.getSharedPreference(app, "motion"));
		// Clearing the queue means a null afterwards proves the second shake started nothing,
		// rather than an intent left over from the first.
		shadowOf(main).clearNextStartedActivities();
		Shake(sm, accel);
		assertNull(NextStarted(main));
	}

	// 앞서 흔든 뒤 0.5초가 지나야 다시 흔든 것으로 본다
	static void Shake(SensorManager sm, Sensor accel) {
		// One second of looper time first clears the 0.5 s gap after any earlier shake. The event
		// is x 30, y 0, z 9.8: gravity on z plus a strong sideways jolt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 30f, 0f, 9.8f }).build());
	}
}
