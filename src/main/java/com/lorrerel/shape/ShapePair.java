/*
 * Mutable link between a source shape, a target shape and their interpolated result;
 * ShapeMorph.prepare fills in any null side and sets result.
 */
package com.lorrerel.shape;

final class ShapePair {
	AbstractShape from;
	AbstractShape to;
	AbstractShape result;

	public ShapePair(ShapeMorph morph, AbstractShape from, AbstractShape to) {
		this.from = from;
		this.to = to;
		this.result = null;
	}
}
