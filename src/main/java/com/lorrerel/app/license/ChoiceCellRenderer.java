/*
 * Renders combo entries with one reused label, coloured according to the list's selection state.
 * JSeparator entries are the exception: they show a single shared horizontal separator.
 */
package com.lorrerel.app.license;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

final class ChoiceCellRenderer extends JLabel implements ListCellRenderer {
    private JSeparator separator;

    public ChoiceCellRenderer(LicenseDialog dialog) {
        this.setOpaque(true);
        this.setBorder(new EmptyBorder(1, 1, 1, 1));
        // Orientation 0 is horizontal; this one instance is returned for every separator row.
        this.separator = new JSeparator(0);
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof JSeparator) {
            return this.separator;
        } else {
            if (isSelected) {
                this.setBackground(list.getSelectionBackground());
                this.setForeground(list.getSelectionForeground());
            } else {
                this.setBackground(list.getBackground());
                this.setForeground(list.getForeground());
            }

            this.setFont(list.getFont());
            // ChoiceItem's toString yields its label, so the list shows the label rather than the
            // code.
            this.setText(value.toString());
            return this;
        }
    }
}
