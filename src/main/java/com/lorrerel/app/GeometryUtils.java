/*
 * Groups static geometry helpers: angle normalising, easing and triangle waves, a fillet point,
 * polygon vertices and a polyline-to-Bezier conversion. The instance method supplies the
 * application's active window, and UpdateChecker keeps an instance of this class as its source of
 * a parent window for dialogs.
 */
package com.lorrerel.app;

import java.awt.Window;
import java.util.Iterator;
import java.util.List;

import com.lorrerel.MathUtils;
import unnamed.BezierPath;
import unnamed.PathBuilder;
import unnamed.Point2;
import unnamed.Line2;

public class GeometryUtils {

	/**
	 * Returns the application's active window.
	 */
	public Window getWindow() {
		AbstractApplication.getInstance();
		return AbstractApplication.getActiveWindow();
	}

	/**
	 * The checker argument is ignored.
	 */
	GeometryUtils(UpdateChecker checker) {}

	public GeometryUtils() {}

	public static double hypot(double dx, double dy) {
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Brings the angle into the range 0 to 2π, also for inputs several turns outside it.
	 */
	public static double normalizeAngle(double angle) {
		// For 5π the first subtraction gives 3π, which is still too large; floor(3π/2π)=1 removes
		// one more turn, leaving π. For -5π, adding gives -3π, floor(-1.5)=-2 and -3π+4π=π.
		// Exactly 2π is returned unchanged.
		if (angle > 2 * Math.PI) {
			angle -= 2 * Math.PI;
			if (angle > 2 * Math.PI)
				angle -= 2 * Math.PI * Math.floor(angle / (2 * Math.PI));
		} else if (angle < 0.0) {
			angle += 2 * Math.PI;
			if (angle < 0.0)
				angle -= 2 * Math.PI * Math.floor(angle / (2 * Math.PI));
		}
		return angle;
	}

	/**
	 * A quarter sine wave: t=0 gives 0, t=0.5 about 0.707, t=1 gives 1.
	 */
	public static double easeInSine(double t) {
		return Math.sin(t * Math.PI / 2);
	}

	/**
	 * Rises over the first half of the phase and falls over the second: 0 gives 0, 0.25 gives 0.5,
	 * 0.5 gives 1, 0.75 gives 0.5 and 1 gives 0.
	 */
	public static double triangleWave(double phase) {
		if (phase < 0.5) {
			return MathUtils.mapRange(phase, 0.0, 0.5, 0.0, 1.0);
		} else {
			return MathUtils.mapRange(phase, 0.5, 1.0, 1.0, 0.0);
		}
	}

	/**
	 * Mirror of triangleWave: 1 at phase 0 and 1, and 0 at phase 0.5.
	 */
	public static double invertedTriangleWave(double phase) {
		if (phase < 0.5) {
			return MathUtils.mapRange(phase, 0.0, 0.5, 1.0, 0.0);
		} else {
			return MathUtils.mapRange(phase, 0.5, 1.0, 0.0, 1.0);
		}
	}

	/**
	 * Finds the point at distance radius from both rays leaving pivot. deltaAngle is half the turn
	 * from the end ray to the begin ray, and the result lies along that bisector at
	 * radius/sin(deltaAngle). With pivot at the origin, end (1,0) and begin (0,1): bAngle 0,
	 * eAngle π/2, deltaAngle 5π/4, distance -1.414·radius, result (radius, radius).
	 */
	public static Point2 arcPoint(Point2 begin, Point2 pivot, Point2 end, double radius) {
		double dbx = begin.x - pivot.x;
		double dby = begin.y - pivot.y;
		double dex = end.x - pivot.x;
		double dey = end.y - pivot.y;

		double bAngle = Math.atan2(dey, dex);
		double eAngle = Math.atan2(dby, dbx);
		double deltaAngle = ((2 * Math.PI) - bAngle + eAngle) / 2;
		double arcAngle = bAngle + deltaAngle;

		double pointDistance;

		pointDistance = radius * (1.0 / Math.sin(deltaAngle));

		double x = pointDistance * Math.cos(arcAngle);
		double y = pointDistance * Math.sin(arcAngle);

		return new Point2(pivot.x + x, pivot.y + y);
	}

	/**
	 * Rounds each interior corner of a polyline. A single point gives an empty path and two points
	 * give a straight line. For A,B,C the path moves to A, lines to 2/3 along AB, curves via
	 * control points at B to 1/3 along BC, then lines to C. Each extra point shifts the window by
	 * one and starts the next straight piece at 2/3 along the previous outgoing segment.
	 */
	public static BezierPath toBezierPath(List points) {
		double distance = 2.0 / 3.0;

		PathBuilder path = new PathBuilder();
		int count = points.size() - 1;

		if (count == 0)
			return path.getSegments();

		Iterator ii = points.iterator();

		if (count == 1) {
			path.moveTo((Point2) ii.next());
			path.lineTo((Point2) ii.next());
			return path.getSegments();
		}

		Point2 compute1 = (Point2) ii.next();
		Point2 point = (Point2) ii.next();
		Point2 compute2 = (Point2) ii.next();

		Line2 c1Line = new Line2(compute1, point);
		Point2 start = c1Line.pointAt(0.6666666666666667);
		Line2 drawLine = new Line2(start, point);

		for (int i = 0; i < count - 1; ++i) {
			boolean first = (i == 0);
			boolean last = (i == (count - 2));

			Line2 c2Line = new Line2(point, compute2);
			Point2 c1 = c2Line.pointAt(1.0 / 3.0);
			Point2 c2 = c2Line.pointAt(0.6666666666666667);

			Line2 c1Segment = new Line2(point, c1);
			Line2 c2Segment = new Line2(c2, compute2);

			if (first) {
				path.moveTo(compute1);
			}
			path.lineTo(start);

			path.curveTo(drawLine.pointAt(1.0), c1Segment.pointAt(0.0), c1);

			if (last) {
				path.lineTo(compute2);
			}

			if (!last) {
				compute1 = point;
				point = compute2;
				// Non-last iterations read one more point, so the count-1 iterations consume
				// exactly the points after the first three.
				compute2 = (Point2) ii.next();

				start = c2;
				drawLine = c2Segment;
			}
		}

		return path.getSegments();
	}

	/**
	 * rotation is in degrees and each index adds 360/sideCount degrees; with 6 sides, index 2 is
	 * 120 degrees past rotation.
	 */
	public static Point2 polarPoint(int sideCount, double radius, double rotation, Point2 center, boolean isCW,
			int index) {
		// With 4 sides and no rotation, index 1 falls at 90 degrees clockwise, or at -90 degrees
		// when isCW is false.
		double angle = rotation + ((isCW ? index : -index) * (360.0 / sideCount));
		// degrees to radians
		double x = (Math.cos(angle * 0.017453292519943295) * radius) + center.x;
		double y = (Math.sin(angle * 0.017453292519943295) * radius) + center.y;

		return new Point2(x, y);
	}

}
