/*
 * Tests the QR reader screen, which decodes frames handed to it by the shadowed camera. Frame
 * builds a white luminance image of the preview size and, when text is given, draws a 300x300 QR
 * code at a fixed offset. ShowToCamera creates the preview surface, takes the screen's camera by
 * reflection and passes the frame to its preview callback. The first test checks the pages opened
 * for seat codes and for visit URLs on and off the server, scanning after pause and resume, and
 * the camera permission path from Main. The second signs in as admin on an NFC device and saves a
 * seat's QR code on the server.
 */
package kr.ac.galvanix.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class QrTest extends AppTest {
	// 카메라 미리보기 크기의 Y800(밝기) 화면, text 가 있으면 그 QR 코드를 가운데에 담는다
	static byte[] Frame(Camera.Size size, String text) throws Exception {
		// One byte per pixel, width times height; 255 is white and 0 black.
		byte[] y = new byte[size.width * size.height];
		Arrays.fill(y, (byte) 255);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			// m.get takes x then y, so column c and row r land at index (r + 90) * width + c +
			// 170; the preview must be at least 470 wide and 390 high, or the index runs past the
			// array.
			for (int r = 0; r < 300; r++)
				for (int c = 0; c < 300; c++)
					if (m.get(c, r)) y[(r + 90) * size.width + c + 170] = 0;
		}
		return y;
	}

	// 미리보기 화면(CameraPreview)이 생기면 카메라가 화면을 하나 넘긴다
	static void ShowToCamera(ClickerQrRead qr, String text) throws Exception {
		CameraPreview preview = (CameraPreview) ((FrameLayout) qr.findViewById(R.id.cameraPreview)).getChildAt(0);
		// surfaceCreated then surfaceChanged is the order a real surface gives, after which the
		// preview callback can receive frames.
		preview.surfaceCreated(preview.getHolder());
		preview.surfaceChanged(preview.getHolder(), PixelFormat.OPAQUE, 480, 640);
		// The screen's camera is read by reflection, so the frame goes to the camera the screen
		// actually opened.
		Camera camera = ReflectionHelpers.getField(qr, "mCamera");
		// The frame is sized from the camera's own preview size, so it matches the size the
		// decoder reads.
		shadowOf(camera).invokePreviewCallback(Frame(camera.getParameters().getPreviewSize(), text));
		Idle();
	}

	// 14: QR 코드 읽기 (좌석 QR 은 서버의 QR 페이지, 방문 등록 QR 은 그 주소로)
	@Test
	public void QrCodeOpensItsPage() throws Exception {
		SignIn(Robolectric.setupActivity(Activity.class), "2023001", "pass1234");
		ClickerQrRead qr = Start(ClickerQrRead.class, new Intent().putExtra("nonFaceQRAuth", "true"));
		ShowToCamera(qr, null);
		// A blank frame decodes nothing, so the screen stays open and starts nothing.
		assertFalse(qr.isFinishing());
		assertNull(NextStarted(qr));

		ShowToCamera(qr, "QR-1005");
		assertTrue(qr.isFinishing());
		String url = Loaded(NextStarted(qr));
		assertTrue(url, url.startsWith(server.url() + "/Rfid/SearchQR/QR-1005?devicename=android"));
		// userId and userpass are sent encrypted; decrypting them gives back the signed-in
		// account.
		assertEquals("2023001", LC.GetSpongeDecryptString(Uri.parse(url).getQueryParameter("userId")));
		assertEquals("pass1234", LC.GetSpongeDecryptString(Uri.parse(url).getQueryParameter("userpass")));

		qr = Start(ClickerQrRead.class, new Intent());
		// A visit URL on the app's own server gets the encrypted user id filled into its userid
		// parameter.
		ShowToCamera(qr, server.url() + "/clicker/doAddVisitUser/7?userid=");
		url = Loaded(NextStarted(qr));
		assertTrue(url, url.startsWith(server.url() + "/clicker/doAddVisitUser/7?userid="));
		assertEquals("2023001", LC.GetSpongeDecryptString(Uri.parse(url).getQueryParameter("userid")));
		// 다른 곳의 방문 등록 주소에는 아이디를 붙이지 않는다
		qr = Start(ClickerQrRead.class, new Intent());
		ShowToCamera(qr, "http://other.example/clicker/doAddVisitUser/7?userid=");
		assertEquals("http://other.example/clicker/doAddVisitUser/7?userid=", Loaded(NextStarted(qr)));

		// 잠시 다른 화면에 다녀와도(onPause → onResume) 카메라가 다시 읽는다
		ActivityController<ClickerQrRead> back = Robolectric.buildActivity(ClickerQrRead.class, new Intent()).setup();
		// pause then resume checks that the camera is taken up again, so the next frame is still
		// read.
		back.pause().resume();
		ShowToCamera(back.get(), "QR-1005");
		assertTrue(back.get().isFinishing());

		// 비대면 출입QR: 카메라 권한을 묻고 허락받은 뒤에도 그 화면으로 연다
		Main main = StartMain();
		// Earlier started intents are cleared so the next one read comes from this click.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.nonFaceQRImg).performClick();
		NextStarted(main); // 시스템의 권한 요청 화면
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// Granting the permission and calling the result callback directly takes the place of the
		// user's answer in the system dialog.
		main.onRequestPermissionsResult(1000, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("true", NextStarted(main).getStringExtra("nonFaceQRAuth"));
	}

	// 15: 관리자가 좌석 ID 를 넣고 좌석에 붙일 QR 코드를 읽으면 서버에 저장된다
	@Test
	public void AdminSavesSeatQrCode() throws Exception {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true); // 관리자 메뉴는 NFC 단말에서만
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		SignIn(Robolectric.setupActivity(Activity.class), "admin", "admin1234");
		Main main = StartMain();
		View adminLayout = main.findViewById(R.id.adminLayout);
		Await(() -> adminLayout.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, adminLayout.getVisibility());
		adminLayout.performClick();
		Intent menu = NextStarted(main);
		assertEquals(ClickerAdmin.class.getName(), menu.getComponent().getClassName());
		ClickerAdmin admin = Start(ClickerAdmin.class, menu);
		admin.findViewById(R.id.btnadminmenu1).performClick();
		ClickDialog(1);
		// Confirming with an empty field gives this toast and opens nothing.
		assertEquals("좌석 ID를 입력하세요.", ToastText());

		admin.findViewById(R.id.btnadminmenu1).performClick();
		((EditText) ((LinearLayout) LatestDialog().findViewById(R.id.sb_dialog_view_layout)).getChildAt(0)).setText("1005");
		// The typed seat ID goes into the first child of the dialog's view layout before
		// confirming.
		ClickDialog(1);
		Intent read = NextStarted(admin);
		// The typed seat ID is passed on to the reader as roomid.
		assertEquals("1005", read.getStringExtra("roomid"));
		ClickerQrRead qr = Start(ClickerQrRead.class, read);
		assertEquals("열람실 좌석에 부착할 QR코드를 읽어주세요.", ((TextView) qr.findViewById(R.id.text_item_room_message)).getText().toString());
		ShowToCamera(qr, "QR-1005");
		// With a roomid the read code is saved on the server under that seat, and a message dialog
		// confirms it.
		assertEquals("QR-1005", server.qrOf("1005"));
		assertEquals("QR Code 동기화 작업이 잘되었습니다.", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
}
