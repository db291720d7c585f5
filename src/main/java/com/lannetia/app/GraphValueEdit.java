/*
 * Records a change to one graph property identified by a string key. Construction already stores
 * the new value; undo and redo write the old or the new value back under the same key.
 */
package com.lannetia.app;

import javax.swing.undo.AbstractUndoableEdit;

final class GraphValueEdit extends AbstractUndoableEdit {
	private FLDocument document;
	private Object oldValue;
	private Object newValue;
	private String key;
	private String presentationKey;

	public GraphValueEdit(FLDocument aDocument, Object oldVal, Object newVal, String aKey, String aPresentationKey, boolean doit) {
		super();

		document = aDocument;

		oldValue = oldVal;
		newValue = newVal;
		key = aKey;
		presentationKey = aPresentationKey;

		document.graph.setProperty(key, newValue, null);
	}

	public final Object getOldValue() {
		return oldValue;
	}

	public final Object getNewValue() {
		return newValue;
	}

	/**
	 * Returns the old value's class, falling back to the new value's class when the old one is
	 * null. If both are null, this throws NullPointerException.
	 */
	public final Class getValueClass() {
		if (oldValue != null) {
			return oldValue.getClass();
		} else {
			return newValue.getClass();
		}
	}

	public final String getPresentationName() {
		// The presentation key is resolved through the document's resource bundle.
		return document.bndl.getString(presentationKey);
	}

	public final void undo() {
		super.undo();

		document.graph.setProperty(key, oldValue, null);
	}

	public final void redo() {
		super.redo();

		document.graph.setProperty(key, newValue, null);
	}
}
