/*
 * Drives the app in Robolectric the way a user would and reports what ends up on screen. It builds
 * StartBg with optional id and pw system properties as extras, and Follow advances the main looper
 * until each screen opens the next. If the phone-number permission popup appears, it is accepted
 * and followed onward. Print then writes every visible text of the final screen. The decor view is
 * drawn into target/main.png, and any open dialog and, on Main, the side menu are printed too.
 */
package kr.ac.galvanix.lib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/*
 * README 의 앱 시작: Robolectric 안에서 StartBg 를 띄워, 사용자가 보듯 화면을 따라 Main 까지 간다.
 * (권한 안내 → 권한 허용 → Main) Main 이 보이는 글(알림창, 옆 메뉴도)을 출력하고 target/main.png 로 그린다.
 * 보통의 테스트 실행에서는 빠지고, mvn test -Dtest=RunApp [-Did=.. -Dpw=..] 로만 돈다.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTest {
	@Test
	public void Run() throws Exception {
		System.out.println("도서관 서버 대역: " + server.url());
		Intent start = new Intent();
		// Extras are added only when the id property is set; pw then falls back to an empty
		// string, so a pw extra is always sent alongside id.
		if (System.getProperty("id") != null) {
			start.putExtra("id", System.getProperty("id"));
			start.putExtra("pw", System.getProperty("pw", ""));
		}
		Activity act = Follow(Robolectric.buildActivity(StartBg.class, start).setup().get());
		if (act instanceof FirstPermissionPopup) {
			// The OK view of the newest dialog is clicked first so the popup issues its permission
			// request. The permission is granted on the shadow application before the result
			// callback runs, so a later permission check agrees with the GRANTED result passed in.
			System.out.println("권한 안내: " + ((TextView) LatestDialog().findViewById(R.id.okTextview)).getText() + " (누름, 허용)");
			LatestDialog().findViewById(R.id.okTextview).performClick();
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
			((FirstPermissionPopup) act).onRequestPermissionsResult(1000, new String[] { Manifest.permission.READ_PHONE_NUMBERS }, new int[] { PackageManager.PERMISSION_GRANTED });
			act = Follow(act);
		}
		View root = act.getWindow().getDecorView();
		System.out.println("== " + act.getClass().getSimpleName() + " ==");
		Print(root);
		// The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws on a zero
		// width or height, so the activity must have been set up and laid out by this point.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("화면: target/main.png");
		// LatestDialog can be null when no dialog was ever shown, so it is checked before
		// isShowing.
		if (LatestDialog() != null && LatestDialog().isShowing()) {
			System.out.println("== 알림창 ==");
			Print(LatestDialog().getWindow().getDecorView());
		}
		if (act instanceof Main) {
			act.findViewById(R.id.listSideBtn).performClick();
			ViewGroup content = act.findViewById(android.R.id.content);
			System.out.println("== 메뉴 ==");
			// The menu is taken as the content frame's last child because the side drawer adds its
			// panel to android.R.id.content after the activity's own layout.
			Print(content.getChildAt(content.getChildCount() - 1));
		}
	}

	// 화면이 다음 화면을 열 때까지 시간을 돌리고, 열린 화면을 띄운다.
	private Activity Follow(Activity act) throws Exception {
		// At most 50 rounds of 500 ms looper time plus 100 ms real sleep, which is 25 s of looper
		// time and about 5 s of wall time. After that the current activity is returned as it
		// stands.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(100); // Main 의 서버 읽기 스레드
			Intent next = NextStarted(act);
			if (next != null && next.getComponent() != null) {
				// The started activity is rebuilt from the class named in the intent's component
				// and receives that intent, so its extras reach it. Main also gets window focus by
				// hand so whatever it does on gaining focus runs here.
				act = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				if (act instanceof Main) {
					act.onWindowFocusChanged(true);
				}
			} else if (act instanceof Main && i > 5 || act instanceof FirstPermissionPopup) {
				return act;
			}
		}
		return act;
	}

	/**
	 * Walks the tree depth-first and prunes any view that is not VISIBLE together with its whole
	 * subtree. It prints non-empty TextView text in tree order, and that includes buttons and edit
	 * fields since they are TextViews.
	 */
	private static void Print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
