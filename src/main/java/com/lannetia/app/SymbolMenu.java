/*
 * Popup button for choosing a symbol; its face shows the current symbol's icon. The menu holds
 * NONE, INHERITED when requested, ADD, a separator, and one item per symbol of the dingbat,
 * writing and flowchart generators, in that order. Every item fires the one action given at
 * construction, including items inserted later through addSymbol. iconFor renders both the button
 * face and each SymbolMenuItem, so they share iconSize.
 */
package com.lannetia.app;

import com.lorrerel.symbol.FlowchartSymbolGenerator;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.symbol.SymbolGenerator;
import com.lorrerel.symbol.SymbolSpec;
import com.lorrerel.symbol.dingbat.DingbatSymbolGenerator;
import com.lorrerel.symbol.writing.WritingSymbolGenerator;
import com.lorrerel.ui.PopupButton;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

import unnamed.Vector2i;

public final class SymbolMenu extends PopupButton {
    private static Edition defaultStyle;
    /**
     * Shared by every rendered icon, both on the button face and in the menu items.
     */
    private static Vector2i iconSize;
    /**
     * Changes only through setSymbol; choosing a menu item here just fires the action.
     */
    private Symbol symbol;
    private AbstractAction action;

    static {
        defaultStyle = Edition.getInstance();
        iconSize = new Vector2i(28, 20);
    }

    public SymbolMenu(Symbol symbol1, boolean hasInheritedItem, boolean hasADDItem, AbstractAction action1) {
        super(iconFor(symbol1), 17);
        symbol = symbol1;
        action = action1;

        // The button starts disabled.
        this.setEnabled(false);

        // These fixed items come first, and getCustomInsertIndex looks for the ADD item among
        // them.
        this.addItemWithTooltip(Symbol.NONE, action1, null);
        if (hasInheritedItem) {
            this.addItemWithTooltip(Symbol.INHERITED, action1, null);
        }
        this.addItemWithTooltip(Symbol.ADD, action1, null);
        this.getPopupMenu().addSeparator();

        final Edition temp = defaultStyle;
        this.addGeneratorItems(DingbatSymbolGenerator.getInstance(), action1, null);
        this.addGeneratorItems(WritingSymbolGenerator.getInstance(), action1, null);
        this.addGeneratorItems(FlowchartSymbolGenerator.getInstance(), action1, null);
    }

    public final AbstractAction getSymbolAction() {
        return action;
    }

    /**
     * Appends at the end, after all generator items.
     */
    public final void addItem(Symbol symbol1, AbstractAction action1) {
        this.addItemWithTooltip(symbol1, action1, null);
    }

    /**
     * Custom symbols go right after the ADD item, or at the end of a menu without one.
     */
    public final int getCustomInsertIndex() {
        // With NONE, INHERITED and ADD at positions 0 to 2 this returns 3; without INHERITED it
        // returns 2. ADD is matched by identity.
        final Component[] components = this.getPopupMenu().getComponents();
        for (int i = 0; i < components.length; ++i) {
            if (components[i] instanceof SymbolMenuItem && ((SymbolMenuItem) components[i]).getSymbol() == Symbol.ADD) {
                return i + 1;
            }
        }
        return components.length;
    }

    /**
     * Inserts an item for the symbol at the given place, with the menu's action.
     */
    public final void addSymbol(Symbol symbol1, int index) {
        // The index counts every popup component, the separator included, which matches what
        // getCustomInsertIndex returns.
        final SymbolMenuItem menuItem = new SymbolMenuItem(symbol1);
        menuItem.addActionListener(action);
        this.getPopupMenu().insert(menuItem, index);
    }

    private void addGeneratorItems(SymbolGenerator generator, AbstractAction action1, String tooltip) {
        final Iterator iterator = generator.getSymbols().iterator();
        while (iterator.hasNext()) {
            final SymbolSpec symbolSpec = (SymbolSpec)iterator.next();
            // Each spec becomes a Symbol built from its generator and name, in the generator's own
            // order.
            this.addItemWithTooltip(new Symbol(generator, symbolSpec.getName()), action1, null);
        }
    }

    private void addItemWithTooltip(Symbol symbol1, AbstractAction action1, String tooltip) {
        final SymbolMenuItem menuItem = new SymbolMenuItem(symbol1);
        // A non-null tooltip makes the item a disabled entry carrying that text; every call in
        // this class passes null.
        if (tooltip != null) {
            menuItem.setEnabled(false);
            menuItem.setToolTipText(tooltip);
        }
        menuItem.addActionListener(action1);
        this.getPopupMenu().add(menuItem);
    }

    public final void removeItem(Symbol symbol1) {
        final JPopupMenu popupMenu = this.getPopupMenu();
        // Matches are gathered first and removed afterwards, so every item whose symbol equals the
        // argument goes, duplicates included.
        final Set itemsToRemove = new HashSet();
        Component[] components;
        for (int length = (components = popupMenu.getComponents()).length, i = 0; i < length; ++i) {
            final Component component = components[i];
            if (component instanceof SymbolMenuItem) {
                final SymbolMenuItem symbolMenuItem = (SymbolMenuItem)component;
                // Matched with equals, unlike the identity test in getCustomInsertIndex.
                if (symbolMenuItem.getSymbol().equals(symbol1)) {
                    itemsToRemove.add(component);
                }
            }
        }
        final Iterator iterator = itemsToRemove.iterator();
        while (iterator.hasNext()) {
            final Component componentToRemove = (Component)iterator.next();
            popupMenu.remove(componentToRemove);
        }
    }

    public final Symbol getSymbol() {
        return symbol;
    }

    public final void setSymbol(Symbol symbol1) {
        // Only the face changes; the menu's items stay the same.
        this.setIcon(iconFor(symbol1));
        symbol = symbol1;
    }

    static Icon iconFor(Symbol symbol) {
        Icon icon;
        // NONE and INHERITED, matched by identity, get fixed resource icons; every other symbol is
        // rendered at iconSize, with 15.25 passed as well.
        if (symbol == Symbol.NONE) {
            icon = FLRes.INSTANCE.getIcon("Delete-16.png");
        } else if (symbol == Symbol.INHERITED) {
            icon = FLRes.INSTANCE.getIcon("Class-16.png");
        } else {
            icon = symbol.createIcon(iconSize, 15.25);
        }
        return icon;
    }
}
