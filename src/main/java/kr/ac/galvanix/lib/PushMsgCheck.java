package kr.ac.galvanix.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

/*----------------------------------------------------------------
 * 푸시 메시지 수신 동의를 관리하는 Class 이다.
 * 동의 여부는 SharedPreference "push" ("true"/"false") 에 저장되며 Main 의 체크박스가 읽는다.
 * mode : "new" = 로그인 후 수신 여부를 묻고 Main 을 새로 연다, "add" = 수신, "cancle" = 물어본 뒤 수신 해제
 * ----------------------------------------------------------------*/
public class PushMsgCheck {
	LCCommon LC = new LCCommon();
	SharedPreference prefs = new SharedPreference();
	SunsinDialog ShowAlert;

	public void PushCheck(final Activity act, String mode) {
		if (mode.equals("new")) {
			// 로그아웃 때 숨겼던 수신 해제 확인창을 다시 사용한다.
			prefs.putSharedPreference(act, "msgDialog", "show");
			SunsinDialog.Builder builder = new SunsinDialog.Builder(act);
			builder.setTitle("푸시 메시지를 받으시겠습니까?")
			.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PushService(act, true);
					StartMain(act);
				}
			})
			.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PushService(act, false);
					StartMain(act);
				}
			});
			ShowAlert = builder.create();
			ShowAlert.show();
		} else if (mode.equals("add")) {
			PushService(act, true);
		} else if (mode.equals("cancle")) {
			SunsinDialog.Builder builder = new SunsinDialog.Builder(act);
			builder.setTitle("푸시 메시지 수신을 해제하시겠습니까?")
			.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PushService(act, false);
				}
			})
			.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 수신을 유지하고 체크박스를 되돌린다.
					((CheckBox) act.findViewById(R.id.PushCheck)).setChecked(true);
				}
			});
			ShowAlert = builder.create();
			ShowAlert.show();
		}
	}

	// 묻지 않고 수신 여부를 저장한다.
	public void PushService(Activity act, boolean push) {
		prefs.putSharedPreference(act, "push", String.valueOf(push));
		if (push) {
			LC.clickerToast(act, "푸시 메시지 수신이 설정되었습니다.");
		} else {
			LC.clickerToast(act, "푸시 메시지 수신이 해제되었습니다.");
		}
	}

	// 로그인 상태가 보이도록 Main 을 새로 연다.
	private void StartMain(Activity act) {
		act.startActivity(new Intent(act, Main.class));
		act.finish();
	}
}
