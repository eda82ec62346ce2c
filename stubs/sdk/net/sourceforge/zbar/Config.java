// Stand-in for zbar's Config (native barcode decoder, not served): the setting names ImageScanner.setConfig takes.
package net.sourceforge.zbar;

public class Config {

	/** Scan every n-th column (0 = no scanning across the rows). */
	public static final int X_DENSITY = 0x100;
	/** Scan every n-th row (0 = no scanning down the columns). */
	public static final int Y_DENSITY = 0x101;

	private Config() {
	}
}
