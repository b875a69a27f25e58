/*
 * Stand-in for the zbar barcode library (net.sourceforge.zbar, no registry serves it): a camera frame
 * to scan. In the "Y800" format the first width * height bytes are the luminance plane (the camera's
 * NV21 preview frame starts with it); it is the only format scanned.
 */
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
