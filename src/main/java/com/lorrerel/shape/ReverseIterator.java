package com.lorrerel.shape;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import com.lorrerel.ReadOnlyIterator;

/**
 * Walks from the highest layer down to 0 and from each list's end to its start, the reverse of
 * ForwardIterator.
 */
final class ReverseIterator extends ReadOnlyIterator
{
  /**
   * The <code>LayeredShapes</code> object being iterated over.
   */
  private LayeredShapes owner;

  /**
   * The current layer number that is being examined now.
   */
  private int     layer     = 0;
  
  /**
   * The current index within the current layer's array list.
   */
  private int     index     = 0;

  /**
   * Create an iterator which will iterate over the shapes within a container.
   */
  ReverseIterator(LayeredShapes owner)
  {
    super();
    this.owner = owner;
    layer = owner.layerCount - 1;
    // The guard reads the top layer's size whenever there is at least one layer.
    if (layer >= 0) {
      index = ((ArrayList) owner.layers.get(layer)).size() - 1;
    }
    // Skips empty layers from the top down. If all are empty, layer ends at -1 and hasNext() is
    // false.
    while (index < 0) {
      --layer;
      if (layer < 0)
        break;
      index = ((ArrayList) owner.layers.get(layer)).size() - 1;
    }
  }

  /**
   * Return true if there are more shapes that this iterator can return.
   */
  @Override
  public final boolean hasNext() {
    if (layer >= 0) {
      return true;
    } else if (index >= 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the next shape in this iterator.
   * 
   * @return the next <code>AbstractShape</code>.
   * @throws NoSuchElementException if there are no more shapes.
   */
  @Override
  public final Object next() {
    AbstractShape nextShape;

    if (hasNext() == false) {
      throw new NoSuchElementException();
    }

    ArrayList layerShapes = (ArrayList) owner.layers.get(layer);
    nextShape = (AbstractShape) layerShapes.get(index);
    --index;
    // When a layer is used up, drops to the next lower non-empty layer, or to -1 to end.
    if (index < 0) {
      while (--layer >= 0) {
        layerShapes = (ArrayList) owner.layers.get(layer);
        index = layerShapes.size() - 1;
        if (index >= 0)
          break;
      }
    }
    return nextShape;
  }

}
