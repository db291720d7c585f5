/*
 * Resets the dialog's controls through its static resetControls method. It then disables the Apply
 * button, because the reset leaves nothing to apply.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener {
    private ElementTextDialog dialog;

    ResetActionListener(ElementTextDialog owner) {
        dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ElementTextDialog.resetControls(dialog);
        dialog.applyButton.setEnabled(false);
    }
}
