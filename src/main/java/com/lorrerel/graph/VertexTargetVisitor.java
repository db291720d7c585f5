/*
 * Visitor that aborts a walk by throwing GraphRuntimeException on entering the vertex held in
 * value, matched by identity.
 */
package com.lorrerel.graph;

final class VertexTargetVisitor extends GraphVisitor {

	VertexTargetVisitor(Object value) {
		super(value);
	}

	@Override
	public final void onVisit(Vertex vertex, Graph graph) {
		if (vertex == value) {
			throw new GraphRuntimeException();
		}
	}
}
