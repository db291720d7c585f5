/*
 * Opens a new registration form, owned by the license dialog, each time the enter-registration
 * button is pressed.
 */
package com.lorrerel.app.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnterKeyListener implements ActionListener {
    private LicenseDialog owner;

    EnterKeyListener(LicenseDialog dialog) {
        this.owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        this.owner.showRegistrationDialog(this.owner);
    }
}
