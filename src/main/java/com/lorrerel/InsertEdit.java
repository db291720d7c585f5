/*
 * Undo record for an insertion into an UndoableList: undo removes at the stored index and redo
 * reinserts the element there.
 */
package com.lorrerel;

import javax.swing.undo.AbstractUndoableEdit;

final class InsertEdit extends AbstractUndoableEdit {
  private int index;
  private Object element;
  private UndoableList list;

  public InsertEdit(UndoableList aList, int anIndex, Object anElement) {
    list = aList;
    index = anIndex;
    element = anElement;
  }

  public final void undo() {
    super.undo();
    // Assumes the list is back in the state it had right after the insert.
    list.remove(index);
  }

  public final void redo() {
    super.redo();
    list.add(index, element);
  }
}
