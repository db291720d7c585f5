/*
 * Ties an open inline editor popup to document notifications. start registers three observers on
 * the document, stop removes them and queues a focus return to the canvas, and dispose writes the
 * edited text back and clears the popup. InlineEditTask installs it as the popup's listener, and
 * the observers read its package-visible fields directly.
 */
package com.lannetia.app;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import com.lorrerel.Marker;
import com.lorrerel.ui.Lifecycle;
import com.lorrerel.ui.PopupLayer;

import unnamed.NotificationCenter;
import unnamed.Observer;

final class InlineEditLifecycle implements Lifecycle {
  /**
   * Package-visible so the three observers and FocusEditorTask can read them; originalText is the
   * label as it was when editing began.
   */
  final PopupLayer editor;
  final FLDocument document;
  final Marker element;
  final String originalText;
  final DocumentHolder documentWindow;
  /**
   * Set from isNoteLabel; selects EDGE_ANNOTATION_CHANGED instead of TITLE_CHANGED for the third
   * observer, in both start and stop.
   */
  private boolean edgeAnnotation;
  private Observer saveTextObserver;
  private Observer elementsObserver;
  private Observer titleObserver;
  private JTextPane pane;
  private JComponent container;

  InlineEditLifecycle(PopupLayer editor, FLDocument document, Marker element, String originalText, DocumentHolder documentWindow, boolean edgeAnnotation, JTextPane pane, JComponent container) {
    this.editor = editor;
    this.document = document;
    this.element = element;
    this.originalText = originalText;
    this.documentWindow = documentWindow;
    this.edgeAnnotation = edgeAnnotation;
    this.pane = pane;
    this.container = container;
  }

  @Override
  public final void start() {
    saveTextObserver = new DocumentDataObserver(this);
    NotificationCenter.getInstance().addObserver(saveTextObserver, "DOCUMENT_NEEDS_DATA", document, false);

    elementsObserver = new ElementsChangedObserver(this);
    NotificationCenter.getInstance().addObserver(elementsObserver, "ELEMENTS_CHANGED", document, false);

    titleObserver = new TitleChangedObserver(this);
    NotificationCenter.getInstance().addObserver(titleObserver, edgeAnnotation ? "EDGE_ANNOTATION_CHANGED" : "TITLE_CHANGED", document, false);
  }

  @Override
  public final void stop() {
    // Only saveTextObserver is checked because start assigns it first; the removal names must
    // match those used in start, including the edgeAnnotation choice.
    if (saveTextObserver == null) {
      System.err.println("Null saveTextObserver in InlinEditor$.didHide()");
    } else {
      NotificationCenter.getInstance().removeObserver(saveTextObserver, "DOCUMENT_NEEDS_DATA", document);
      NotificationCenter.getInstance().removeObserver(elementsObserver, "ELEMENTS_CHANGED", document);
      NotificationCenter.getInstance().removeObserver(titleObserver, edgeAnnotation ? "EDGE_ANNOTATION_CHANGED" : "TITLE_CHANGED", document);
    }

    // invokeLater defers the focus request until the current event has finished.
    SwingUtilities.invokeLater(new FocusEditorTask(this));
  }

  @Override
  public final void dispose() {
    String text = pane.getText();

    // The label is written only when the text differs from the original, e.g. opening and closing
    // without typing leaves the document untouched; nothing here checks how the popup was
    // dismissed.
    if (!text.equals(originalText)) {
      document.setLabel(text, element);
    }

    // Detaches this lifecycle and empties the shared popup content, which InlineEditTask refills
    // on the next edit.
    editor.setListener(null);

    container.removeAll();
  }
}
