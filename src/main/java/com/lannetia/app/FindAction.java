/*
 * Menu action that opens the application's search, seeded with the search text from the current
 * document's view.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

class FindAction extends MenuAction {
    private FLApplication application;

    FindAction(FLApplication application, String key, FLResources resources) {
       super(key, resources);
       this.application = application;
    }

    @Override
    public final void actionPerformed(ActionEvent theActionEvent) {
       BaseDocument doc = this.application.getCurrentDocument();
       // Any other document type, or null, fails the instanceof test, and the action then does
       // nothing.
       if(doc instanceof FLDocument) {
          FLDocument flDoc = (FLDocument)doc;
          this.application.showSearch(flDoc.getView().getView().getSearchText());
       }

    }
 }
