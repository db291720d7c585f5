/*
 * A component that draws one icon at a fixed size and keeps a list of action listeners, which its
 * mouse handler calls when the button is pressed.
 */
package com.lannetia.app;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JComponent;

final class ActionButton extends JComponent {
    ActionButton(final DocumentHolder owner, final Icon icon) {
        super();
        this.icon = icon;
        // The preferred and maximum sizes are both fixed to the icon's size, read once here, so
        // the icon must be non-null.
        this.size = new Dimension(this.icon.getIconWidth(),
            this.icon.getIconHeight());
        this.addMouseListener(new ActionButtonMouseHandler(this, owner));
    }

    /**
     * Listeners are kept in the order they were added and are called in that order on each press.
     */
    final void addListener(final ActionListener listener) {
        this.listeners.add(listener);
    }

    public final Dimension getPreferredSize() {
        return this.size;
    }

    public final Dimension getMaximumSize() {
        return this.size;
    }

    /**
     * The icon is drawn at the top-left corner and nothing else is painted.
     */
    public final void paint(final Graphics g) {
        this.icon.paintIcon(this, g, 0, 0);
    }

    private Icon icon;
    private Dimension size;
    LinkedList listeners = new LinkedList();
}
