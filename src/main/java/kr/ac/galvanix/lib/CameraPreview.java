/*
 * Shows a camera preview on a SurfaceView using a camera and callbacks handed in by the caller.
 * surfaceCreated attaches the surface as the preview display. surfaceChanged follows creation and
 * every size change, and restarts the preview with rotation, the frame callback and one focus
 * request. The camera is neither opened nor released here.
 */
package kr.ac.galvanix.lib;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/*----------------------------------------------------------------
 * QR 코드 화면(ClickerQrRead)의 카메라 미리보기 View 이다.
 * 미리보기 화면(frame)은 previewCallback 으로, 초점 결과는 autoFocusCallback 으로 넘긴다.
 * ----------------------------------------------------------------*/
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera mCamera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		// Without this registration none of the surface methods below are called.
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 크기가 바뀌면 미리보기를 다시 시작한다.
		try {
			// The preview is stopped before it is reconfigured, since the settings are applied
			// while it is idle.
			mCamera.stopPreview();
			mCamera.setDisplayOrientation(90); // 세로 고정 화면
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			// Each call asks for focus once, and the outcome goes to autoFocusCallback.
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// 카메라 해제는 ClickerQrRead.onPause 에서 한다.
	}
}
