/*
 * Undo record for a removal from an UndoableList: undo reinserts the removed element at its old
 * index and redo removes at that index again.
 */
package com.lorrerel;

import javax.swing.undo.AbstractUndoableEdit;

final class RemoveEdit extends AbstractUndoableEdit {
  private int index;
  private Object element;
  private UndoableList list;

  public RemoveEdit(UndoableList aList, int anIndex, Object anElement) {
    list = aList;
    index = anIndex;
    element = anElement;
  }

  public final void undo() {
    super.undo();
    list.add(index, element);
  }

  public final void redo() {
    super.redo();
    list.remove(index);
  }
}
