package kr.ac.galvanix.lib;

import android.content.Context;
import android.content.SharedPreferences;

/*----------------------------------------------------------------
 * 앱 설정값(언어, 제스처, 푸시 등)을 하나의 쉐어드 파일에 저장하는 Class 이다.
 * 저장된 적 없는 키는 "" 를 돌려준다.
 * ----------------------------------------------------------------*/
public class SharedPreference {
	static final String PREF_NAME = "LibtechSetting";

	// 쉐어드 가져오기
	public String getSharedPreference(Context context, String key) {
		SharedPreferences sf = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sf.getString(key, "");
	}

	// 쉐어드 저장
	public void putSharedPreference(Context context, String key, String value) {
		SharedPreferences.Editor ed = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		ed.putString(key, value);
		ed.commit();
	}
}
