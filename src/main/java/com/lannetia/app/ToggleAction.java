/*
 * An action that flips the selected state of the toggle button model stored under its "toggle"
 * key.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JToggleButton;

final class ToggleAction extends AbstractAction {
    ToggleAction(
        final DocumentHolder owner, final String name, final Icon icon) {
        super(name, icon);
    }

    public final void actionPerformed(final ActionEvent e) {
        // The model must be stored under "toggle" before the action fires. It is read on each
        // call, so it can be replaced.
        final JToggleButton.ToggleButtonModel model = (JToggleButton.ToggleButtonModel) this
            .getValue("toggle");
        model.setSelected(!model.isSelected());
    }
}
