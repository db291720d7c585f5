/*
 * Builds the Font submenu for a FormatMenu and stores each action it creates in the owner's
 * fields, so the owner must build this menu before it uses those fields. Style and size actions
 * get resource keys made of "app.menu.font." plus their word, such as "app.menu.font.bold".
 */
package com.lorrerel.app;

class FontMenu extends com.lorrerel.ui.ActionMenu {
  final FormatMenu owner;

  public FontMenu(final FormatMenu owner) {
    super(new com.lorrerel.ui.ActionDescriptor("app.menu.font", FormatMenu.resources));

    this.owner = owner;

    owner.showFontsItem = new ShowFontsAction(this, "app.menu.font.show.fonts", FormatMenu.resources, owner);
    add(new com.lorrerel.ui.ActionMenuItem(owner.showFontsItem));

    // Order matters: FormatMenu reads items 1 to 4 as bold, italic, underline and strikethrough,
    // so the show-fonts item must stay at index 0.
    owner.boldItem = createStyleItem("bold");
    owner.italicItem = createStyleItem("italic");
    owner.underlineItem = createStyleItem("underline");
    owner.strikethroughItem = createStyleItem("strikethrough");

    addSeparator();

    owner.biggerItem = createSizeItem("bigger");
    owner.smallerItem = createSizeItem("smaller");

    addSeparator();

    owner.showColorsItem = new ShowColorsAction(this, "app.menu.font.show.colors", FormatMenu.resources, owner);
    add(new com.lorrerel.ui.ActionMenuItem(owner.showColorsItem));
  }

  private com.lorrerel.ui.MenuAction createStyleItem(final String which) {
    final com.lorrerel.ui.MenuAction action = new FontStyleAction(this, "app.menu.font." + which, FormatMenu.resources, which);
    // Style actions use check-box items, because FontStyleAction reads their checked state.
    add(new com.lorrerel.ui.ActionCheckBoxMenuItem(action));

    return action;
  }

  private com.lorrerel.ui.MenuAction createSizeItem(final String which) {
    final com.lorrerel.ui.MenuAction action = new FontSizeAction(
        this,
        "app.menu.font." + which,
        FormatMenu.resources,
        which);
    add(new com.lorrerel.ui.ActionMenuItem(action));

    return action;
  }
}
