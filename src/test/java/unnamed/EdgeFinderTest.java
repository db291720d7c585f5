/*
 * Tests EdgeFinder: findConstraint picks the cheapest SideConstraint on an allowed side and falls
 * back to the cheapest overall, and findNearest picks the label closest to a point.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class EdgeFinderTest {

  private static SideConstraint place(int side, double cost) {
    // Builds a place on the given side with the given cost.
    return new SideConstraint(new PortAssignment(side, false, 0, 0, cost), 1);
  }

  @Test
  public void findsTheCheapestPlaceOnAnAllowedSide() {
    EdgeFinder finder = new EdgeFinder();
    SideConstraint south = place(2, 0.0);
    SideConstraint northDear = place(1, 5.0);
    SideConstraint northCheap = place(1, 1.0);
    finder.add(south);
    finder.add(northDear);
    finder.add(northCheap);
    // 0xED leaves out the south side (2).
    assertSame(northCheap, finder.findConstraint(null, false, 0xED));
  }

  @Test
  public void fallsBackToTheCheapestPlaceWhenNoSideFits() {
    EdgeFinder finder = new EdgeFinder();
    SideConstraint south = place(2, 3.0);
    SideConstraint southCheap = place(2, 2.0);
    finder.add(south);
    finder.add(southCheap);
    // Every place is on the excluded side, so the cheaper of the two is still returned.
    assertSame(southCheap, finder.findConstraint(null, false, 0xED));
    // An empty finder has nothing to return and gives null.
    assertNull(new EdgeFinder().findConstraint(null, true, 0xFF));
  }

  @Test
  public void findsTheNearestLabelCandidate() {
    LinkedNodeList list = new LinkedNodeList();
    Label2 far = new Label2(new YPoint(100, 100), new Dimension2(10, 10), "far", null);
    Label2 near = new Label2(new YPoint(3, 4), new Dimension2(10, 10), "near", null);
    list.addLast(far);
    list.addLast(near);
    // near is 5 from the origin (3, 4), and far is about 141 away.
    assertSame(near, EdgeFinder.findNearest(list, new YPoint(0, 0)));
    // An empty list gives null.
    assertNull(EdgeFinder.findNearest(new LinkedNodeList(), new YPoint(0, 0)));
  }
}
