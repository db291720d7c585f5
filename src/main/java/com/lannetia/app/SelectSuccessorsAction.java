/*
 * Menu action that calls addSelectionDownstream on whatever document is current when it is chosen.
 * If that document is missing or is not an FLDocument, the instanceof test fails and nothing
 * happens.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

class SelectSuccessorsAction extends MenuAction {
    private FLApplication application;

    SelectSuccessorsAction(FLApplication application, String key, FLResources resources) {
       super(key, resources);
       this.application = application;
    }

    @Override
    public final void actionPerformed(ActionEvent theActionEvent) {
       BaseDocument doc = this.application.getCurrentDocument();
       if(doc instanceof FLDocument) {
          FLDocument flDoc = (FLDocument)doc;
          flDoc.addSelectionDownstream();
       }

    }
 }
