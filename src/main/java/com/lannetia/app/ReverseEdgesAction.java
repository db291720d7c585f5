/*
 * Menu action that reverses the selected edges of the application's current document. The document
 * is fetched each time the action fires, not kept.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

class ReverseEdgesAction extends MenuAction {
    private FLApplication application;

    ReverseEdgesAction(FLApplication application, String key, FLResources resources) {
       super(key, resources);
       this.application = application;
    }

    @Override
    public final void actionPerformed(ActionEvent theActionEvent) {
       BaseDocument doc = this.application.getCurrentDocument();
       // Only an FLDocument has its edges reversed; any other document type, and null, fail
       // instanceof, so nothing happens.
       if(doc instanceof FLDocument) {
          FLDocument flDoc = (FLDocument)doc;
          flDoc.reverseSelectedEdges();
       }

    }
 }
