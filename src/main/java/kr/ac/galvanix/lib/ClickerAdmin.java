/*
 * Admin screen for registering a seat QR code. The button opens a dialog for a seat ID; a
 * non-blank, trimmed ID is stored in seatId and passed as the "roomid" extra to ClickerQrRead. The
 * camera permission is checked first. When it is missing, a request with code 1000 is made, and
 * onRequestPermissionsResult calls SeatQrRead again once it is granted.
 */
package kr.ac.galvanix.lib;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class ClickerAdmin extends Activity implements View.OnClickListener {
	LCCommon LC = new LCCommon();
	/**
	 * Holds the most recently built dialog.
	 */
	SunsinDialog ShowAlert;

	/**
	 * Must be filled before SeatQrRead, because the permission-result path re-enters it without
	 * asking for the ID again.
	 */
	String seatId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		// 앱 종료 시 함께 종료할 액티비티 목록에 등록
		Main.actList.add(this);
		LC.actLists = Main.actList;

		findViewById(R.id.homeBtn).setOnClickListener(this);
		findViewById(R.id.btnadminmenu1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnadminmenu1:
			// 좌석 QR코드 등록: 좌석 ID 입력
			final EditText seatEdit = new EditText(this);
			seatEdit.setHint("좌석 ID");
			ShowAlert = new SunsinDialog.Builder(this)
					.setTitle("QR코드를 등록할 좌석 ID를 입력하세요.")
					.setView(seatEdit)
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							seatId = seatEdit.getText().toString().trim();
							// Blank or whitespace-only input stops at a toast and never reaches
							// the camera step.
							if (seatId.equals("")) {
								LC.clickerToast(ClickerAdmin.this, "좌석 ID를 입력하세요.");
							} else {
								SeatQrRead();
							}
						}
					})
					.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
			ShowAlert.show();
			break;
		case R.id.homeBtn:
			finish();
			break;
		}
	}

	// 좌석에 부착할 QR코드 읽기 (카메라 권한 확인 후)
	public void SeatQrRead() {
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1000);
		} else {
			Intent qrIntent = new Intent(ClickerAdmin.this, ClickerQrRead.class);
			qrIntent.putExtra("roomid", seatId);
			startActivity(qrIntent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1000) {
			// An empty result array, as when the request is interrupted, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				SeatQrRead();
			} else {
				LC.NoticeDialog(ClickerAdmin.this, getString(R.string.permissionCamera));
			}
		}
	}
}
