package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes clicks on an OptionButton on to the parent PrintPreview.
 */
final class PreviewButtonListener implements ActionListener {
	/**
	 * The parent.
	 */
	private PrintPreview preview;

	/**
	 * Constructs a PreviewButtonListener for the given parent.
	 */
	PreviewButtonListener(PrintPreview prev) {
		preview = prev;
	}

	/**
	 * Handles action events.
	 * @param ae The event; its source is the clicked OptionButton.
	 */
	public final void actionPerformed(ActionEvent ae) {
		// The cast assumes this listener is only attached to OptionButtons; any other source
		// throws ClassCastException.
		preview.showInsertMenu((OptionButton) ae.getSource());
	}
}
