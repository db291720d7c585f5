package com.lorrerel.shape;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Iterator;
import java.util.Set;

import com.lorrerel.Marker;
import unnamed.Rect2i;

/**
 * This class maintains a list of all the shapes.
 */
public abstract class ShapeContainer
{
  /**
   * Return the set of shape drawings. Each drawing can be used to get direct access to its <code>Shape</code> object.
   * 
   * @return a <code>Set</code> object that is the set of all the drawing named from the shape objects.
   */
  public abstract Set keys();
  
  /**
   * Return the shape corresponding to the drawing name. This is used to get access to the <code>Shape</code> object using the name it was added to the container with.
   * 
   * @param key
   *          the drawing name of the shape being referenced.
   * @return the <code>Shape</code> object that corresponds to this key.
   */
  public abstract AbstractShape get(Marker key);
  
  /**
   * Get an iterator for all the shapes in the container. The order of the shapes will be determined by the implementation.
   * 
   * @return an <code>Iterator</code> object.
   */
  public abstract Iterator iterator2();
  
  /**
   * Draw all the shapes contained in this list to the specified <code>Graphics</code> object.
   * 
   * @param g
   *          the <code>Graphics</code> object that the draw will go to.
   */
  public void draw(Graphics2D g, boolean preview)
  {
    // A null clip means every shape is drawn.
    Shape clip = g.getClip();

    AbstractShape childShape;
    Iterator i;
    
    Rect2i shapeShadowBounds;

    i = iterator2();
    while (i.hasNext()) {
      childShape = (AbstractShape) i.next();
      shapeShadowBounds = childShape.getShadowBounds();
      // Skips shapes whose shadow bounds lie wholly outside the clip; the shadow bounds are tested
      // so a visible shadow is still painted.
      if (clip != null && clip.intersects(shapeShadowBounds.origin.x, shapeShadowBounds.origin.y, shapeShadowBounds.size.width, shapeShadowBounds.size.height) == false)
        continue;
      // Subclasses may override these no-op hooks to draw around each shape.
      drawBefore(g, childShape);
      childShape.draw(g, preview);
      drawAfter(g, childShape);
    }
  }

  public final Rect2i getBounds()
  {
    // Starts from EMPTY so the result grows to cover every shape's shadow bounds and stays EMPTY
    // when the container has none.
    Rect2i bounds = Rect2i.EMPTY;
    
    Iterator iterator = iterator2();
    while (iterator.hasNext()) {
      AbstractShape shape = (AbstractShape) iterator.next();
      bounds = bounds.union(shape.getShadowBounds());
    }
    
    return bounds;
  }

  public void drawBefore(Graphics2D g, AbstractShape childShape) {}
  public void drawAfter(Graphics2D g, AbstractShape childShape) {}
}
