/*
 * Stand-in for the zbar barcode library (net.sourceforge.zbar, no registry serves it): the codes found
 * by the last scan.
 */
package net.sourceforge.zbar;

import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
	private final List<Symbol> symbols;

	SymbolSet(List<Symbol> symbols) {
		this.symbols = symbols;
	}

	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
