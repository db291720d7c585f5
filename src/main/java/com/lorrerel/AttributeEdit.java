/*
 * Undoable record of one key change in an AttributeMap, holding the value before and after the
 * change. Undo and redo write the stored value back through setValue.
 */
package com.lorrerel;

import javax.swing.undo.AbstractUndoableEdit;

final class AttributeEdit extends AbstractUndoableEdit {
    private String key;
    private AttributeMap owner;
    private Object newValue;
    private Object oldValue;

    AttributeEdit(AttributeMap owner, String key, Object newValue, Object oldValue) {
        super();
        this.owner = owner;
        this.key = key;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    @Override
    final public void undo() {
        // The superclass throws if the edit cannot be undone, so the map is changed only after
        // that state check passes.
        super.undo();
        // A null old value means the key was absent, and setValue with null removes the key again.
        owner.setValue(key, oldValue);
    }

    @Override
    final public void redo() {
        super.redo();
        // Reapplies the new value; like undo, it runs only after the superclass accepts the redo.
        owner.setValue(key, newValue);
    }
    
    @Override
    final public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append('[');
        buffer.append(getClass().getSimpleName());
        
        buffer.append(" key:");
        buffer.append(key);
        
        buffer.append(" newValue:");
        buffer.append(newValue);
        
        buffer.append(" oldValue:");
        buffer.append(oldValue);
        
        buffer.append(']');
        
        return buffer.toString();
    }
}
