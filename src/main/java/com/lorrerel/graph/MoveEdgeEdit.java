/*
 * Undoable record of an edge being reattached to a new source, a new target or both. Only an
 * endpoint that differs between old and new is touched. Redo takes the edge out of the old
 * endpoint's list, checks that it left from the recorded index, and appends it to the new
 * endpoint. Undo removes it from the new endpoint and reinserts it at the recorded index, so the
 * old list order comes back.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class MoveEdgeEdit extends AbstractUndoableEdit {
	MoveEdgeEdit(GroupedGraph graph, Edge2 edge, Vertex oldSource, Vertex oldTarget, Vertex newSource, Vertex newTarget) {
		super();
		this.graph = graph;
		this.edge = edge;
		this.oldSource = oldSource;
		this.oldTarget = oldTarget;
		this.newSource = newSource;
		this.newTarget = newTarget;
		oldSourceIndex = -1;
		oldTargetIndex = -1;
	}

	@Override
	public final String getPresentationName() {
		return "Move Edge";
	}

	@Override
	public final void undo() {
		if (graph.isTraceEnabled()) {
			graph.willUndo(this);
		}
		super.undo();
		if (oldSource != newSource) {
			newSource.removeOutEdge(edge);
			oldSource.insertOutEdge(oldSourceIndex, edge);
			edge.setSource(oldSource);
		}
		if (oldTarget != newTarget) {
			newTarget.removeInEdge(edge);
			oldTarget.insertInEdge(oldTargetIndex, edge);
			edge.setTarget(oldTarget);
		}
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
		if (oldSource != newSource) {
			// the edge must come out of the same position it was recorded at
			int index = oldSource.removeOutEdge(edge);
			if (index != oldSourceIndex) {
				throw new RuntimeException("MoveEdgeEdit redo: oldSourceIndex mismatch");
			}
			// Appended at the end; only the old side's position is kept for undo.
			newSource.addOutEdge(edge);
			edge.setSource(newSource);
		}
		if (oldTarget != newTarget) {
			int index = oldTarget.removeInEdge(edge);
			if (index != oldTargetIndex) {
				throw new RuntimeException("MoveEdgeEdit redo: oldTargetIndex mismatch");
			}
			newTarget.addInEdge(edge);
			edge.setTarget(newTarget);
		}
		if (graph.isTraceEnabled()) {
			graph.didRedo(this);
		}
	}

	@Override
	public final String toString() {
		return "[" + getClass().getSimpleName() +
			" edge:" + edge +
			" newSource:" + newSource +
			" newTarget:" + newTarget +
			" oldSource:" + oldSource +
			" oldTarget:" + oldTarget +
			" oldSourceIndex:" + oldSourceIndex +
			" oldTargetIndex:" + oldTargetIndex + "]";
	}

	private GroupedGraph graph;
	private Edge2 edge;
	private Vertex oldSource;
	private Vertex oldTarget;
	private Vertex newSource;
	private Vertex newTarget;
	/**
	 * Positions of the edge in the old source's out-list and the old target's in-list. The
	 * constructor leaves them at -1, and redo fails unless they equal what removal reports.
	 */
	int oldSourceIndex;
	int oldTargetIndex;
}
