/*
 * Button model for plain toolbar buttons that pushes a wait cursor on its button before action
 * listeners are notified and pops it in finally, so the cursor is restored even when a listener
 * throws.
 */
package com.lorrerel.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;

final class ToolBarButtonModel extends DefaultButtonModel {
	private AbstractButton button;

	ToolBarButtonModel(ToolBar toolBar, AbstractButton button) {
		this.button = button;
	}

	protected final void fireActionPerformed(ActionEvent event) {
		try {
			WaitCursorManager.pushWaitCursor(this.button);
			super.fireActionPerformed(event);
		} finally {
			WaitCursorManager.popWaitCursor(this.button);
		}
	}
}
