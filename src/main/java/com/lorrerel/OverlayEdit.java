/*
 * Undoable record of an applied overlay: createEdit fills changes and applies them itself, so the
 * edit starts done and undo must come first.
 */
package com.lorrerel;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

public final class OverlayEdit extends AbstractUndoableEdit {
  ArrayList changes;

  public final String getPresentationName() {
    return "Apply Overlay";
  }

  public final void undo() {
    super.undo();
    // Restores each key's previous value in the order the changes were recorded.
    for (OverlayChange change : (ArrayList<OverlayChange>) changes) {
      change.holder.setValue(change.key, change.oldValue);
    }
  }

  public final void redo() {
    super.redo();
    for (OverlayChange change : (ArrayList<OverlayChange>) changes) {
      change.holder.setValue(change.key, change.newValue);
    }
  }
}
