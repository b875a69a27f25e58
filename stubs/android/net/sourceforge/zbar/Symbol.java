/*
 * Stand-in for the zbar barcode library (net.sourceforge.zbar, no registry serves it): one decoded code.
 */
package net.sourceforge.zbar;

public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
