/*
 * Shows a guide dialog and, when its OK text is tapped, asks for the phone permission that fits
 * the platform version before opening Main. Above Android 10 (Q) it checks READ_PHONE_NUMBERS,
 * otherwise READ_PHONE_STATE. If the permission is already granted, or is granted in the reply to
 * request code 1000, StartMain opens Main and closes this screen. A denial shows a toast and
 * finishes without opening Main.
 */
package kr.ac.galvanix.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class FirstPermissionPopup extends Activity {
    LCCommon LC = new LCCommon();
    SharedPreference share = new SharedPreference();
    AlertDialog alertDialog;

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Main.actList.add(this);
        LC.actLists = Main.actList;

        View guideView = View.inflate(FirstPermissionPopup.this, R.layout.permission_guide, null);

        final AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
        // show() creates and displays the dialog first, and setContentView then swaps in the guide
        // layout. The OK text is therefore looked up through guideView rather than the activity.
        alertDialog = adBuilder.show();		//	다이얼로그 객체 생성
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000ff00));
        alertDialog.setContentView(guideView);

        TextView ok_textview = (TextView) guideView.findViewById(R.id.okTextview);
        ok_textview.setOnClickListener(new View.OnClickListener() {
            public void onClick ( View v ) {
                CheckPermission();
            }
        });
    }

    public void CheckPermission() {
        // SDK_INT greater than Q means API level 30 and above.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if(checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_NUMBERS},1000);
            } else {
                // Permission already granted
                StartMain();
            }
        } else {
            if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},1000);
            } else {
                // Permission already granted
                StartMain();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults ) {
        // 1000 must match the request code passed in CheckPermission. An empty grantResults, as
        // from an interrupted request, is treated as a denial.
        if(requestCode == 1000) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                StartMain();
            } else {
                // If user denied the permission
                LC.clickerToast(this,"필수 권한을 허용하지 않았습니다.");
                finish();
            }
        }
    }

    // 화면이 끝나면 안내 다이얼로그도 닫는다
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guide dialog is dismissed here so it is not left open on a destroyed activity,
        // whether the screen ends through StartMain or through a denial.
        alertDialog.dismiss();
    }

    private void StartMain() {
        // finish follows startActivity so that pressing back from Main does not return to this
        // popup.
        startActivity(new Intent(FirstPermissionPopup.this, Main.class));
        finish();

    }
}
