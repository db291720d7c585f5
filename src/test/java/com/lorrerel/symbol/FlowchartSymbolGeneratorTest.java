/*
 * Checks every symbol of FlowchartSymbolGenerator: each must fit the unit bounds of 0.6 around the
 * centre and still be more than 0.5 wide and 0.3 high.
 */
package com.lorrerel.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Point2;
import unnamed.Rect2;

public class FlowchartSymbolGeneratorTest {

  @Test
  public void everyFlowchartSymbolFitsTheUnitSquare() {
    int count = 0;
    for (Object spec : FlowchartSymbolGenerator.getInstance().getSymbols()) {
      String name = ((SymbolSpec) spec).getName();
      // The bounds are taken at the origin with scale 1.0, so they can be compared with unitBounds
      // directly.
      Rect2 bounds = new Symbol(FlowchartSymbolGenerator.getInstance(), name).getTransformedBounds(Point2.ZERO, 1.0);
      // With its frame the drawing stays within the unit bounds of the generators, 0.6 around
      // the centre.
      Rect2 unit = SymbolGenerator.unitBounds(0.6);
      assertTrue(name, bounds.getX() >= unit.getX() && bounds.getMaxX() <= unit.getMaxX());
      assertTrue(name, bounds.getY() >= unit.getY() && bounds.getMaxY() <= unit.getMaxY());
      assertTrue(name, bounds.getWidth() > 0.5 && bounds.getHeight() > 0.3);
      count++;
    }
    // The count fixes how many symbols the generator offers, so adding or removing one needs this
    // number changed.
    assertEquals(29, count);
  }
}
