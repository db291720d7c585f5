/*
 * Menu action that calls addSelectionUpstream on the application's current document, fetched anew
 * at each click rather than kept. A current document that is null or not an FLDocument makes the
 * action do nothing.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

class SelectPredecessorsAction extends MenuAction {
    private FLApplication application;

    SelectPredecessorsAction(FLApplication application, String key, FLResources resources) {
       super(key, resources);
       this.application = application;
    }

    @Override
    public final void actionPerformed(ActionEvent theActionEvent) {
       BaseDocument doc = this.application.getCurrentDocument();
       if(doc instanceof FLDocument) {
          FLDocument flDoc = (FLDocument)doc;
          flDoc.addSelectionUpstream();
       }

    }
 }
