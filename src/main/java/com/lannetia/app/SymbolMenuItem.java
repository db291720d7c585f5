/*
 * Menu item that keeps its Symbol and shows SymbolMenu's icon for it, so menu code can find items
 * by symbol.
 */
package com.lannetia.app;

import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.FixedSizeMenuItem;

public final class SymbolMenuItem extends FixedSizeMenuItem {
    private Symbol symbol;

    public SymbolMenuItem(Symbol symbol) {
        super(SymbolMenu.iconFor(symbol));
        this.symbol = symbol;
    }

    public final Symbol getSymbol() {
        return symbol;
    }
}
