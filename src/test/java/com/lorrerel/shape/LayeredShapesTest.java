/*
 * Checks that LayeredShapes hit testing returns the shape on the highest layer under a point, and
 * the shape added last within one layer.
 */
package com.lorrerel.shape;

import static org.junit.Assert.*;

import com.lorrerel.graph.ElementId;

import org.junit.Test;

import unnamed.Point2;
import unnamed.Rect2;

public class LayeredShapesTest {
  @Test
  public void hitTestFindsTheTopmostShapeUnderThePoint() {
    LayeredShapes shapes = new LayeredShapes(5);
    RectangleShape lower = new RectangleShape(new ElementId(1), new Rect2(0.0, 0.0, 100.0, 100.0, (byte) 0));
    RectangleShape upper = new RectangleShape(new ElementId(2), new Rect2(50.0, 50.0, 100.0, 100.0, (byte) 0));
    RectangleShape later = new RectangleShape(new ElementId(3), new Rect2(0.0, 0.0, 20.0, 20.0, (byte) 0));
    // The shapes are added in a different order from their layers, which shows that the layer
    // decides and not the order of adding.
    shapes.addShape(upper.getDrawing(), upper, 3);
    shapes.addShape(lower.getDrawing(), lower, 1);
    shapes.addShape(later.getDrawing(), later, 1);

    assertSame("a higher layer wins where shapes overlap", upper, shapes.findFirstAt(new Point2(75.0, 75.0)));
    assertSame(lower, shapes.findFirstAt(new Point2(30.0, 30.0)));
    // later and lower share layer 1 and overlap at (10, 10), where the shape added second wins.
    assertSame("within a layer the shape added last wins", later, shapes.findFirstAt(new Point2(10.0, 10.0)));
    assertNull(shapes.findFirstAt(new Point2(300.0, 300.0)));
  }
}
