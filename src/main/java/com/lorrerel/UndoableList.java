/*
 * ArrayList whose edit methods also record an InsertEdit or RemoveEdit in a CompoundEdit when one
 * is given; a null edit changes the list without a record.
 */
package com.lorrerel;

import java.util.ArrayList;

import javax.swing.undo.CompoundEdit;

public final class UndoableList extends ArrayList {
  public final boolean addWithEdit(Object o, CompoundEdit compoundEdit) {
    insertWithEdit(size(), o, compoundEdit);
    return true;
  }

  public final void insertWithEdit(int index, Object o, CompoundEdit compoundEdit) {
    add(index, o);
    if (compoundEdit != null) {
      compoundEdit.addEdit(new InsertEdit(this, index, o));
    }
  }

  public final boolean removeWithEdit(Object o, CompoundEdit compoundEdit) {
    int index;
    // Removes only the first element equal to o; returns false and records nothing if none is
    // found.
    if ((index = indexOf(o)) != -1) {
      Object removedObject = remove(index);
      if (compoundEdit != null) {
        compoundEdit.addEdit(new RemoveEdit(this, index, removedObject));
      }
      return true;
    }
    return false;
  }
}
