/*
 * Undoable record of a vertex's collapsed state changing, kept as the vertex's marked flag; undo
 * restores the old flag and redo the new one.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class SetGroupStateEdit extends AbstractUndoableEdit {
	SetGroupStateEdit(GroupedGraph graph, Vertex vertex, boolean oldCollapsed, boolean newCollapsed) {
		super();
		this.graph = graph;
		this.vertex = vertex;
		this.oldCollapsed = oldCollapsed;
		this.newCollapsed = newCollapsed;
	}

	@Override
	public final String getPresentationName() {
		return "Set Group State";
	}

	@Override
	public final void undo() {
		if (graph.isTraceEnabled()) {
			graph.willUndo(this);
		}
		super.undo();
		vertex.marked = oldCollapsed;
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
		// Only the flag is written; when old and new are equal, both directions leave the vertex
		// unchanged.
		vertex.marked = newCollapsed;
		if (graph.isTraceEnabled()) {
			graph.didRedo(this);
		}
	}

	@Override
	public final String toString() {
		return "[" + getClass().getSimpleName() +
			" vertex:" + vertex +
			" oldCollapsed:" + oldCollapsed +
			" newCollapsed:" + newCollapsed + "]";
	}

	private GroupedGraph graph;
	private Vertex vertex;
	private boolean oldCollapsed;
	private boolean newCollapsed;
}
