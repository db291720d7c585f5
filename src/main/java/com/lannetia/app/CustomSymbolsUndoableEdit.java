package com.lannetia.app;

import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;

import com.lorrerel.symbol.Symbol;

import unnamed.Notification;
import unnamed.NotificationCenter;

/**
 * Records custom symbols that were added to (or, for a delete, disabled in) the document's symbol
 * table. The change itself is made before the edit is built; undo reverses it and redo makes it
 * again. With relayout set, undo and redo also ask for a layout, since vertices showed the
 * symbols.
 */
public final class CustomSymbolsUndoableEdit extends AbstractUndoableEdit {
	private final FLDocument document;
	private final Vector<Symbol> symbols;
	private final boolean deleteOp;
	private final boolean relayout;
	/**
	 * Whether the symbols are out of the table now: the notification tells observers so.
	 */
	private boolean removed;

	public CustomSymbolsUndoableEdit(FLDocument document, Vector<Symbol> symbols, boolean deleteOp, boolean relayout) {
		this.document = document;
		// A copy, so later changes to the caller's vector do not change what undo and redo act on.
		this.symbols = new Vector<Symbol>(symbols);
		this.deleteOp = deleteOp;
		this.relayout = relayout;
		// Starts true for a delete, because the symbols were disabled before this edit was built.
		this.removed = deleteOp;
	}

	@Override
	public final void undo() {
		super.undo();
		// Undo does the opposite of the original change: a delete is restored and an add is
		// disabled.
		apply(!deleteOp);
	}

	@Override
	public final void redo() {
		super.redo();
		apply(deleteOp);
	}

	private void apply(boolean disable) {
		// Set before the loop so that the notification posted at the end reports the new state.
		removed = disable;
		for (Symbol symbol : symbols) {
			if (disable)
				document.getSymbolManager().disableSymbol(symbol);
			else
				document.getSymbolManager().restoreSymbol(symbol);
		}
		if (relayout)
			document.requestAnimatedLayout(true);
		// Delivered directly rather than queued, so observers see the change before undo or redo
		// returns.
		postChange(false);
	}

	/**
	 * Tells the document's observers that its custom symbols changed: at once, or through
	 * NotificationCenter.postNotification when queued (which still delivers at once on the event
	 * dispatch thread).
	 */
	public final void postChange(boolean queued) {
		// The extra holds whether the symbols were removed and the symbols themselves.
		Notification notification = new Notification(FLDocument.CUSTOM_SYMBOLS_CHANGED, document,
				new Object[] { Boolean.valueOf(removed), symbols });
		if (queued)
			NotificationCenter.getInstance().postNotification(notification);
		else
			NotificationCenter.getInstance().deliver(notification);
	}
}
