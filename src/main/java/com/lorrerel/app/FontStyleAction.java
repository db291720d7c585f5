package com.lorrerel.app;

import java.awt.event.ActionEvent;

/**
 * This is a menu action class for changing styles in a text
 **/
final class FontStyleAction extends com.lorrerel.ui.MenuAction {
	private String style;
	private FontMenu fontMenu;

	FontStyleAction(final FontMenu fontMenu, final String aResourceName, final com.lorrerel.FLResources appFLResources, final String style) {
		super(aResourceName, appFLResources);

		this.fontMenu = fontMenu;
		this.style = style;
	}

	/**
	 * Sets or clears this action's style according to the state of its check box item.
	 */
	@Override
  public final void actionPerformed(final ActionEvent evt) {
	  
	  // Get the selected state of this action's item
		final boolean set = ((com.lorrerel.ui.ActionCheckBoxMenuItem) evt.getSource()).getState();
		
		// Pass the style attributes to the document window
		fontMenu.owner.owner.loadState(FormatMenu.styleAttributes(style, set));
	}
}
