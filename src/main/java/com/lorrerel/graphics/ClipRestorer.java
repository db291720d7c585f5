/*
 * Holds a Graphics2D and a clip captured earlier; running it sets that clip back, and a captured
 * null clip removes clipping.
 */
package com.lorrerel.graphics;

import java.awt.Graphics2D;
import java.awt.Shape;

import com.lorrerel.Action2;

final class ClipRestorer extends Action2
{
  private Graphics2D graphics2d;
  private Shape clip;

  ClipRestorer(Graphics2D graphics2d, Shape clip)
  {
    super();
    this.graphics2d = graphics2d;
    this.clip = clip;
  }

  @Override
  public final void run()
  {
    graphics2d.setClip(clip);
  }
}
