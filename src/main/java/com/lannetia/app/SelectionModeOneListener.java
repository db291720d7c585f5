/*
 * Passes every list selection change to the control set's handler with code 1, if a handler is
 * set. Events fired while the selection is still adjusting are passed on too.
 */
package com.lannetia.app;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionModeOneListener implements ListSelectionListener {
    private ControlSet panel;

    SelectionModeOneListener(ElementTextDialog dialog, ControlSet controls) {
        panel = controls;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        if (panel.handler != null) {
            panel.handler.handle(panel, 1);
        }
    }
}
