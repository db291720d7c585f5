/*
 * Shows a font chooser seeded with the format menu's cached family, style bits and size, and on
 * acceptance sends the document window only the attributes that changed.
 */
package com.lorrerel.app;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.HashMap;

final class ShowFontsAction extends com.lorrerel.ui.MenuAction {
  private FontMenu fontMenu;

  ShowFontsAction(final FontMenu fontMenu, final String aResourceName, final com.lorrerel.FLResources appFLResources,
      final FormatMenu menu) {
    super(aResourceName, appFLResources);
    this.fontMenu = fontMenu;
  }

  @Override
  public final void actionPerformed(final ActionEvent evt) {
    // Suppression wraps the dialog; showDialog returns only after the dialog closes, so clearing
    // it right after covers both accept and cancel.
    com.lorrerel.ui.PopupLayer.setSuppressed(true);

    final unnamed.FontChooser fc = new unnamed.FontChooser(fontMenu.owner.owner.getFrame());

    final boolean accepted = fc.showDialog(
        fontMenu.owner.fontFamily,
        fontMenu.owner.styleFlags,
        fontMenu.owner.fontSize);

    com.lorrerel.ui.PopupLayer.setSuppressed(false);

    if (accepted) {
      final HashMap attributes = new HashMap();

      int fontSize = fc.getFontSize();
      // The size and family are sent only if they differ from the cached values.
      boolean set = fontMenu.owner.fontSize != fontSize;
      if (set) {
        attributes.put("fontsize", Integer.valueOf(fontSize));
      }

      String fontFamily = fc.getFontName();
      set = !fontMenu.owner.fontFamily.equals(fontFamily);
      if (set) {
        attributes.put("fontfamily", fontFamily);
      }

      int fontStyle = fc.getFontStyle();

      // Bold and italic are compared bit by bit: cached BOLD (1) against a chosen BOLD|ITALIC (3)
      // sends only posture=OBLIQUE_POSTURE.
      set = (fontMenu.owner.styleFlags & Font.BOLD) != (fontStyle & Font.BOLD);
      if (set) {
        attributes.put("weight", (fontStyle & Font.BOLD) != 0 ? FormatMenu.BOLD_WEIGHT
            : FormatMenu.REGULAR_WEIGHT);
      }

      set = (fontMenu.owner.styleFlags & Font.ITALIC) != (fontStyle & Font.ITALIC);
      if (set) {
        attributes.put("posture", (fontStyle & Font.ITALIC) != 0 ? FormatMenu.OBLIQUE_POSTURE
            : FormatMenu.REGULAR_POSTURE);
      }

      // Nothing is sent when every value matches the cached state.
      if (attributes.size() > 0) {
        fontMenu.owner.owner.loadState(attributes);
      }
    }
  }
}
