package com.lorrerel.shape;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import com.lorrerel.ReadOnlyIterator;

/**
 * Walks the layers from 0 upward, skipping empty layers, so shapes come out in non-decreasing
 * layer order.
 */
final class ForwardIterator extends ReadOnlyIterator implements Cloneable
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
   * The number of shapes in the current layer.
   */
  private int     layerSize;

  /**
   * Create an iterator which will iterate over the shapes within a container.
   */
  ForwardIterator(LayeredShapes owner) {
    super();
    this.owner = owner;
    // Skips leading empty layers. If every layer is empty, layer ends at layerCount to mark the
    // iterator as exhausted.
    layerSize = ((ArrayList) owner.layers.get(0)).size();
    while (layerSize == 0) {
      ++layer;
      if (layer >= owner.layerCount) {
        break;
      }
      layerSize = ((ArrayList) owner.layers.get(layer)).size();
    }
  }

  /**
   * Return true if there are more shapes that this iterator can return.
   */
  @Override
  public final boolean hasNext() {
    // While layer is below layerCount an element remains, because next() only stops on a non-empty
    // layer or runs past the last one.
    if (layer < owner.layerCount) {
      return true;
    } else if (index < layerSize) {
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
    ++index;
    // After the last shape of a layer, moves to the next non-empty layer. Running past the last
    // layer ends iteration.
    if (index == layerSize) {
      while (++layer < owner.layerCount) {
        index = 0;
        layerShapes = (ArrayList) owner.layers.get(layer);
        layerSize = layerShapes.size();
        if (layerSize > 0)
          break;
      }
    }
    return nextShape;
  }
}
