/*
 * Stand-in for the zbar barcode library (net.sourceforge.zbar, no registry serves it): the scan
 * settings that ClickerQrRead passes. ZXing core does the decoding (see ImageScanner).
 */
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}
