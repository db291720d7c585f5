/*
 * An ordered list of cubic curves that can report one box around the start, control and end points
 * of every curve, and the point or unit tangent on the curves nearest that box's center.
 * closestPoint and closestTangent each call bounds first to get the center, then ask each curve in
 * list order, keep the first curve with the smallest squared distance, and stop early once that
 * distance falls below 0.001.
 */
package unnamed;

import java.util.ArrayList;

public final class BezierPath extends ArrayList<CubicBezier>
{
	public BezierPath()
	{
		super();
	}

	public BezierPath(int size)
	{
		super(size);
	}

	public final Rect2 bounds()
	{
		// An empty list skips the loop and yields a box built from four zeros.
		double left = 0, top = 0, right = 0, bottom = 0;
		for (int i = 0, n = size(); i < n; ++i)
		{
			CubicBezier bezier = get(i);
			// The first curve's start seeds all four edges, so later points can only widen the
			// box; because left never exceeds right, a value below left cannot also be above
			// right, which is why one else-if per axis is enough.
			if (i == 0)
			{
				left = right = bezier.start.x;
				top = bottom = bezier.start.y;
			}
			else
			{
				if (bezier.start.x < left)
				{
					left = bezier.start.x;
				}
				else if (bezier.start.x > right)
				{
					right = bezier.start.x;
				}
				if (bezier.start.y < top)
				{
					top = bezier.start.y;
				}
				else if (bezier.start.y > bottom)
				{
					bottom = bezier.start.y;
				}
			}
			if (bezier.control1.x < left)
			{
				left = bezier.control1.x;
			}
			else if (bezier.control1.x > right)
			{
				right = bezier.control1.x;
			}
			if (bezier.control1.y < top)
			{
				top = bezier.control1.y;
			}
			else if (bezier.control1.y > bottom)
			{
				bottom = bezier.control1.y;
			}
			if (bezier.control2.x < left)
			{
				left = bezier.control2.x;
			}
			else if (bezier.control2.x > right)
			{
				right = bezier.control2.x;
			}
			if (bezier.control2.y < top)
			{
				top = bezier.control2.y;
			}
			else if (bezier.control2.y > bottom)
			{
				bottom = bezier.control2.y;
			}
			if (bezier.end.x < left)
			{
				left = bezier.end.x;
			}
			else if (bezier.end.x > right)
			{
				right = bezier.end.x;
			}
			if (bezier.end.y < top)
			{
				top = bezier.end.y;
			}
			else if (bezier.end.y > bottom)
			{
				bottom = bezier.end.y;
			}
		}
		return new Rect2(left, top, right, bottom);
	}

	public final Point2 closestPoint()
	{
		Point2 bestPoint = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		Point2 ref = bounds().getCenter();
		for (CubicBezier bezier : this)
		{
			Point2 p = bezier.closestPointTo(ref);
			double d = p.distanceSquaredTo(ref);
			if (d < bestDistance)
			{
				bestPoint = p;
				bestDistance = d;
				// The limit is on squared distance, so the loop stops once a curve comes within
				// about 0.0316 of the center.
				if (bestDistance < 0.001d)
				{
					break;
				}
			}
		}
		// Stays null when the list is empty.
		return bestPoint;
	}

	public final Vector2D closestTangent()
	{
		Vector2D bestTangent = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		Point2 ref = bounds().getCenter();
		for (CubicBezier bezier : this)
		{
			double u = bezier.paramOf(ref);
			Point2 p = bezier.intersectNormalAt(ref, u);
			double d = p.distanceSquaredTo(ref);
			if (d < bestDistance)
			{
				// The tangent is taken at the parameter u found by paramOf, not at the projected
				// point p.
				bestTangent = bezier.unitTangentAt(u);
				bestDistance = d;
				if (bestDistance < 0.001d)
				{
					break;
				}
			}
		}
		return bestTangent;
	}
}
