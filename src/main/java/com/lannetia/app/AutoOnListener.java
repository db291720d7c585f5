/*
 * Puts the dialog into its manual state. With the updating flag set, it inserts the localized
 * fl.auto entry at index 0 of the font tab's combo, refills the tab from elementSettings, and
 * selects manualRadio.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoOnListener implements ActionListener {
	private ElementTextDialog owner;

	AutoOnListener(ElementTextDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.updating = true;

		// autoItemAdded stops repeated clicks from inserting a second auto entry. AutoOffListener
		// clears it when it removes the entry.
		if (!owner.autoItemAdded) {
			owner.fontTab.combo.insertItemAt(ElementTextDialog.resources.getString("fl.auto"), 0);
			owner.autoItemAdded = true;
		}
		owner.populateFontTab(owner.fontTab, owner.elementSettings);
		owner.manualRadio.setSelected(true);
		owner.autoRadio.setSelected(false);

		owner.updating = false;
	}
}
