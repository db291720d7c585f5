/*
 * Builds a marker from a thin stem fill and a bar one stroke wide to its left, with no inner
 * cut-out.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Rect2;

public final class TabShape extends ShapeType {
	@Override
	public final ShapePaths buildPaths(double strokeWidth, double size, double outset) {
		double halfSize = size / 2.0D;
		// A stroke of 4 gives a gap of 1, so the stem spans x -1..0 and the bar spans x -5..-1,
		// meeting at -gap.
		double gap = strokeWidth * 0.25D;
		GeneralPath fill = new GeneralPath();
		GeneralPath outline = new GeneralPath();
		Rect2 stem = new Rect2(-gap, -halfSize, 0.0D, halfSize);
		GraphicsUtils.appendRect(fill, stem, true);
		// Only the bar grows with outset; the stem keeps its width.
		Rect2 tab = new Rect2(-gap - strokeWidth, -halfSize, -gap, halfSize);
		if (outset > 0.0D) {
			GraphicsUtils.appendRect(outline, tab.inset(-outset), true);
		} else {
			GraphicsUtils.appendRect(outline, tab, true);
		}

		return new ShapePaths(fill, outline);
	}
}
