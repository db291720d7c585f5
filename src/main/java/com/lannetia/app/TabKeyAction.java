/*
 * Swing action bound to Tab in the inline editor: dismisses the popup with true, like Enter, then
 * calls flashFocus(true) on the document window.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.lorrerel.ui.PopupLayer;

final class TabKeyAction extends AbstractAction {
  private PopupLayer editor;
  private DocumentHolder documentWindow;

  TabKeyAction(PopupLayer editor, DocumentHolder documentWindow) {
    this.editor = editor;
    this.documentWindow = documentWindow;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    editor.dismiss(true);
    documentWindow.flashFocus(true);
  }
}
