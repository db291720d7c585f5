/*
 * Keeps a combo box from resting on a JSeparator entry: each action event records the chosen item,
 * or reselects the last accepted one if a separator was picked.
 */
package com.lorrerel.app.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JSeparator;

final class SeparatorSkippingListener implements ActionListener
{
    @SuppressWarnings("rawtypes")
	SeparatorSkippingListener(LicenseDialog dialog, JComboBox comboBox)
    {
        this.combo = comboBox;
        // Index 0 is selected so that lastValid starts from a real selection; the combo needs at
        // least one item.
        comboBox.setSelectedIndex(0);
        this.lastValid = comboBox.getSelectedItem();
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        Object selected;
        if (!((selected = this.combo.getSelectedItem()) instanceof JSeparator))
        {
            this.lastValid = selected;
            return;
        }
        // Separators cannot be selected; restore the previous item
        this.combo.setSelectedItem(this.lastValid);
    }

    @SuppressWarnings("rawtypes")
	private JComboBox combo;
    private Object lastValid;
}
