/*
 * Applies a slider change only once the user lets go. A drag from 0.5 to 0.8 skips the adjusting
 * events, then on release stores 0.8, reapplies settings, repaints the preview and enables Apply.
 * An unchanged value does nothing.
 */
package com.lannetia.app;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderChangeListener implements ChangeListener {
    private ElementTextDialog dialog;

    SliderChangeListener(ElementTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        if (!dialog.slider.getModel().getValueIsAdjusting()) {
            final double newValue = dialog.slider.getDoubleValue();
            if (dialog.value != newValue) {
                dialog.value = newValue;
                ElementTextDialog.applySettings(dialog, true);
                dialog.preview.repaint();
                dialog.applyButton.setEnabled(true);
            }
        }
    }
}
