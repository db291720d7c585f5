/*
 * Compound undoable record of a vertex dropped from the graph's groupVertices list, keeping its
 * index. Child edits run first in each direction, then the vertex is reinserted or removed.
 */
package com.lorrerel.graph;

import javax.swing.undo.CompoundEdit;

final class UnmakeGroupEdit extends CompoundEdit {
	UnmakeGroupEdit(GroupedGraph graph, Vertex vertex) {
		super();
		this.graph = graph;
		this.vertex = vertex;
		index = -1;
	}

	@Override
	public final String getPresentationName() {
		return "Unmake Group";
	}

	@Override
	public final void undo() {
		if (graph.isTraceEnabled()) {
			graph.willUndo(this);
		}
		super.undo();
		graph.groupVertices.insert(index, vertex);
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
		// Removal must report the index captured for the edit, which the constructor leaves at -1
		// until it is set.
		if (graph.groupVertices.remove(vertex) != index) {
			throw new RuntimeException("UnmakeGroupEdit redo: index mismatch");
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
