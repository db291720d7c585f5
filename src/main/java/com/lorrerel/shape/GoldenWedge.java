/*
 * Builds paths for a triangle whose base, size tall, lies on the y axis and whose tip is at x =
 * -length, where length is size times the golden ratio. The outline is the grown arc triangle when
 * outset is positive; otherwise it is the triangle plus an arc triangle at strokeWidth.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2;

public final class GoldenWedge extends ShapeType {
	@Override
	public final ShapePaths buildPaths(double strokeWidth, double size, double outset) {
		double halfSize = size / 2.0D;
		double length = size * 1.618033988749895D;
		GeneralPath fill = new GeneralPath();
		GeneralPath outline = new GeneralPath();
		Point2 top = new Point2(0.0D, -halfSize);
		Point2 bottom = new Point2(0.0D, halfSize);
		Point2 tip = new Point2(-length, 0.0D);
		// stroke width stretched by the half angle at the tip
		double tipInset = strokeWidth * (1.0D / Math.sin((6.283185307179586D + Math.atan2(top.y - tip.y, top.x - tip.x)
				- Math.atan2(-tip.y + bottom.y, -tip.x + bottom.x)) / 2.0D));
		// The angle expression reduces to π - θ with tan θ = halfSize/length ≈ 0.309, so tipInset
		// ≈ 3.39 × strokeWidth; with size 10 and stroke 2 the stem starts near -16.18 + 3.39 =
		// -12.79.
		Rect2 stem = new Rect2(-length + tipInset / 2.0D, -halfSize, 0.0D, halfSize);
		GraphicsUtils.appendRect(fill, stem, true);
		if (outset > 0.0D) {
			GraphicsUtils.appendArcTriangle(outline, top, bottom, tip, -outset);
		} else {
			GraphicsUtils.appendTriangle(outline, top, bottom, tip);
			GraphicsUtils.appendArcTriangle(outline, top, bottom, tip, strokeWidth, false);
		}

		return new ShapePaths(fill, outline);
	}
}
