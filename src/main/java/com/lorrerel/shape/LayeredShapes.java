package com.lorrerel.shape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import com.lorrerel.Marker;
import unnamed.Point2;

public class LayeredShapes extends ShapeContainer {
  /**
   * The number of different possible layers of shapes. The iterator will iterate
   * across the shapes in monotonic (non-decreasing) layer order.
   */
  int layerCount = 5;

  /**
   * A collection of <code>java.util.ArrayList</code> objects of shapes, indexed
   * by layer number. There will be a total of layerCount array lists, from 0 to
   * layerCount - 1.
   */
  ArrayList layers = new ArrayList(5);

  /**
   * A collection of <code>Shape</code> objects indexed by drawing.
   */
  private HashMap shapeMap;

  /**
   * Create an instance of this class.
   * 
   * @param layers
   *          currently unused; the number of layers is fixed.
   */
  public LayeredShapes(final int layers) {
    // Creates one empty list per layer so that get(layer) is valid for every index from 0 to
    // layerCount - 1; the argument does not change the count.
    for (int i = 0; i < layerCount; ++i) {
      this.layers.add(new ArrayList());
    }
    shapeMap = new HashMap();
  }

  public final int getLayerCount() {
    return layerCount;
  }

  /**
   * Add a shape to the given layer and register it under its drawing.
   */
  public final void addShape(Marker marker, AbstractShape shape, int layer) {
    ArrayList shapes = (ArrayList) layers.get(layer);
    shapes.add(shape);
    shapeMap.put(marker, shape);
  }

  @Override
  public final Set keys() {
    return shapeMap.keySet();
  }

  @Override
  public final AbstractShape get(final Marker marker) {
    return (AbstractShape) shapeMap.get(marker);
  }

  /**
   * Get an iterator over the shapes within the specified layer. Only the shapes
   * in that one layer will be iterated across.
   * 
   * @param layer
   *          the index of the list of shapes to iterate across
   * @return an <code>Iterator</code> across all the shapes in the list.
   */
  public final Iterator layerIterator(final int layer) {
    ArrayList shapes = (ArrayList) layers.get(layer);
    return shapes.iterator();
  }

  @Override
  public final Iterator iterator2() {
    return new ForwardIterator(this);
  }

  /**
   * Get the reverse iterator over all the shapes. The shapes will be iterated
   * across in reverse layer order.
   * 
   * @return the <code>Iterator</code> for the shapes.
   */
  public final Iterator reverseIterator() {
    return new ReverseIterator(this);
  }

  /**
   * Walks in reverse layer order so the topmost shape that contains the point wins; returns null
   * when none does or the container is empty.
   */
  public final AbstractShape findFirstAt(Point2 hit) {
    AbstractShape foundShape = null;

    AbstractShape childShape;
    Iterator i = this.reverseIterator();
    while (i.hasNext()) {
      childShape = (AbstractShape) i.next();
      if (childShape.containsPoint(hit)) {
        foundShape = childShape;
        break;
      }
    }

    return foundShape;
  }

  /**
   * Same top-down search as findFirstAt, but tests with hitTest instead of containsPoint.
   */
  public final AbstractShape findFirstHit(Point2 hit) {
    AbstractShape foundShape = null;

    AbstractShape childShape;
    Iterator i = this.reverseIterator();
    while (i.hasNext()) {
      childShape = (AbstractShape) i.next();
      if (childShape.hitTest(hit)) {
        foundShape = childShape;
        break;
      }
    }

    return foundShape;
  }

  /**
   * Keeps each shape's layer and position and swaps in the shape that the other container holds
   * for the same drawing, updating the map in step. A missing counterpart would store null in
   * both.
   */
  public final void replaceShapes(ShapeContainer shapeContainer) {
    for (ArrayList list : (ArrayList<ArrayList>) layers) {
      for (int i = 0, x = list.size(); i < x; ++i) {
        AbstractShape oldShape = (AbstractShape) list.get(i);
        Marker marker = oldShape.getDrawing();
        AbstractShape newShape = shapeContainer.get(marker);
        assert newShape != null;
        shapeMap.put(marker, newShape);
        list.set(i, newShape);
      }
    }
  }
}
