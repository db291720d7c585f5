/*
 * Orders element ids by the x centre of their boxes in ShapeNavigator's rotated frame, which
 * moveSelection uses to pick the middle candidate.
 */
package com.lannetia.app;

import com.lorrerel.graph.ElementId;

import java.util.Comparator;

final class PositionComparator implements Comparator
{
  PositionComparator(ShapeNavigator owner)
  {
    this.owner = owner;
  }
  
  public final boolean equals(Object object)
  {
    if (object == this)
    {
      return true;
    }
    
    return false;
  }
  
  public final int compare(Object oa, Object ob)
  {
    ElementId ea = (ElementId) oa;
    ElementId eb = (ElementId) ob;
    
    // Uses the owner's current rotation field and bounds cache, so results depend on the state the
    // latest navigate call left behind.
    double x1 = owner.rotateBox(owner.getShapeBox(ea)).getCenterX();
    double x2 = owner.rotateBox(owner.getShapeBox(eb)).getCenterX();
    
    return x1 == x2 ? 0 : (x1 < x2 ? -1 : 1);
  }
  
  private ShapeNavigator owner;
}
