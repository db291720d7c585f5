/*
 * Menu action that sets the monkey visibility in every window of every open document, then
 * relabels itself to offer the opposite step. Its two labels come from the show and hide
 * descriptors built when the action is created.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.app.AppDocument;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

class ShowMonkeyAction extends MenuAction {
    private ActionDescriptor showAction = new ActionDescriptor("fl.menu.show.monkey", FLRes.INSTANCE);
    private ActionDescriptor hideAction = new ActionDescriptor("fl.menu.hide.monkey", FLRes.INSTANCE);
    private FLApplication application;

    ShowMonkeyAction(FLApplication application, String key, FLResources resources) {
       super(key, resources);
       this.application = application;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
       // The choice comes from the label the menu item carried when clicked: only the hide text
       // means hide, and any other command, the show text included, means show.
       boolean show = !e.getActionCommand().equals(this.hideAction.getText());
       List<FLDocument> documents = this.application.getDocuments();

       for (FLDocument document : documents) {
          AppDocument appDocument = document.getDocumentController();
          Iterator windowIterator = appDocument.windowIterator();

          while(windowIterator.hasNext()) {
             DocumentHolder dh = (DocumentHolder)windowIterator.next();
             boolean visible = dh.setMonkeyVisible(show);
             // The label follows what each window reports back, so after the loops it matches the
             // last window visited. With no documents or no windows, the label is left unchanged.
             ActionDescriptor actionDescriptor = visible?this.hideAction:this.showAction;
             actionDescriptor.applyToAction(this);
          }
       }

    }
 }
