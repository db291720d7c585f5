/*
 * Collects each visited vertex at the front of a LinkedList, so getVertices returns the live list
 * with the latest vertex first.
 */
package com.lorrerel.graph;

import java.util.LinkedList;

public final class VertexList extends GraphVisitor {
	private LinkedList vertices = new LinkedList();
	public VertexList() {
		super(null);
	}
	public final LinkedList getVertices() {
		return this.vertices;
	}
	@Override
	public final void visitVertexOnly(Vertex pVertex) {
		this.vertices.addFirst(pVertex);
	}
}
