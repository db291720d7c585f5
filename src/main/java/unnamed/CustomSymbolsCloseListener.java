/*
 * When the dialog's window closes, stops that window observing custom-symbol changes of the
 * dialog's document.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CustomSymbolsCloseListener extends WindowAdapter {
	CustomSymbolsCloseListener(CustomSymbolsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent we) {
		// The window from the event is the observer removed; the stored dialog supplies only the
		// document.
		NotificationCenter.getInstance().removeObserver((CustomSymbolsDialog) we.getWindow(), "CUSTOM_SYMBOLS_CHANGED",
				dialog.fDocument);
	}

	private CustomSymbolsDialog dialog;
}
