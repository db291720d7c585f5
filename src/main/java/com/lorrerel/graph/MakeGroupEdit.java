/*
 * Undoable record of a vertex turned into a group: redo sets the vertex's visited flag and appends
 * it to the graph's groupVertices list, and undo removes it and clears the flag.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class MakeGroupEdit extends AbstractUndoableEdit {
	MakeGroupEdit(GroupedGraph graph, Vertex vertex) {
		super();
		this.graph = graph;
		this.vertex = vertex;
	}

	@Override
	public final String getPresentationName() {
		return "Make Group";
	}

	@Override
	public final void undo() {
		if (graph.isTraceEnabled()) {
			graph.willUndo(this);
		}
		super.undo();
		graph.groupVertices.remove(vertex);
		vertex.visited = false;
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
		// Redo sets the flag before listing the vertex and undo clears it after unlisting, so the
		// two run as mirror images.
		vertex.visited = true;
		graph.groupVertices.add(vertex);
		if (graph.isTraceEnabled()) {
			graph.didRedo(this);
		}
	}

	@Override
	public final String toString() {
		return "[" + getClass().getSimpleName() + " vertex:" + vertex + "]";
	}

	private GroupedGraph graph;
	private Vertex vertex;
}
