package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Sets one attribute on an element. Both values are captured at creation, so undo restores
 * oldValue even if it was null.
 */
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
		if (GroupedGraph.access$400(graph)) {
			GroupedGraph.access$500(graph, this);
		}
		super.undo();
		// hasAttribute with a value argument is the setter used here; undo writes the old value
		// back under the same key.
		element.hasAttribute(key, oldValue);
		if (GroupedGraph.access$400(graph)) {
			GroupedGraph.access$700(graph, this);
		}
	}

	@Override
	public final void redo() {
		if (GroupedGraph.access$400(graph)) {
			GroupedGraph.access$800(graph, this);
		}
		super.redo();
		element.hasAttribute(key, newValue);
		if (GroupedGraph.access$400(graph)) {
			GroupedGraph.access$900(graph, this);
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
