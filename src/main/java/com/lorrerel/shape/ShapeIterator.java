/*
 * Iterates over a ShapeMorph's pairs in list order and returns each pair's result shape rather
 * than the pair itself, so callers see only the interpolated shapes.
 */
package com.lorrerel.shape;

import java.util.Iterator;

import com.lorrerel.ReadOnlyIterator;

final class ShapeIterator extends ReadOnlyIterator implements Cloneable {
	private Iterator pending;

	private ShapeIterator(ShapeMorph morph, byte unused) {
		this.pending = morph.pairs.iterator();
	}

	@Override
	public final boolean hasNext() {
		return this.pending.hasNext();
	}

	@Override
	public final Object next() {
		ShapePair pair = (ShapePair) this.pending.next();
		return pair.result;
	}

	ShapeIterator(ShapeMorph morph) {
		this(morph, (byte) 0);
	}
}
