/*
 * Keeps the Edit menu's cut, copy, paste and clear actions in step with the caret and selection of
 * the focused text component, asking its handler whether deleting is allowed.
 */
package com.lorrerel.app;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

final class CaretStateListener implements CaretListener
{
	private TextComponentStateHandler owner;

	CaretStateListener(TextComponentStateHandler owner)
	{
		this.owner = owner;
	}

	public final void caretUpdate(CaretEvent e)
	{
		JTextComponent tc;
		// Events from unfocused components are skipped so they can't overwrite the menu state.
		if ((tc = (JTextComponent) e.getSource()).isFocusOwner())
		{
			EditMenu.cutAction.setEnabled(this.owner.canDelete(tc));
			EditMenu.copyAction.setEnabled(TextComponentStateHandler.hasSelection(tc));
			EditMenu.pasteAction.setEnabled(TextComponentStateHandler.isWritable(tc));
			EditMenu.clearAction.setEnabled(this.owner.canDelete(tc));
		}
	}
}
