package com.lannetia.app;

import com.lorrerel.graphics.ColorRGB;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import unnamed.ColorSwatchIcon;

/**
 * Applies the colour of the chosen menu item to the document.
 */
final class ColorMenuItemListener implements ActionListener {
    ColorMenuItemListener(final FLDocument doc) {
        super();
        this.document = doc;
    }

    public final void actionPerformed(final ActionEvent evt) {
        final Object source = evt.getSource();
        // The event source must be a JMenuItem whose icon is a ColorSwatchIcon. Any other source throws
        // ClassCastException.
        final JMenuItem item = (JMenuItem) source;
        final ColorSwatchIcon ci = (ColorSwatchIcon) item.getIcon();
        final ColorRGB newColor = ci.getColor2();

        this.document.setSelectionColor(newColor);
    }

    private FLDocument document;
}
