/*
 * Displays the "barcodeID" intent extra as a 400×400 QR code at full screen brightness, in a
 * window marked FLAG_SECURE, which blocks screenshots and display on non-secure screens. The
 * activity adds itself to Main.actList and hands that list to its LCCommon before drawing.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class ImageZoom extends Activity{
	LCCommon LC = new LCCommon();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;
		ImageView iv = (ImageView) findViewById(R.id.zoomImg);

		   WindowManager.LayoutParams layout = getWindow().getAttributes();
		   layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		   getWindow().setAttributes(layout);
		   getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		try {
				// If encoding throws WriterException, the stack trace is printed and the image
				// view stays empty.
				Bitmap bitmap = new BarcodeEncoder().encodeBitmap(getIntent().getStringExtra("barcodeID"), BarcodeFormat.QR_CODE, 400, 400);
				iv.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
	}

}
