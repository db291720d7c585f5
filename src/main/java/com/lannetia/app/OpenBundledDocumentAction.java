/*
 * Menu action that opens a file shipped with the program: the key given at construction looks up a
 * file name in FLRes, the application resolves it, and the platform browses it as a file URI.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;
import java.io.File;

class OpenBundledDocumentAction extends MenuAction {
    private String key;
    private FLApplication application;

    OpenBundledDocumentAction(FLApplication application, ActionDescriptor descriptor, String key) {
       super(descriptor);
       this.application = application;
       this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
       try {
          File file = this.application.resolveFile(FLRes.INSTANCE.getString(this.key), true);
          // A null file means nothing to open, so nothing happens.
          if(file != null) {
             ApplicationPlatform.getInstance().browseUrl(file.toURI().toString());
          }
       } catch (Exception ex) {
          ex.printStackTrace();
       }

    }
 }
