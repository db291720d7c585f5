/*
 * Compound undoable record of a vertex removed from the graph's vertices list, along with its
 * recorded index. Child edits added to it run before the vertex itself is restored or removed.
 */
package com.lorrerel.graph;

import javax.swing.undo.CompoundEdit;

final class RemoveVertexEdit extends CompoundEdit {
	RemoveVertexEdit(GroupedGraph graph, Vertex vertex) {
		super();
		this.graph = graph;
		this.vertex = vertex;
		index = -1;
	}

	@Override
	public final String getPresentationName() {
		return "Remove Vertex";
	}

	@Override
	public final void undo() {
		if (graph.isTraceEnabled()) {
			graph.willUndo(this);
		}
		// CompoundEdit undoes its children in reverse order and throws CannotUndoException until
		// end() has been called.
		super.undo();
		graph.vertices.insert(index, vertex);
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
		if (graph.vertices.remove(vertex) != index) {
			throw new RuntimeException("RemoveVertexEdit redo: index mismatch");
		}
		if (graph.isTraceEnabled()) {
			graph.didRedo(this);
		}
	}

	@Override
	public final String toString() {
		return "[" + getClass().getSimpleName() + " vertex:" + vertex +
			" index:" + index + "]";
	}

	private GroupedGraph graph;
	private Vertex vertex;
	int index;
}
