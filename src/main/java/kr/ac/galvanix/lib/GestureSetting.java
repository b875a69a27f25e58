package kr.ac.galvanix.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

public class GestureSetting extends Activity{
	LCCommon LC = new LCCommon();
	
	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		Main.actList.add(GestureSetting.this);
		LC.actLists = Main.actList;

		final SharedPreference share = new SharedPreference();

		// 홈버튼 클릭
		Button homebtn = (Button)findViewById(R.id.homeBtn);
		homebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 1. xml에 삽입된 Switch 객체 불러오기
		Switch switchButton = (Switch) findViewById(R.id.motionSwitch);

		if (share.getSharedPreference(GestureSetting.this, "motion").equals("true")) {
			switchButton.setChecked(true);
		} else {
			switchButton.setChecked(false);
		}
		// 3. 스위치 값 변화 감지 리스너 설정
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// 4. 스위치 값 변화 감지시 동작할 내용 구현
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){	// 스위치 On 시 동작
					share.putSharedPreference(GestureSetting.this, "motion", "true");
				} else {				// 스위치 Off 시 동작
					share.putSharedPreference(GestureSetting.this, "motion", "false");
				}
			}
		});
	}
}
