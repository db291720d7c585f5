/*
 * Replacement for a text field's right-arrow binding. With a selection, it moves the caret to the
 * selection end, which collapses the selection. Without one, it passes the event to the original
 * arrow action when that action is enabled.
 */
package com.lorrerel.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.JTextComponent;

final class CaretToEndAction extends AbstractAction {
  private JTextComponent textComponent;
  private Action action;

  public CaretToEndAction(JTextComponent textComponent, Action action) {
    this.textComponent = textComponent;
    this.action = action;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    int start = textComponent.getSelectionStart();
    int end = textComponent.getSelectionEnd();
    if (start != end) {
      textComponent.setCaretPosition(end);
    }
    else {
      if ((action != null) && action.isEnabled()) {
        action.actionPerformed(e);
      }
    }
  }

  @Override
  public final boolean isEnabled() {
    // Stays enabled while text is selected, so collapsing a selection works even when the delegate
    // action is disabled.
    if (textComponent.getSelectedText() == null && ((action == null) || !action.isEnabled())) {
      return false;
    }
    return true;
  }
}
