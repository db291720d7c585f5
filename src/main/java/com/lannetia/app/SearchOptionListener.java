package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import unnamed.EventHandler;

/**
 * Turns one diagram search option on or off as its check box in the search dialog is ticked, and
 * hands the changed options to the dialog's listener.
 */
final class SearchOptionListener implements ActionListener {
	private final SearchDialog dialog;
	private final DiagramSearchOption option;

	SearchOptionListener(SearchDialog dialog, DiagramSearchOption option) {
		this.dialog = dialog;
		this.option = option;
	}

	public final void actionPerformed(ActionEvent e) {
		// Entries are keyed by the option's key, so a repeated tick replaces the entry and an
		// untick removes it.
		if (((AbstractButton) e.getSource()).isSelected())
			dialog.searchOptions.put(option.getKey(), option);
		else
			dialog.searchOptions.remove(option.getKey());
		// With no listener set, the change stays in the dialog's map only.
		EventHandler listener = dialog.getListener();
		if (listener != null)
			listener.handle(dialog.searchOptions);
	}
}
