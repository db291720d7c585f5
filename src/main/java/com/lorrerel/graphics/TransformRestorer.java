/*
 * Holds a Graphics2D and a transform captured earlier; running it replaces the current transform
 * with that one, undoing any later concatenations.
 */
package com.lorrerel.graphics;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import com.lorrerel.Action2;

final class TransformRestorer extends Action2
{
  private Graphics2D graphics2d;
  private AffineTransform transform;

  TransformRestorer(Graphics2D graphics2d, AffineTransform transform)
  {
    super();
    this.graphics2d = graphics2d;
    this.transform = transform;
  }

  @Override
  public final void run()
  {
    graphics2d.setTransform(transform);
  }
}
