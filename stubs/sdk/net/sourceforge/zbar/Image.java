// Stand-in for zbar's Image (native barcode decoder, not served): a camera frame with its size, pixel
// format and crop, handed to ImageScanner.scanImage.
package net.sourceforge.zbar;

public class Image {

	private final int width;
	private final int height;
	private final String format;
	private byte[] data;
	private int cropX;
	private int cropY;
	private int cropW;
	private int cropH;

	/** format is a four-letter code: "Y800" (grey), or a YUV one with the Y plane first ("NV21"...). */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
		cropW = width;
		cropH = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/** The part of the frame to scan, in frame pixels. */
	public void setCrop(int x, int y, int w, int h) {
		cropX = x;
		cropY = y;
		cropW = w;
		cropH = h;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	String getFormat() {
		return format;
	}

	byte[] getData() {
		return data;
	}

	int getCropX() {
		return cropX;
	}

	int getCropY() {
		return cropY;
	}

	int getCropWidth() {
		return cropW;
	}

	int getCropHeight() {
		return cropH;
	}
}
