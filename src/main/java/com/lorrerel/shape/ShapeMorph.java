/*
 * Animates between two LayeredShapes. prepare pairs source and target shapes by their drawing
 * marker, layer by layer, and gives any shape present on only one side a transparent clone at a
 * point the subclass chooses. It then creates one result shape per pair and computes a distance
 * bound. setFraction moves every result between its two ends, and commit, expected after
 * setFraction(1.0), passes this container to the target through replaceShapes.
 */
package com.lorrerel.shape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import com.lorrerel.Marker;
import unnamed.Point2;
import unnamed.Rect2;
import unnamed.Vector2D;

public abstract class ShapeMorph extends ShapeContainer {
	/**
	 * ShapeIterator reads this list directly; within each layer it holds the source shapes' pairs
	 * first, then the target-only ones.
	 */
	ArrayList pairs = new ArrayList<>();
	private HashMap shapesByKey = new HashMap<>();
	private double maxDistance;
	private LayeredShapes target;
	private double lastFraction;

	@Override
	public final Set keys() {
		return this.shapesByKey.keySet();
	}

	public final int size() {
		return this.pairs.size();
	}

	/**
	 * pairs and shapesByKey are not cleared here, so entries from an earlier call remain.
	 */
	public final void prepare(LayeredShapes source, LayeredShapes target) {
		this.target = target;
		this.lastFraction = 0.0D;
		this.maxDistance = 0.0D;
		int sourceLayers = source.getLayerCount();
		int layerCount = Math.max(sourceLayers, target.getLayerCount());
		for (int layer = 0; layer < layerCount; layer++) {
			Iterator sourceShapes = layer < sourceLayers ? source.layerIterator(layer) : Collections.emptyIterator();
			while (sourceShapes.hasNext()) {
				AbstractShape from = (AbstractShape) sourceShapes.next();
				// to may be null when the target has no shape for this drawing; the next loop
				// fills it in.
				AbstractShape to = target.get(from.getDrawing());
				this.pairs.add(new ShapePair(this, from, to));
			}
			Iterator targetShapes = target.layerIterator(layer);
			while (targetShapes.hasNext()) {
				AbstractShape to = (AbstractShape) targetShapes.next();
				// Target shapes already matched from the source are skipped, so each drawing ends
				// up in one pair only.
				if (source.get(to.getDrawing()) == null) {
					this.pairs.add(new ShapePair(this, null, to));
				}
			}
		}
		// shapes present on only one side get a transparent counterpart
		for (ShapePair pair : (ArrayList<ShapePair>) this.pairs) {
			if (pair.from == null) {
				Point2 start = startPoint(pair.to, source, target);
				pair.from = pair.to.cloneTransparent(start);
				continue;
			}
			if (pair.to == null) {
				Point2 end = endPoint(pair.from, source, target);
				pair.to = pair.from.cloneTransparent(end);
			}
		}
		double forward = 0.0D;
		double backward = 0.0D;
		Rect2 bounds = source.getBounds().union(target.getBounds()).normalized().toRect2();
		Vector2D minSize = getMinSize();
		// The union keeps its origin and is only widened to the minimum size: bounds of 100×20
		// with a minimum of 50×50 give a 100×50 area.
		Rect2 area = new Rect2(bounds.origin, new Vector2D(Math.max(bounds.size.dx, minSize.dx), Math.max(bounds.size.dy, minSize.dy)));
		for (ShapePair pair : (ArrayList<ShapePair>) this.pairs) {
			pair.result = pair.from.cloneWithText(pair.to);
			// keys() and get() answer from this map, so they see only result shapes, never the
			// source or target originals.
			this.shapesByKey.put(pair.result.getDrawing(), pair.result);
			forward = Math.max(forward, distance(pair.from, pair.to, area));
			backward = Math.max(backward, distance(pair.to, pair.from, area));
		}
		// The larger distance is capped at 1.25 times the smaller one: forward 10 and backward 4
		// give 5, while forward 10 and backward 9 give 10.
		this.maxDistance = Math.min(1.25D * Math.min(forward, backward), Math.max(forward, backward));
	}

	public final double getMaxDistance() {
		return this.maxDistance;
	}

	public final void commit() {
		// This check runs only when assertions are enabled; setFraction(1.0) must be the last call
		// before commit.
		assert this.lastFraction == 1.0D : "lastFraction = " + this.lastFraction;
		this.target.replaceShapes(this);
	}

	@Override
	public final AbstractShape get(Marker key) {
		return (AbstractShape) this.shapesByKey.get(key);
	}

	/**
	 * Before prepare the pair list is empty, so this call only records the fraction.
	 */
	public final void setFraction(double fraction) {
		Iterator iterator = this.pairs.iterator();

		while (iterator.hasNext()) {
			ShapePair pair = (ShapePair) iterator.next();
			pair.result.interpolate(pair.from, pair.to, fraction);
		}

		this.lastFraction = fraction;
	}

	@Override
	public final Iterator iterator2() {
		return new ShapeIterator(this);
	}

	protected abstract Vector2D getMinSize();

	public abstract Point2 startPoint(AbstractShape shape, LayeredShapes source, LayeredShapes target);

	public abstract Point2 endPoint(AbstractShape shape, LayeredShapes source, LayeredShapes target);

	protected abstract double distance(AbstractShape from, AbstractShape to, Rect2 area);
}
