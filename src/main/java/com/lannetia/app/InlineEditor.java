/*
 * Entry point for inline label editing: openInlineEditor queues an InlineEditTask on the event
 * thread, while the background colour and preferred-height helper serve the task and the resize
 * code.
 */
package com.lannetia.app;

import java.awt.Color;
import java.awt.Font;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.lorrerel.Marker;

public class InlineEditor {
  final static Color background;

  static {
    new Font("SansSerif", Font.PLAIN, 12);
    background = new Color(0.95F, 0.95F, 1.0F);
  }

  private InlineEditor() {
  }

  static void openInlineEditor(Marker element, FLDocument document, DocumentHolder documentWindow) {
    SwingUtilities.invokeLater(new InlineEditTask(element, document, documentWindow));
  }

  static double getPreferredHeight(JTextComponent component) {
    // Reads the current preferred size, so the result depends on the width having been set first.
    return component.getPreferredSize().getHeight();
  }
}
