/*
 * Toolbar toggle button that shows a wait cursor while item-state listeners run, popping it in
 * finally so that a throwing listener cannot leave it set.
 */
package com.lorrerel.ui;

import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.JToggleButton;

final class ToolBarToggleButton extends JToggleButton {

	ToolBarToggleButton(ToolBar toolBar, Action toggleAction) {
		super(toggleAction);
	}

	protected final void fireItemStateChanged(ItemEvent event) {
		try {
			WaitCursorManager.pushWaitCursor(this);
			super.fireItemStateChanged(event);
		} finally {
			WaitCursorManager.popWaitCursor(this);
		}
	}
}
