/*
 * Builds the Format menu and caches the current text's color, family, size, bold/italic bits and
 * link flag, which its actions read as starting values. Its items stay disabled while no sub-menu
 * listener is registered. Menu events are forwarded to the registered listeners, and
 * updateFromAttributes syncs the style check boxes and the cached values from an attribute map.
 * Actions turn user choices into attribute maps built by sizeAttributes and styleAttributes and
 * hand them to the owning DocumentWindow.
 */
package com.lorrerel.app;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.jetbrains.annotations.Nullable;

/**
 * A class to create a menu for text formatting
 **/
public class FormatMenu extends com.lorrerel.ui.ActionMenu implements MenuListener {
  private static AbstractApplication application = AbstractApplication.getInstance();
  public static final com.lorrerel.FLResources resources = AbstractApplication.getAppResources();

  /**
   * The actions send their attribute maps here; the constructor accepts null.
   */
  DocumentWindow owner;
  private com.lorrerel.ui.ActionMenu fontMenu;
  /**
   * Whether this set is empty decides whether items are enabled and whether menu events are
   * forwarded.
   */
  private HashSet menuListeners = new HashSet();
  /**
   * The font and color dialogs read these cached values as starting points and compare against
   * them to skip unchanged attributes.
   */
  Color textColor = Color.BLACK;
  String fontFamily = "Monospaced";
  int fontSize = 12;
  /**
   * Holds only the Font.BOLD and Font.ITALIC bits; underline and strikethrough are not tracked
   * here.
   */
  int styleFlags = 0;
  /**
   * HypertextLinkAction reads this flag: true makes it send link=false.
   */
  boolean linked;

  com.lorrerel.ui.MenuAction showFontsItem;
  com.lorrerel.ui.MenuAction boldItem;
  com.lorrerel.ui.MenuAction italicItem;
  com.lorrerel.ui.MenuAction underlineItem;
  com.lorrerel.ui.MenuAction strikethroughItem;
  com.lorrerel.ui.MenuAction biggerItem;
  com.lorrerel.ui.MenuAction smallerItem;
  com.lorrerel.ui.MenuAction showColorsItem;
  private com.lorrerel.ui.MenuAction plainTextItem;
  private com.lorrerel.ui.MenuAction hypertextLinkItem;

  /**
   * Float forms of the TextAttribute constants, put into attribute maps by ShowFontsAction.
   */
  public static final float BOLD_WEIGHT = TextAttribute.WEIGHT_BOLD;
  public static final float REGULAR_WEIGHT = TextAttribute.WEIGHT_REGULAR;
  public static final float OBLIQUE_POSTURE = TextAttribute.POSTURE_OBLIQUE;
  public static final float REGULAR_POSTURE = TextAttribute.POSTURE_REGULAR;

  public FormatMenu(@Nullable final DocumentWindow owner) {
    super(new com.lorrerel.ui.ActionDescriptor("app.menu.format", AbstractApplication.getAppResources()));

    this.owner = owner;

    // Font ActionMenu 
    fontMenu = new FontMenu(this);
    // FontMenu's constructor has already filled showFontsItem through showColorsItem, so
    // setItemsEnabled below can use them.
    add(fontMenu);

    addSeparator();

    plainTextItem = new PlainTextAction(this, "app.menu.make.plain.text", resources);
    add(new com.lorrerel.ui.ActionMenuItem(plainTextItem));

    hypertextLinkItem = new HypertextLinkAction(this, "app.menu.edit.hypertext.link", resources);
    add(new com.lorrerel.ui.ActionMenuItem(hypertextLinkItem));

    addMenuListener(this);

    // Items start disabled because no listener is registered yet.
    setItemsEnabled(false);
  }

  public final void registerItems(final com.lorrerel.ui.PopupLayer layer) {
    layer.addExcludedClass(FormatMenu.class);
    layer.addExcludedClass(FontMenu.class);

    // All ten actions must already exist, so this is called only after construction.
    layer.addAction(showFontsItem);
    layer.addAction(boldItem);
    layer.addAction(italicItem);
    layer.addAction(underlineItem);
    layer.addAction(strikethroughItem);
    layer.addAction(biggerItem);
    layer.addAction(smallerItem);
    layer.addAction(showColorsItem);
    layer.addAction(plainTextItem);
    layer.addAction(hypertextLinkItem);
  }

  /**
   * Any addition enables every item; adding the same listener twice keeps one entry because the
   * set holds it once.
   */
  public final void addSubMenuListener(final MenuListener listener) {
    menuListeners.add(listener);
    setItemsEnabled(true);
  }

  public final void removeSubMenuListener(final MenuListener listener) {
    menuListeners.remove(listener);
    // Items are disabled only when the last listener is removed.
    if (menuListeners.size() == 0) {
      setItemsEnabled(false);
    }
  }

  private void setItemsEnabled(final boolean enabled) {
    showFontsItem.setEnabled(enabled);
    boldItem.setEnabled(enabled);
    italicItem.setEnabled(enabled);
    underlineItem.setEnabled(enabled);
    strikethroughItem.setEnabled(enabled);
    biggerItem.setEnabled(enabled);
    smallerItem.setEnabled(enabled);
    showColorsItem.setEnabled(enabled);
    plainTextItem.setEnabled(enabled);
    hypertextLinkItem.setEnabled(enabled);
  }

  @Override
  public void menuSelected(final MenuEvent e) {
    if (menuListeners.size() > 0) {
      setItemsEnabled(true);
      for (final Iterator i = menuListeners.iterator(); i.hasNext();) {
        final MenuListener listener = (MenuListener) i.next();
        listener.menuSelected(e);
      }
    } else {
      // With no listener, the four style check boxes (font menu indexes 1 to 4) are cleared before
      // everything is disabled.
      final JMenuItem mItem = fontMenu.getItem(1);
      mItem.setSelected(false);

      final JMenuItem iItem = fontMenu.getItem(2);
      iItem.setSelected(false);

      final JMenuItem uItem = fontMenu.getItem(3);
      uItem.setSelected(false);

      final JMenuItem fItem = fontMenu.getItem(4);
      fItem.setSelected(false);

      setItemsEnabled(false);
    }
  }

  @Override
  public void menuDeselected(final MenuEvent e) {
    if (menuListeners.size() > 0) {
      for (final Iterator i = menuListeners.iterator(); i.hasNext();) {
        final MenuListener listener = (MenuListener) i.next();
        listener.menuDeselected(e);
      }
      // Items are re-enabled after the listeners run, so a listener that disables them here has no
      // lasting effect.
      setItemsEnabled(true);
    }
  }

  @Override
  public void menuCanceled(final MenuEvent e) {
    if (menuListeners.size() > 0) {
      for (final Iterator i = menuListeners.iterator(); i.hasNext();) {
        final MenuListener listener = (MenuListener) i.next();
        listener.menuCanceled(e);
      }
    }
  }

  public final int listenerCount() {
    return menuListeners.size();
  }

  public final void updateFromAttributes(final HashMap attributes, final boolean enableMenus) {
    // The bits are rebuilt from scratch: styleFlags is reset, then the bold and italic bits are
    // ORed back in.
    styleFlags = 0;

    final Float weight = (Float) attributes.get("weight");
    // Bold counts only when weight equals WEIGHT_BOLD exactly (2.0); a heavier weight leaves it
    // unchecked.
    final boolean boldSelected = weight != null && weight.floatValue() == TextAttribute.WEIGHT_BOLD.floatValue();
    final JMenuItem mItem = fontMenu.getItem(1);
    mItem.setSelected(boldSelected);
    if (boldSelected) {
      styleFlags |= Font.BOLD;
    }

    final Float posture = (Float) attributes.get("posture");
    final boolean italicSelected = posture != null && posture.floatValue() == TextAttribute.POSTURE_OBLIQUE.floatValue();
    final JMenuItem iItem = fontMenu.getItem(2);
    iItem.setSelected(italicSelected);
    if (italicSelected) {
      styleFlags |= Font.ITALIC;
    }

    // Each value is cast to its expected type, so a different type under a key throws
    // ClassCastException; underline counts only when the value is 1.
    final Integer underline = (Integer) attributes.get("underline");
    final JMenuItem uItem = fontMenu.getItem(3);
    uItem.setSelected(underline != null && underline.intValue() == 1);

    final Boolean strikethrough = (Boolean) attributes.get("strikethrough");
    final JMenuItem fItem = fontMenu.getItem(4);
    fItem.setSelected(strikethrough != null && strikethrough);

    final String fontFamily = (String) attributes.get("fontfamily");
    // Missing keys fall back to "Sans Serif", size 12 and black.
    this.fontFamily = fontFamily == null ? "Sans Serif" : fontFamily;

    final Integer fontSize = (Integer) attributes.get("fontsize");
    this.fontSize = fontSize == null ? 12 : fontSize.intValue();

    final Color textColor = (Color) attributes.get("fgcolor");
    this.textColor = textColor == null ? Color.BLACK : textColor;

    final Boolean link = (Boolean) attributes.get("link");
    linked = link != null && link.booleanValue();

    // Passing true leaves the enabled state as it is; it does not enable any items.
    if (!enableMenus) {
      setItemsEnabled(false);
    }
  }

  /**
   * Returns one Boolean.TRUE entry keyed by the operation, e.g. "bigger" gives {bigger=true}; any
   * other value gives an empty map.
   */
  public static HashMap sizeAttributes(final String sizeOp) {
    final HashMap attributes = new HashMap();

    if (sizeOp.equals("bigger")) {
      attributes.put("bigger", Boolean.TRUE);
    }

    if (sizeOp.equals("smaller")) {
      attributes.put("smaller", Boolean.TRUE);
    }

    return attributes;
  }

  /**
   * Matches exact names; underline is stored as the int 1 or 0 and strikethrough as a Boolean,
   * which is the form updateFromAttributes reads back.
   */
  private static void putStyle(final HashMap attributes, final String style, final boolean set) {
    if (style.equals("bold")) {
      attributes.put("weight", set ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
    }
    if (style.equals("italic")) {
      attributes.put("posture", set ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
    }
    if (style.equals("underline")) {
      attributes.put("underline", set ? 1 : 0);
    }
    if (style.equals("strikethrough")) {
      attributes.put("strikethrough", set);
    }
  }

  /**
   * Uses substring tests, so "bolditalic" yields both weight and posture; ("italic", false) gives
   * {posture=POSTURE_REGULAR}.
   */
  public static HashMap styleAttributes(final String styleOp, final boolean set) {
    final HashMap attributes = new HashMap();

    if (styleOp.indexOf("bold") != -1) {
      putStyle(attributes, "bold", set);
    }
    if (styleOp.indexOf("italic") != -1) {
      putStyle(attributes, "italic", set);
    }
    if (styleOp.indexOf("underline") != -1) {
      putStyle(attributes, "underline", set);
    }
    if (styleOp.indexOf("strikethrough") != -1) {
      putStyle(attributes, "strikethrough", set);
    }

    return attributes;
  }
}
