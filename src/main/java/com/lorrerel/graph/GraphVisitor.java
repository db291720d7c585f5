/*
 * Base visitor whose hooks do nothing, so subclasses override only the callbacks a walk needs;
 * value holds whatever they search for.
 */
package com.lorrerel.graph;

import com.lorrerel.Marker;

public class GraphVisitor {

	protected Object value;

	public void onVisit(Vertex vertex, Graph graph) {
	}

	public void visitEdge(Edge2 edge) {
	}

	public void visitEdgeWithGraph(Edge2 edge, Graph graph) {
	}

	public void visitVertexOnly(Vertex vertex) {
	}

	public GraphVisitor(Object value) {
		this.value = value;
	}

	public GraphVisitor() {
	}

	/**
	 * Returns an ElementId as is, the id of an EdgeKey, and null for other markers or null.
	 */
	public static ElementId toEdgeOrVertex(Marker marker) {
		ElementId id = null;
		if (marker instanceof ElementId) {
			id = (ElementId) marker;
		} else if (marker instanceof EdgeKey) {
			EdgeKey pendingEdge = (EdgeKey) marker;
			id = pendingEdge.getId();
		}
		return id;
	}
}
