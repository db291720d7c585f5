package com.lannetia.app.scripting;

import com.lorrerel.graph.ElementId;
import com.lorrerel.ui.LinkEditorKit;
import com.lannetia.app.FLDocument;

import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Holds the styled annotation text of one element while a script works on it. Changes reach the
 * document when flush is called; ScriptingManager flushes the editors still open when the script
 * ends.
 */
public class TextEditor {
  private final FLDocument document;
  private final ElementId eid;
  private final LinkEditorKit kit = new LinkEditorKit();
  private DefaultStyledDocument styledDocument;
  private boolean changed;

  public TextEditor(FLDocument document, ElementId eid, String text) {
    this.document = document;
    this.eid = eid;
    // The loaded text does not count as a change, so flush writes nothing until reset is called.
    load(text);
  }

  /**
   * Replaces the whole text with the given styled text.
   */
  public void reset(String text) {
    load(text);
    // Set after load so that a text that fails to parse leaves changed as it was.
    changed = true;
  }

  /**
   * The text with its styles, in the form annotations are stored in.
   */
  public String getText() {
    StringWriter writer = new StringWriter();
    try {
      kit.write(writer, styledDocument, 0, styledDocument.getLength());
    } catch (Exception e) {
      // Writing into memory should not fail; any checked exception is rethrown unchecked.
      throw new IllegalStateException(e);
    }
    return writer.toString();
  }

  public String getPlainText() throws BadLocationException {
    return styledDocument.getText(0, styledDocument.getLength());
  }

  /**
   * Writes the text back to the element's annotation if it changed since the last flush.
   */
  public void flush() {
    if (changed) {
      document.setNoteText(getText(), eid);
      // Cleared so that a second flush without a new reset writes nothing.
      changed = false;
    }
  }

  private void load(String text) {
    styledDocument = (DefaultStyledDocument)kit.createDefaultDocument();
    try {
      // A null text loads as an empty document.
      kit.read(new StringReader(text != null ? text : ""), styledDocument, 0);
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }
}
