/*
 * Visitor that aborts a walk by throwing GraphRuntimeException on seeing the edge held in value,
 * matched by identity.
 */
package com.lorrerel.graph;

final class EdgeTargetVisitor extends GraphVisitor {

	EdgeTargetVisitor(Object value) {
		super(value);
	}

	@Override
	public final void visitEdge(Edge2 edge) {
		if (edge == value) {
			throw new GraphRuntimeException();
		}
	}
}
