package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Rect2;

/**
 * This shape is an open square: a frame as wide and as high as the scale, ending at the origin,
 * with the line hidden inside it.
 * 
 */
public final class SquareShape extends ShapeType // square
{
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		double x = scale / 2.0;
		// The width of the frame.
		double w = scale / 6.0;
		GeneralPath gobg = new GeneralPath();
		GeneralPath goln = new GeneralPath();
		Rect2 rect = new Rect2(-scale, -x, 0.0, x);
		// The background is the whole square, so nothing of the line shows inside the frame.
		GraphicsUtils.appendRect(gobg, rect, true);
		// A border grows the frame both outwards and inwards.
		GraphicsUtils.appendRect(goln, border > 0.0 ? rect.inset(-border) : rect, true);
		// The hole shrinks by the border as well, since the frame grows inwards.
		double inner = border > 0.0 ? w + border : w;
		// Once the frame reaches half the square there is no hole and the square is solid. Scale
		// 12: x 6, w 2, hole inset 2; a border of 4 gives inner 6 and no hole.
		if (inner < x) {
			// Wound the other way, the inner square is a hole in the outer one.
			GraphicsUtils.appendRect(goln, rect.inset(inner), false);
		}
		return new ShapePaths(gobg, goln);
	}
}
