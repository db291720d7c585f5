/*
 * Menu action configured from a descriptor whose actionPerformed does nothing, in place of the
 * base class dialog.
 */
package com.lorrerel.ui;

import java.awt.event.ActionEvent;

public final class NoOpAction extends MenuAction {

	public NoOpAction(MetaAction action, ActionDescriptor resources) {
		super(resources);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Do nothing.
	}

}
