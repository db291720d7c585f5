/*
 * Tests BorderProfile: gapTo gives the smallest height difference over the range where both
 * profiles overlap, and copy makes a profile that changes apart from its original.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class BorderProfileTest {

  @Test
  public void gapIsTheSmallestDistanceWhereBothLinesOverlap() {
    BorderProfile upper = new BorderProfile(0, 10, 5);
    // The span from 4 to 6 now has height 8. The two profiles overlap from 2 to 10, and the
    // smallest gap is 12 - 8 = 4.
    upper.placeAlong(4, 6, 8);
    BorderProfile lower = new BorderProfile(2, 20, 12);
    assertEquals(4.0, upper.gapTo(lower), 1e-9);
    // Profiles that do not overlap give Double.MAX_VALUE.
    assertEquals(Double.MAX_VALUE, upper.gapTo(new BorderProfile(30, 40, 0)), 0.0);
  }

  @Test
  public void copyIsIndependentOfItsOriginal() {
    BorderProfile line = new BorderProfile(0, 10, 5);
    BorderProfile copy = line.copy();
    // Changing the copy must leave the height of the original at 5.
    copy.placeAlong(0, 10, 9);
    assertEquals(5.0, line.heightAt(line.firstGeometry()), 0.0);
    assertEquals(9.0, copy.heightAt(copy.firstGeometry()), 0.0);
  }
}
