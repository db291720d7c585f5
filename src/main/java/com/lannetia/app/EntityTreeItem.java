/*
 * A menu item that shows a named item's text with an icon and keeps the item so a handler can get
 * it back.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.NamedItem;
import com.lorrerel.graph.GraphRes;
import com.lorrerel.ui.ActionMenuItem;

import javax.swing.Icon;

public final class EntityTreeItem extends ActionMenuItem {
    public EntityTreeItem(final NamedItem item, final FLResources resources) {
        super(item.toString(), true);
        this.item = item;
        // The icon path is read from graph resources under the item's key plus ".iconPath", then
        // loaded through the given resources.
        final Icon icon = resources.loadIcon(GraphRes.instance.getString(this.item.getKey() + ".iconPath"));
        this.setIcon(icon);
    }

    public final NamedItem getItem() {
        return this.item;
    }

    public final String toString() {
        return this.getText();
    }

    private NamedItem item;
}
