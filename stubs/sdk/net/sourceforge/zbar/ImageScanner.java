// Stand-in for zbar's ImageScanner (native barcode decoder, not served): decodes the frame's luminance
// (Y) plane inside the crop with ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImageScanner {

	private final Map<Integer, Integer> config = new HashMap<Integer, Integer>();
	private final MultiFormatReader reader = new MultiFormatReader();
	private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

	public ImageScanner() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	/**
	 * symbol 0 = every symbology. Only X_DENSITY / Y_DENSITY at 0 change anything here: they turn
	 * off the row-wise / column-wise pass; other densities scan every row anyway.
	 */
	public void setConfig(int symbol, int config, int value) {
		if (symbol == 0) {
			this.config.put(config, value);
		}
	}

	/** The number of codes found (0 = none), or -1 when the frame cannot be read. */
	public int scanImage(Image image) {
		results = new SymbolSet(Collections.<Symbol>emptyList());
		int w = image.getWidth();
		int h = image.getHeight();
		byte[] data = image.getData();
		if (data == null || w <= 0 || h <= 0 || data.length < w * h || !hasLumaPlane(image.getFormat())) {
			return -1;
		}
		// Crop clipped to the frame.
		int left = Math.max(0, image.getCropX());
		int top = Math.max(0, image.getCropY());
		int right = Math.min(w, image.getCropX() + image.getCropWidth());
		int bottom = Math.min(h, image.getCropY() + image.getCropHeight());
		if (right <= left || bottom <= top) {
			return 0;
		}
		int cw = right - left;
		int ch = bottom - top;

		Result found = null;
		if (density(Config.X_DENSITY) > 0) {
			found = decode(new PlanarYUVLuminanceSource(data, w, h, left, top, cw, ch, false));
		}
		if (found == null && density(Config.Y_DENSITY) > 0) {
			// Turned a quarter, so bars that run across the rows read too.
			byte[] turned = turn(data, w, left, top, cw, ch);
			found = decode(new PlanarYUVLuminanceSource(turned, ch, cw, 0, 0, ch, cw, false));
		}
		if (found == null || found.getText() == null) {
			return 0;
		}
		List<Symbol> list = new ArrayList<Symbol>();
		list.add(new Symbol(found.getText()));
		results = new SymbolSet(list);
		return list.size();
	}

	/** The codes of the last scanImage. */
	public SymbolSet getResults() {
		return results;
	}

	private int density(int key) {
		Integer v = config.get(key);
		return v == null ? 1 : v;
	}

	private Result decode(PlanarYUVLuminanceSource source) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/** The crop, turned clockwise: ch wide, cw high. */
	private static byte[] turn(byte[] data, int w, int left, int top, int cw, int ch) {
		byte[] out = new byte[cw * ch];
		for (int y = 0; y < ch; y++) {
			int row = (top + y) * w + left;
			for (int x = 0; x < cw; x++) {
				out[x * ch + (ch - 1 - y)] = data[row + x];
			}
		}
		return out;
	}

	/** Formats whose first width*height bytes are the Y plane. */
	private static boolean hasLumaPlane(String format) {
		if (format == null) {
			return false;
		}
		String f = format.toUpperCase(Locale.ROOT);
		return f.equals("Y800") || f.equals("GREY") || f.equals("Y8") || f.equals("NV21")
				|| f.equals("NV12") || f.equals("YV12") || f.equals("I420") || f.equals("YU12")
				|| f.equals("NV16") || f.equals("422P");
	}
}
