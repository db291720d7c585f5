/*
 * Menu action that calls selectEdgeSource on the application's current document at the time of the
 * click. The call is skipped when there is no current document or it is not an FLDocument.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

class SelectTailAction extends MenuAction {
    private FLApplication application;

    SelectTailAction(FLApplication application, String key, FLResources resources) {
       super(key, resources);
       this.application = application;
    }

    @Override
    public final void actionPerformed(ActionEvent theActionEvent) {
       BaseDocument doc = this.application.getCurrentDocument();
       if(doc instanceof FLDocument) {
          FLDocument flDoc = (FLDocument)doc;
          flDoc.selectEdgeSource();
       }

    }
 }
