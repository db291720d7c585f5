/*
 * Checks the outline each line-end ShapeType builds with buildPaths(2.0, 10.0, border). It tests
 * points against an Area, with each shape drawn behind the origin along negative x. A border of 1
 * makes each outline larger. SquareShape's fill and applyOutline also remove the part of a line
 * that runs inside the frame.
 */
package com.lorrerel.shape;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

import unnamed.Point2;

public class ShapeTypeTest {

  /**
   * Turns the outline path into an Area so that single points can be tested with contains.
   */
  private static Area outline(ShapeType type, double border) {
    return new Area(type.buildPaths(2.0, 10.0, border).outline);
  }

  @Test
  public void chevronHasANotchAtItsBack() {
    Area chevron = outline(new ChevronShape(), 0);
    assertTrue(chevron.contains(-8, 0));
    assertTrue(chevron.contains(-13, 3));
    // The notch reaches forward to x = -11.18 on the axis.
    assertFalse(chevron.contains(-13, 0));
    // Nothing lies ahead of the origin, at positive x.
    assertFalse(chevron.contains(1, 0));
  }

  @Test
  public void crossCoversItsArmsButNotItsCorners() {
    Area cross = outline(new CrossShape(), 0);
    assertTrue(cross.contains(-5, 0));
    assertTrue(cross.contains(-5, 4.5));
    assertTrue(cross.contains(-0.5, 0));
    assertFalse(cross.contains(-1, -4));
    // Points in the corner areas between the arms fall outside the cross.
    assertFalse(cross.contains(-9, 4));
  }

  @Test
  public void dotIsHalfTheCircle() {
    Area dot = outline(new DotShape(), 0);
    assertTrue(dot.contains(-2.5, 0));
    assertFalse(dot.contains(-6, 0));
    // At -5.2 the point lies outside the plain dot, and a border of 1 takes it inside.
    assertTrue(outline(new DotShape(), 1).contains(-5.2, 0));
  }

  @Test
  public void squareIsAFrameThatHidesTheLineInside() {
    ShapePaths paths = new SquareShape().buildPaths(2.0, 10.0, 0);
    Area frame = new Area(paths.outline);
    assertTrue(frame.contains(-9.5, 0));
    assertFalse(frame.contains(-5, 0));
    // The fill covers the inside of the square that the frame leaves open.
    assertTrue(new Area(paths.fill).contains(-5, 0));

    // A line running into the square keeps no part inside the frame.
    Area line = new Area(new Rectangle2D.Double(-40, -0.5, 40, 1));
    // applyOutline changes the line Area in place, cutting away the part inside the frame.
    new SquareShape().applyOutline(line, Point2.ZERO, 0, 2.0, 0);
    assertTrue(line.contains(-30, 0));
    assertFalse(line.contains(-5, 0));
    assertTrue(line.contains(-9.5, 0));
    // A border grows the frame outwards.
    assertTrue(outline(new SquareShape(), 1).contains(-10.5, 0));
  }

  @Test
  public void stemIsAThinBarAcrossTheLine() {
    Area stem = outline(new StemShape(), 0);
    assertTrue(stem.contains(-1, 4.9));
    // The bar is thin along x, so a point at x = -3 on the axis misses it.
    assertFalse(stem.contains(-3, 0));
  }

  @Test
  public void borderedTriangleGrowsByTheBorder() {
    Area plain = outline(new TriangleShape(), 0);
    Area bordered = outline(new TriangleShape(), 1);
    // The plain triangle ends before x = 0.5, and the border extends it to that point.
    assertFalse(plain.contains(0.5, 0));
    assertTrue(bordered.contains(0.5, 0));
    assertTrue(bordered.contains(-8, 0));
  }
}
