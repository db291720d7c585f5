/*
 * Puts the dialog into its automatic state. With the updating flag set, it removes the leading
 * size entry if one was added, refills the font tab from initialElement, and selects autoRadio.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoOffListener implements ActionListener {
	private ElementTextDialog owner;

	AutoOffListener(ElementTextDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Setting updating first makes the selection listeners ignore the change events that
		// populateFontTab and the radio changes fire.
		owner.updating = true;

		if (owner.autoItemAdded) {
			owner.fontTab.combo.removeItemAt(0);
			owner.autoItemAdded = false;
		}
		owner.populateFontTab(owner.fontTab, owner.initialElement);
		owner.manualRadio.setSelected(false);
		owner.autoRadio.setSelected(true);

		owner.updating = false;
	}
}
