/*
 * Toggles the hyperlink attribute: it sends link=false when the format menu marks the text as
 * linked and link=true otherwise, through saveState rather than loadState.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;
import java.util.HashMap;

final class HypertextLinkAction extends com.lorrerel.ui.MenuAction {
	private FormatMenu menu;

	HypertextLinkAction(final FormatMenu menu, final String label, final com.lorrerel.FLResources appFLResources) {
		super(label, appFLResources);
		this.menu = menu;
	}

	@Override
  public final void actionPerformed(final ActionEvent evt) {
		final HashMap attributes = new HashMap();
		attributes.put("link", menu.linked ? Boolean.FALSE : Boolean.TRUE);
		menu.owner.saveState(attributes);
	}
}
