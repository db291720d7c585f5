/*
 * Menu action that shows the examples dialog with no owner frame and no document, then loads the
 * chosen file, if any, as a native document through the running application.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.DocumentInfo;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;
import java.io.File;

class OpenExampleAction extends MenuAction {
    private DocumentInfo documentInfo;

    /**
     * The application argument is not kept.
     */
    OpenExampleAction(FLApplication application, ActionDescriptor descriptor) {
       super(descriptor);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
       ExamplesDialog dialog = new ExamplesDialog(null, null);
       dialog.setVisible(true);
       File file = dialog.getSelectedFile();
       if(file != null) {
          // The DocumentInfo is built on the first load and reused after that; it is marked
          // modified before it is used.
          if(this.documentInfo == null) {
             this.documentInfo = new DocumentInfo("fl.filetype.native", FLRes.INSTANCE);
             this.documentInfo.markModified(true);
          }

          AbstractApplication.getInstance().loadDocumentOfType(this.documentInfo, file);
       }

    }
 }
