package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Sets one attribute on the graph itself by putting into its attribute map. A null oldValue is
 * written back as a null entry, not removed.
 */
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
		if (GroupedGraph.access$400(graph)) {
			GroupedGraph.access$500(graph, this);
		}
		super.undo();
		// put overwrites, so repeated undo and redo simply alternate between the two captured
		// values.
		graph.attributes.put(key, oldValue);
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
		graph.attributes.put(key, newValue);
		if (GroupedGraph.access$400(graph)) {
			GroupedGraph.access$900(graph, this);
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
