// Stand-in for zbar's Symbol (native barcode decoder, not served): one decoded code.
package net.sourceforge.zbar;

public class Symbol {

	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	/** The decoded text. */
	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return "Symbol{" + data + "}";
	}
}
