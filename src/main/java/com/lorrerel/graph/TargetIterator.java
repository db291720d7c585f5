package com.lorrerel.graph;

import java.util.Iterator;

import com.lorrerel.ReadOnlyIterator;

// Adapts an iterator of edges to an iterator of the corresponding target
// vertices

final class TargetIterator extends ReadOnlyIterator {
	/**
	 * Must yield Edge2 objects, or next() fails with a ClassCastException.
	 */
	private Iterator iterator;

	public TargetIterator(Iterable pIterable) {
		super();
		iterator = pIterable.iterator();
	}

	@Override
	public final boolean hasNext() {
		return iterator.hasNext();
	}

	@Override
	public final Object next() {
		Edge2 edge = (Edge2) iterator.next();
		return edge.getTarget();
	}
}
