/*
 * Declares one test of whether a given point lies inside an implementer.
 */
package unnamed;

public interface PointTester {
	public boolean containsPoint2(Point2 point);
}
