/*
 * Asks the document window to make the current text plain by passing a single "plain"=true
 * attribute to saveState.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;
import java.util.HashMap;

final class PlainTextAction extends com.lorrerel.ui.MenuAction {
	private FormatMenu menu;

	PlainTextAction(final FormatMenu menu, final String label, final com.lorrerel.FLResources appFLResources) {
		super(label, appFLResources);
		this.menu = menu;
	}

	@Override
  public final void actionPerformed(final ActionEvent e) {
		final HashMap attributes = new HashMap();
		attributes.put("plain", true);
		menu.owner.saveState(attributes);
	}
}
