/*
 * CompoundEdit whose presentation name is a settable string instead of one derived from its child
 * edits.
 */
package com.lorrerel;

import javax.swing.undo.CompoundEdit;

public final class NamedEdit extends CompoundEdit {
  private String name;

  public NamedEdit(String name) {
    this.name = name;
  }

  public final String getPresentationName() {
    return name;
  }

  public final void setPresentationName(String name) {
    this.name = name;
  }
}
