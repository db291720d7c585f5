/*
 * Undoable record of one change to a graph-wide attribute, storing the key with its new and
 * previous values. Undo and redo write the matching value into the graph's attributes.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class SetGraphAttributeEdit extends AbstractUndoableEdit {
	SetGraphAttributeEdit(GroupedGraph graph, String key, Object newValue, Object oldValue) {
		super();
		this.graph = graph;
		this.key = key;
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	@Override
	public final String getPresentationName() {
		return "Set Graph Attribute";
	}

	@Override
	public final void undo() {
		if (graph.isTraceEnabled()) {
			graph.willUndo(this);
		}
		super.undo();
		graph.attributes.setValue(key, oldValue);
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
		// Redo writes the captured new value without checking what the attribute currently holds.
		graph.attributes.setValue(key, newValue);
		if (graph.isTraceEnabled()) {
			graph.didRedo(this);
		}
	}

	@Override
	public final String toString() {
		return "[" + getClass().getSimpleName() +
			" key:" + key +
			" newValue:" + newValue +
			" oldValue:" + oldValue + "]";
	}

	private GroupedGraph graph;
	private String key;
	private Object newValue;
	private Object oldValue;
}
