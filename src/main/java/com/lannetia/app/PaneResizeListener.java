/*
 * Document listener on the inline editor pane that, for every insert, remove or attribute change,
 * queues a PaneResizeTask on the event thread. The height check therefore runs after the current
 * edit is handled; the fields are package-visible so the task reads them.
 */
package com.lannetia.app;

import java.awt.Rectangle;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.lorrerel.ui.PopupLayer;

final class PaneResizeListener implements DocumentListener {
  final JTextPane pane;
  /**
   * The popup's bounds in layered-pane coordinates; PaneResizeTask changes its height in place.
   */
  final Rectangle bounds;
  final PopupLayer editor;

  PaneResizeListener(JTextPane pane, Rectangle bounds, PopupLayer editor) {
    this.pane = pane;
    this.bounds = bounds;
    this.editor = editor;
  }

  @Override
  public final void insertUpdate(DocumentEvent e) {
    resizePane();
  }

  @Override
  public final void removeUpdate(DocumentEvent e) {
    resizePane();
  }

  @Override
  public final void changedUpdate(DocumentEvent e) {
    resizePane();
  }

  private void resizePane() {
    SwingUtilities.invokeLater(new PaneResizeTask(this));
  }
}
