/*
 * Base class for the scripting wrappers of graph elements; an element is identified only by its
 * ElementId, which drives equals and hashCode. The type predicates and getFrame return defaults
 * that subclasses override. Annotation calls check ScriptingManager for a TextEditor registered
 * under the id first and fall back to the document's note text, and getAnnotationEditor creates
 * and registers that editor. Static helpers turn layout geometry into Python float tuples.
 */
package com.lannetia.app.scripting.graph;

import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLDocument;
import com.lannetia.app.scripting.ElementUserDefinedAttributes;
import com.lannetia.app.scripting.ScriptingManager;
import com.lannetia.app.scripting.TextEditor;

import javax.swing.text.BadLocationException;

import org.python.core.PyFloat;
import org.python.core.PyObject;
import org.python.core.PyTuple;

import unnamed.Point2;
import unnamed.Rect2;

public class GraphElem {

  protected FLDocument document;
  protected ElementId eid;
  /**
   * Built once from Rect2.EMPTY and shared by every element without a frame.
   */
  protected static final PyTuple zeroRectPyTuple = makePyTupleFromRect2(Rect2.EMPTY);

  public GraphElem(FLDocument document, ElementId elementId) {
    this.document = document;
    this.eid = elementId;
  }

  @Override
  public boolean equals(Object obj) {
    // Any GraphElem with the same id matches here; the subclass overrides also require the same
    // subclass.
    if ((obj instanceof GraphElem) && (eid.equals(((GraphElem) obj).getEIDObj()))) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // The hash uses the id alone, which agrees with every equals override in these classes.
    return eid.hashCode();
  }

  public ElementId getEIDObj() {
    return eid;
  }

  public int getEid() {
    return eid.getValue();
  }

  public boolean getIsEntity() {
    return false;
  }

  public boolean getIsJunctor() {
    return false;
  }

  public boolean getIsGroup() {
    return false;
  }

  public boolean getIsEdge() {
    return false;
  }
  
  public boolean getIsHiddenInCollapse() {
    return document.isInCollapsedGroup(eid);
  }

  public boolean getCanHaveParent() {
    return false;
  }

  public boolean getHasParent() {
    return false;
  }

  public PyTuple getFrame() {
    return zeroRectPyTuple;
  }

  public boolean getHasAnnotation() {
    return document.hasAnnotation(eid);
  }

  public int getAnnotationNumber() {
    Object ret;
    // A missing or non-numeric note number reads as 0.
    if ((ret = document.getNoteNumber(eid)) instanceof Number) {
      return ((Number) ret).intValue();
    } else {
      return 0;
    }
  }

  public String getAnnotation() {
    TextEditor textEditor;
    String text;

    // A registered editor is read first, so scripts see its text rather than the document note;
    // getPlainAnnotation uses the same order.
    if ((textEditor = ScriptingManager.getManager().getTextEditor(eid)) != null) {
      text = textEditor.getText();
    } else {
      document.requestData();
      // Data is requested before reading; getPlainAnnotation passes false for the same read.
      text = document.getNoteText(eid, true);
    }
    return text;
  }

  public void setAnnotation(String annotation) {
    TextEditor textEditor;

    if ((textEditor = ScriptingManager.getManager().getTextEditor(eid)) != null) {
      // Text set through an open editor is reset and then flushed, so the editor and the document
      // do not diverge.
      textEditor.reset(annotation);
      textEditor.flush();
    } else {
      document.setNoteText(annotation, eid);
    }
  }

  public String getPlainAnnotation() throws BadLocationException {
    TextEditor textEditor;
    String text;

    if ((textEditor = ScriptingManager.getManager().getTextEditor(eid)) != null) {
      text = textEditor.getPlainText();
    } else {
      document.requestData();
      text = document.getNoteText(eid, false);
    }
    return text;
  }

  public TextEditor getAnnotationEditor() {
    TextEditor textEditor;

    // The first request seeds an editor from the note text (empty when none) and registers it;
    // later calls, and the annotation reads and writes above, then use that same editor.
    if ((textEditor = ScriptingManager.getManager().getTextEditor(eid)) == null) {
      document.requestData();
      Object ret = document.getNoteText(eid, true);
      String text;
      if (ret != null) {
        text = (String) ret;
      } else {
        text = "";
      }
      textEditor = new TextEditor(document, eid, text);
      ScriptingManager.getManager().addTextEditor(eid, textEditor);
    }
    return textEditor;
  }

  public ElementUserDefinedAttributes getUser() {
    return new ElementUserDefinedAttributes(document, eid);
  }

  /**
   * Tuple order is x, y, width, height.
   */
  protected static PyTuple makePyTupleFromRect2(Rect2 rect) {
    return new PyTuple(new PyObject[]{
              new PyFloat(rect.getX()),
              new PyFloat(rect.getY()),
              new PyFloat(rect.getWidthValue()),
              new PyFloat(rect.getHeightValue())});
  }

  protected static PyTuple makePyTupleFromPoint2(Point2 point) {
    return new PyTuple(new PyObject[]{new PyFloat(point.x), new PyFloat(point.y)});
  }
}
