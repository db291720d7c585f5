/*
 * Help menu action that opens a new LicenseAgreementDialog each time it is chosen. The dialog is
 * owned by the main frame, which is looked up through the application singleton at click time.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.license.LicenseAgreementDialog;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

class ShowLicenseAction extends MenuAction {
    ShowLicenseAction(FLHelpMenu menu, ActionDescriptor descriptor) {
       super(descriptor);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
       LicenseAgreementDialog dialog = new LicenseAgreementDialog(AbstractApplication.getInstance().getMainFrame(), false);
       dialog.setVisible(true);
    }
 }
