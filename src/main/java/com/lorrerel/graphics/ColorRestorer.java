/*
 * Holds a Graphics2D and a color captured earlier; running it sets that color back on the
 * graphics.
 */
package com.lorrerel.graphics;

import java.awt.Color;
import java.awt.Graphics2D;

import com.lorrerel.Action2;

final class ColorRestorer extends Action2
{
  private Graphics2D graphics2d;
  private Color color;

  ColorRestorer(Graphics2D graphics2d, Color color)
  {
    super();
    this.graphics2d = graphics2d;
    this.color = color;
  }

  @Override
  public final void run()
  {
    graphics2d.setColor(color);
  }
}
