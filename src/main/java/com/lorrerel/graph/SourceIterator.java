package com.lorrerel.graph;

import java.util.Iterator;

import com.lorrerel.ReadOnlyIterator;

// Adapts an iterator of edges to an iterator of the corresponding source
// vertices

final class SourceIterator extends ReadOnlyIterator {
	/**
	 * Must yield Edge2 objects, or next() fails with a ClassCastException.
	 */
	private Iterator iterator;

	public SourceIterator(Iterable pIterable) {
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
		return edge.getSource();
	}
}
