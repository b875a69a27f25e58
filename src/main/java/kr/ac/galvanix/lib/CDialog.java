package kr.ac.galvanix.lib;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/*----------------------------------------------------------------
 * 서버 응답을 기다리는 동안 화면 위에 띄우는 로딩 대화상자 Class 이다.
 * 떠 있지 않을 때 hideLoading 은 아무 일도 하지 않는다.
 * ----------------------------------------------------------------*/
public class CDialog {
	private static Dialog loadingDialog;

	public static void showLoading(Activity act) {
		hideLoading(act);
		loadingDialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
		loadingDialog.setContentView(new ProgressBar(act),
				new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		loadingDialog.show();
	}

	public static void hideLoading(Activity act) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
}
