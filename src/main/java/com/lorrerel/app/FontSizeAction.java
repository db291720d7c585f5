package com.lorrerel.app;

import java.awt.event.ActionEvent;

/**
 * This is the class to handle changes to the size of a displayed font.
 **/
final class FontSizeAction extends com.lorrerel.ui.MenuAction {
  private String style;
  private FontMenu fontMenu;

  FontSizeAction(final FontMenu fontMenu, final String aResourceName, final com.lorrerel.FLResources appFLResources,
      final String style) {
    super(aResourceName, appFLResources);

    this.fontMenu = fontMenu;
    this.style = style;
  }

  /**
   * Passes the size change attributes to the document window.
   */
  @Override
  public final void actionPerformed(final ActionEvent evt) {
    // The style field holds "bigger" or "smaller" here, not a text style.
    fontMenu.owner.owner.loadState(FormatMenu.sizeAttributes(style));
  }
}
