/*
 * Forwards the action to the control set's handler with code 2 when a handler is set. Any
 * exception the handler throws is caught and discarded here.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeTwoActionListener implements ActionListener {
    private ControlSet panel;

    ModeTwoActionListener(ElementTextDialog dialog, ControlSet controls) {
        panel = controls;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            if (panel.handler != null) {
                panel.handler.handle(panel, 2);
            }
        } catch (Exception ex) {}
    }
}
