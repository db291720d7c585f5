/*
 * Undoable record of one attribute change on a graph element, holding the key with both the value
 * written and the value it replaced. Undo and redo write one or the other straight onto the
 * element.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class SetElementAttributeEdit extends AbstractUndoableEdit {
	SetElementAttributeEdit(GroupedGraph graph, GraphElement element, String key, Object newValue, Object oldValue) {
		super();
		this.graph = graph;
		this.element = element;
		this.key = key;
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	@Override
	public final String getPresentationName() {
		return "Set Element Attribute";
	}

	@Override
	public final void undo() {
		if (graph.isTraceEnabled()) {
			graph.willUndo(this);
		}
		super.undo();
		// Writes back exactly the old value captured at construction, null included; the current
		// value is not consulted.
		element.setAttributeValue(key, oldValue);
		if (graph.isTraceEnabled()) {
			graph.didUndo(this);
		}
	}

	@Override
	public final void redo() {
		if (graph.isTraceEnabled()) {
			graph.willRedo(this);
		}
		super.redo();
		element.setAttributeValue(key, newValue);
		if (graph.isTraceEnabled()) {
			graph.didRedo(this);
		}
	}

	@Override
	public final String toString() {
		return "[" + getClass().getSimpleName() +
			" element:" + element +
			" key:" + key +
			" newValue:" + newValue +
			" oldValue:" + oldValue + "]";
	}

	private GroupedGraph graph;
	private GraphElement element;
	private String key;
	private Object newValue;
	private Object oldValue;
}
