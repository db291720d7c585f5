/*
 * Menu action that calls swapSelectedElements on the current document, fetched when the action
 * fires. A null document or one that is not an FLDocument fails the instanceof test, and the
 * action does nothing.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

class SwapElementsAction extends MenuAction {
    private FLApplication application;

    SwapElementsAction(FLApplication application, String key, FLResources resources) {
       super(key, resources);
       this.application = application;
    }

    @Override
    public final void actionPerformed(ActionEvent theActionEvent) {
       BaseDocument doc = this.application.getCurrentDocument();
       if(doc instanceof FLDocument) {
          FLDocument flDoc = (FLDocument)doc;
          flDoc.swapSelectedElements();
       }

    }
 }
