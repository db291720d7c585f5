/*
 * Accumulates a BezierPath in which every segment is a CubicBezier. moveTo only sets the current
 * point, while lineTo and curveTo append a segment starting at the current point and then advance
 * it. getSegments returns the live path object, which later calls keep extending.
 */
package unnamed;

public final class PathBuilder {

	private Point2 currentPoint;

	private BezierPath segments = new BezierPath();

	public final void moveTo(Point2 destination) {
		if (destination == null) throw new NullPointerException();
		currentPoint = destination;
	}

	public final void lineTo(Point2 destination) {
		if (destination == null) throw new NullPointerException();
		segments.add(new CubicBezier(new Line2(currentPoint, destination)));
		currentPoint = destination;
	}

	public final void curveTo(Point2 controlPoint1, Point2 controlPoint2, Point2 destination) {
		// curveTo needs an earlier moveTo, lineTo or curveTo to have set the current point.
		if (currentPoint == null || controlPoint1 == null || controlPoint2 == null || destination == null) throw new NullPointerException();
		segments.add(new CubicBezier(currentPoint, controlPoint1, controlPoint2, destination));
		currentPoint = destination;
	}

	public final BezierPath getSegments() {
		return segments;
	}

}
