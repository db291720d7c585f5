/*
 * Swing action bound to Escape in the inline editor's keymap; it dismisses the popup with false,
 * unlike Enter and Tab.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.lorrerel.ui.PopupLayer;

final class EscapeKeyAction extends AbstractAction {
  private PopupLayer editor;

  EscapeKeyAction(PopupLayer editor) {
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    editor.dismiss(false);
  }
}
