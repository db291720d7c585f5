/*
 * Menu action that calls selectHead on the application's current document. The document is looked
 * up at each click. When it is null or not an FLDocument, the action does nothing, because
 * instanceof is false for both.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

class SelectHeadAction extends MenuAction {
    private FLApplication application;

    SelectHeadAction(FLApplication application, String key, FLResources resources) {
       super(key, resources);
       this.application = application;
    }

    @Override
    public final void actionPerformed(ActionEvent theActionEvent) {
       BaseDocument doc = this.application.getCurrentDocument();
       if(doc instanceof FLDocument) {
          FLDocument flDoc = (FLDocument)doc;
          flDoc.selectHead();
       }

    }
 }
