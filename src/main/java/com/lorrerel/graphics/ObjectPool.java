/*
 * Hands out ImageCanvas objects, reusing one of the requested type whose size contains actualSize
 * and lies within maxSize. Released canvases are held through soft references, so the garbage
 * collector may clear them under memory pressure, and the pool drops them on its next scan.
 * getInstance creates one shared instance lazily. Each returned canvas has had
 * setRegion(actualSize) applied, and a reused one is reset first.
 */
package com.lorrerel.graphics;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.Vector2i;

public final class ObjectPool
{
  private static ObjectPool instance;
  private LinkedList pool = new LinkedList();

  public static ObjectPool getInstance()
  {
    if (ObjectPool.instance == null) ObjectPool.instance = new ObjectPool();
    return ObjectPool.instance;
  }

  public final ImageCanvas obtain(Vector2i actualSize, Vector2i maxSize, int requestedType)
  {
    return obtainReusing(actualSize, maxSize, requestedType, null);
  }

  public final ImageCanvas obtainReusing(Vector2i actualSize, Vector2i maxSize, int requestedType, ImageCanvas reusableCanvas)
  {
    ImageCanvas result = null;
    if (reusableCanvas != null)
    {
      // A reusable canvas of another type is neither returned nor pooled; one of the right type
      // that does not fit goes back to the pool.
      if (reusableCanvas.getType() == requestedType)
      {
        Vector2i canvasSize = reusableCanvas.getSize();
        if (canvasSize.contains(actualSize) && canvasSize.isWithin(maxSize))
        {
          result = reusableCanvas;
        }
        else
        {
          this.release(reusableCanvas);
        }
      }

    }

    if (result == null)
    {
      for (Iterator<SoftReference> i = this.pool.iterator(); i.hasNext();)
      {
        SoftReference ref = i.next();
        ImageCanvas canvas = (ImageCanvas)ref.get();
        // References the collector has cleared are pruned as the scan passes them.
        if (canvas == null)
        {
          i.remove();
        }
        else
        {
          Vector2i canvasSize = canvas.getSize();
          if (canvas.getType() == requestedType && canvasSize.contains(actualSize) && canvasSize.isWithin(maxSize))
          {
            i.remove();
            result = canvas;
            break;
          }
        }
      }
    }

    if (result != null)
    {
      result.reset();
    }
    else
    {
      // New canvases are allocated at maxSize rather than actualSize, which leaves room for larger
      // regions if the canvas is reused.
      result = new ImageCanvas(maxSize, requestedType);
    }

    result.setRegion(actualSize);

    return result;
  }

  /**
   * Releasing the same canvas twice adds two entries, so it could later be handed to two callers.
   */
  public final void release(ImageCanvas canvas)
  {
    SoftReference ref = new SoftReference(canvas);
    this.pool.add(ref);
  }
}
