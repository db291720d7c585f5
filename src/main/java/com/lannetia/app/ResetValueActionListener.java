/*
 * Puts the dialog back to its default value. It sets the field and the slider, reapplies the
 * settings, repaints the preview and enables Apply. When the value already equals the default by
 * exact double comparison, nothing happens.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetValueActionListener implements ActionListener {
    private ElementTextDialog dialog;

    ResetValueActionListener(ElementTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (dialog.value != ElementTextDialog.defaultValue) {
            dialog.value = ElementTextDialog.defaultValue;
            dialog.slider.setDoubleValue(ElementTextDialog.defaultValue);
            ElementTextDialog.applySettings(dialog, true);
            dialog.preview.repaint();
            dialog.applyButton.setEnabled(true);
        }
    }
}
