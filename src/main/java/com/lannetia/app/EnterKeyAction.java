/*
 * Swing action bound to Enter in the inline editor's keymap; it dismisses the popup with true, as
 * Tab does.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.lorrerel.ui.PopupLayer;

final class EnterKeyAction extends AbstractAction {
  private PopupLayer editor;

  EnterKeyAction(PopupLayer editor) {
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    editor.dismiss(true);
  }
}
