/*
 * Read-only iterator over a collection of edges that yields, for each edge, the parent of the
 * edge's target vertex; it runs out when the wrapped iterator does.
 */
package com.lorrerel.graph;

import java.util.Iterator;

import com.lorrerel.ReadOnlyIterator;

final class EdgeTargetIterator extends ReadOnlyIterator {
	public EdgeTargetIterator(Iterable outEdges) {
		iterator = outEdges.iterator();
	}

	@Override
	public final boolean hasNext() {
		return iterator.hasNext();
	}

	@Override
	public final Object next() {
		Edge2 edge = (Edge2) iterator.next();
		return edge.getTarget().getParent();
	}

	private Iterator iterator;
}
