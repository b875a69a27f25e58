/*
 * Scans QR codes from the live camera preview with the ZBar ImageScanner and acts on the first
 * frame that decodes. When the intent carries a "roomid" extra, each decoded value is sent with
 * that room id to a library server endpoint, and the JSON reply is shown in a dialog. Otherwise
 * the screen closes and, if a user id and password are stored, opens ClickerWebView with the
 * decoded value. The camera is held in mCamera, released in onPause and reopened in onResume,
 * while the previewing flag gates the auto-focus loop that autoFocusCB and doAutoFocus keep
 * repeating once a second.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickerQrRead extends Activity {

	LCCommon		LC			= new LCCommon();
	SharedPreference share	= new SharedPreference();
    private AlertDialog ad;
	
	static {
		// Runs once when the class is initialised, so the native library is loaded before onCreate
		// builds any ImageScanner.
		System.loadLibrary("iconv");
	}

	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;

	ImageScanner scanner;

	/**
	 * Cleared when the camera is released or a code is found, which stops doAutoFocus from calling
	 * autoFocus. It is set back to true when onResume reopens the camera.
	 */
	boolean previewing = true;

	/**
	 * An empty value means plain scan mode. A room id switches both the on-screen message and the
	 * preview callback to seat-sync mode.
	 */
	private String strRoomid = "";

	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;

		Intent i = getIntent();
		if (i.getStringExtra("roomid") != null) {
			strRoomid = i.getStringExtra("roomid");
		}

		if (i.getStringExtra("nonFaceQRAuth") != null) {
			((TextView) findViewById(R.id.qrcodeTitle)).setText(getString(R.string.nonFaceQR));
		}

		if(!strRoomid.equals("")) {
			((TextView) findViewById(R.id.text_item_room_message)).setText("열람실 좌석에 부착할 QR코드를 읽어주세요.");
		}

		/*세로 고정*/
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		autoFocusHandler = new Handler();
		mCamera = getCameraInstance();

		/* Instance barcode scanner */
		scanner = new ImageScanner();
		// A density of 3 on both axes makes the scanner read every third line across and down,
		// giving up some accuracy for speed. Symbol type 0 applies the setting to all symbologies.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		// The preview receives both callbacks: each frame goes to previewCb, and each completed
		// focus goes to autoFocusCB.
		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		preview.addView(mPreview);

		share.putSharedPreference(ClickerQrRead.this, "iconUpdate", "true");

		//홈버튼
		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick ( View v ) {
				finish();
			}
		});
	}

	@Override
	public void onPause () {
		super.onPause();
		releaseCamera();
	}

	// onPause 에서 놓은 카메라를 다시 열어 새 미리보기에 건넨다
	@Override
	public void onResume () {
		super.onResume();
		// This branch runs only after onPause has released the camera; on first start onCreate has
		// already opened it, so it is skipped. The old preview is removed because it is bound to
		// the released camera.
		if (mCamera == null) {
			mCamera = getCameraInstance();
			previewing = true;
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
			preview.removeAllViews();
			preview.addView(mPreview);
		}
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance () {
		// Returns null when Camera.open throws, for example when another app holds the camera.
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
			
		}
		return c;
	}

	private void releaseCamera () {
		// The preview callback is cleared before release so that no further frames reach
		// previewCb. Setting mCamera to null is the condition onResume checks before reopening.
		if (mCamera != null) {
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * @description QR 코드 좌석 동기화
	 * @param roomId
	 * @param qrcodeUid
	 */
	private void QRcodeUidSave(String roomId, String qrcodeUid) {

		int paramNo;
		paramNo = 1;

		// The URL template has "%@1" and "%@2" placeholders, filled in order. For a template such
		// as ".../save?room=%@1&uid=%@2" and roomId "12", the result is room=12 followed by the
		// text-encoded uid.
		String sophiaUrl = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL+ ((LibtechGlobal) getApplication()).g_clicker_get_seat_room_qrcode_save;
		sophiaUrl = sophiaUrl.replace("%@" + paramNo, roomId);
		paramNo = paramNo + 1;
		sophiaUrl = sophiaUrl.replace("%@" + paramNo, LCCommon.TxtEncodeer(qrcodeUid));

		new QRCodeUidSave_AsyncTask().execute(sophiaUrl);
	}

    /**
     * The download runs on a background thread, and the result dialog is built in onPostExecute on
     * the UI thread.
     */
    private class QRCodeUidSave_AsyncTask extends AsyncTask<String, Integer, JSONObject> {

        JSONObject jsonobject = null;

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONmethod jParser = new JSONmethod();
            try {
                // Any failure is logged and leaves jsonobject null, so onPostExecute shows no
                // dialog at all.
                jsonobject = jParser.downloadUrl(args[0], ClickerQrRead.this);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        protected void onPostExecute ( JSONObject result ) {
            String msg;

            if (result != null) {

                // Succeeded or failed?
                String success = "false";
                try {
                    // A missing "success" key leaves success as "false", which shows the failure
                    // message. The value is compared as text, so a JSON true and the string "true"
                    // both count as success.
                    success = result.get("success").toString();
                } catch (JSONException e) {
                    Log.e("log_libraryurl", "Error parsing data " + e.toString());
                }

                if (success.equals("true")) {
                    // Succeeded..
                    msg = "QR Code 동기화 작업이 잘되었습니다.";
                } else {
                    // failed
                    msg = "에러 발생함 다시 동기화 작업 하세요.";
                }


                AlertDialog.Builder ad_confirm = new AlertDialog.Builder(ClickerQrRead.this);
                ad_confirm.setTitle("동기화 작업").setMessage(msg)
                        .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ad.cancel();
                            }
                        });
                // The dialog is kept in the ad field so that the close button's listener can
                // cancel it.
                ad = ad_confirm.create();
                ad.show();
            }
        }
    }


    private Runnable doAutoFocus = new Runnable() {

		public void run () {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {

		// The raw preview bytes are wrapped as a "Y800" greyscale image of the preview size, so
		// the scanner reads only the leading luminance plane of the frame.
		public void onPreviewFrame ( byte[] data, Camera camera ) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// A nonzero result means at least one symbol was decoded. The callback is cleared and
			// the preview is stopped first so that later frames cannot trigger repeat uploads or
			// repeat launches.
			if (result != 0) {
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				// Every decoded symbol is handled. In room mode this sends one request per symbol;
				// in scan mode finish is called and one web view is started per symbol.
				for (Symbol sym : syms) {

					if(!strRoomid.equals("")) {
						QRcodeUidSave(strRoomid, sym.getData());
					} else {
						finish();

						// The login check uses the stored user id and password. If either is
						// empty, a toast is shown instead of opening the web view.
						if (LC.GetUserRead(ClickerQrRead.this, "userid").equals("") || LC.GetUserRead(ClickerQrRead.this, "userpassword").equals("")) {

							LC.clickerToast(ClickerQrRead.this, "로그인을 먼저 하신 후, 이용하시기 바랍니다.");

						} else {
							Intent wintent = new Intent(ClickerQrRead.this, ClickerWebView.class);
							wintent.putExtra("searchpoint", LC.ClickerTypeReadingQrcode);
							wintent.putExtra("customtitle", "QR코드");// title
							wintent.putExtra("qrcodeuid", sym.getData());
							startActivity(wintent);
						}
					}
				}

			}// end of if scanner.scanimage(barcode)
		}// end of onPreviewFrame

	}; // end of callback

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {

		// Whether or not focusing succeeded, doAutoFocus is scheduled again after 1000 ms, which
		// gives a continuous focus cycle. The cycle ends once previewing is false.
		public void onAutoFocus ( boolean success, Camera camera ) {
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

}
