/*
 * Menu action that runs the license's registration prompt, with the main frame as its parent, and
 * then calls update on the inner view of every document the application lists.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;
import java.util.List;

class RegistrationAction extends MenuAction {
    private FLHelpMenu menu;

    RegistrationAction(FLHelpMenu menu, ActionDescriptor descriptor) {
       super(descriptor);
       this.menu = menu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
       this.menu.application.license.promptRegistration(this.menu.application.getMainFrame());
       List<FLDocument> documents = this.menu.application.getDocuments();

       // The views are updated only after promptRegistration returns.
       for (FLDocument document : documents) {
          document.getView().getView().update();
       }

    }
 }
