/*
 * Help menu action that builds a new CreditsDialog at each click and shows it. The dialog is owned
 * by the main frame, which is reached through the application singleton. The menu passed to the
 * constructor is not kept.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.CreditsDialog;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

class ShowCreditsAction extends MenuAction {
    ShowCreditsAction(FLHelpMenu menu, ActionDescriptor descriptor) {
       super(descriptor);
    }

    @Override
    public void actionPerformed(ActionEvent theActionEvent) {
       CreditsDialog creditsDialog = new CreditsDialog(AbstractApplication.getInstance().getMainFrame());
       creditsDialog.setVisible(true);
    }
 }
