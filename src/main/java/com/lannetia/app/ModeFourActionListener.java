/*
 * Forwards the action to the control set's handler with code 4; handler must be non-null when the
 * action fires.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeFourActionListener implements ActionListener {
    private ControlSet panel;

    ModeFourActionListener(ElementTextDialog dialog, ControlSet controls)
    {
        panel = controls;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.handler.handle(panel, 4);
    }
}
