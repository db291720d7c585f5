/*
 * JUnit checks of the geometry helpers: a border line that is lowered and raised in pieces and
 * then walked through geometry handles, convex hull filtering, the direction of polar points,
 * segment crossing and intersection, and segment iteration along a point path. Each test builds
 * its own inputs and shares no state.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class LayoutGeometryTest {

  @Test
  public void borderLineIsLoweredAndRaisedPieceByPiece() {
    BorderProfile line = new BorderProfile(0, 10, 5);
    line.placeAt(2, 4, 3);       // lowers [2,4)
    line.placeAt(3, 6, 4);       // lowers only [4,6): [3,4) is already lower
    line.placeAlong(8, 12, 6);   // raises [8,10) and lengthens the line to 12

    // Each pair gives what centerAt and heightAt must return for the next piece, in order: the
    // base height 5, lowered to 3 and 4, back to 5, then raised to 6.
    double[][] expected = { { 0, 5 }, { 2, 3 }, { 4, 4 }, { 6, 5 }, { 8, 6 } };
    Geometry g = line.firstGeometry();
    for (double[] e : expected) {
      assertNotNull(g);
      assertEquals(e[0], line.centerAt(g), 0.0);
      assertEquals(e[1], line.heightAt(g), 0.0);
      g = line.nextGeometry(g);
    }
    // The lengthening to 12 joins the last piece rather than adding a sixth.
    assertNull(g);

    // Every height rises by one, so 5 becomes 6 and 6 becomes 7.
    line.translate(1);
    assertEquals(6, line.heightAt(line.firstGeometry()), 0.0);
    assertEquals(7, line.heightAt(line.lastGeometry()), 0.0);
  }

  @Test
  public void convexHullDropsInnerAndEdgePoints() {
    LinkedNodeList pts = new LinkedNodeList();
    pts.add(new YPoint(0, 0));
    pts.add(new YPoint(4, 0));
    pts.add(new YPoint(2, 0));   // on an edge
    pts.add(new YPoint(4, 4));
    pts.add(new YPoint(0, 4));
    pts.add(new YPoint(1, 2));   // inside
    pts.add(new YPoint(0, 0));   // duplicate

    // The hull must drop the point on an edge, the inner point and the duplicate, and keep the
    // four corners in this order.
    LinkedNodeList hull = Geometry.convexHull(pts);

    assertArrayEquals(new Object[] { new YPoint(0, 0), new YPoint(4, 0), new YPoint(4, 4), new YPoint(0, 4) },
        hull.toArray());
  }

  @Test
  public void polarPointsRunTheRequestedWay() {
    // The calls differ only in the boolean, which sets the sign of y.
    Point2 clockwise = com.lorrerel.app.GeometryUtils.polarPoint(4, 1, 0, Point2.ZERO, true, 1);
    Point2 counterClockwise = com.lorrerel.app.GeometryUtils.polarPoint(4, 1, 0, Point2.ZERO, false, 1);
    assertEquals(1, clockwise.y, 1e-9);
    assertEquals(-1, counterClockwise.y, 1e-9);
  }

  @Test
  public void segmentCrossesRectangleOnlyWhenItPassesThroughIt() {
    YRectangle r = new YRectangle(10, 10, 10, 10);
    // The rectangle spans 10 to 20 on both axes, so y=15 crosses it; a segment wholly inside also
    // counts.
    assertTrue(new PathCrossing(new YPoint(0, 15), new YPoint(30, 15)).crosses(r));
    assertTrue(new PathCrossing(new YPoint(12, 12), new YPoint(13, 13)).crosses(r));
    // This segment stays below y=10 and the next stays above y=20.
    assertFalse(new PathCrossing(new YPoint(0, 0), new YPoint(30, 5)).crosses(r));
    assertFalse(new PathCrossing(new YPoint(0, 25), new YPoint(25, 40)).crosses(r));
  }

  @Test
  public void linesThroughSegmentsMeetOrAreParallel() {
    PathCrossing a = new PathCrossing(new YPoint(0, 0), new YPoint(1, 1));
    PathCrossing b = new PathCrossing(new YPoint(4, 0), new YPoint(3, 1));
    // The lines y=x and y=4-x meet at (2,2) beyond both segments; parallel lines give null.
    assertEquals(new YPoint(2, 2), PathCrossing.intersect(a, b));
    assertNull(PathCrossing.intersect(a, new PathCrossing(new YPoint(0, 1), new YPoint(1, 2))));
  }

  @Test
  public void pathYieldsOneSegmentPerPairOfPoints() {
    Vector v = new Vector();
    v.add(new YPoint(0, 0));
    v.add(new YPoint(3, 4));
    v.add(new YPoint(3, 10));
    YPointPath path = new YPointPath(v);

    CrossingCursor c = path.segments();
    // The first segment runs from (0,0) to (3,4), a 3-4-5 triangle, so its length is 5.
    assertEquals(5.0, c.current().position(), 1e-9);
    c.moveNext();
    assertEquals(new YPoint(3, 4), c.current().startPoint());
    assertEquals(new YPoint(3, 10), c.current().endPoint());
    c.moveNext();
    assertFalse(c.hasCurrent());
    // The vertical second segment has a zero-width bounding rectangle of height 6.
    assertEquals(new YRectangle(3, 4, 0, 6), path.getSegment(1).getLayout());
  }
}
