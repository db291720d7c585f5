/*
 * Pairs a gradient position with a color; ColorGradient reads both package-private fields
 * directly.
 */
package com.lorrerel.graphics;

public class ColorStop
{
  public ColorStop(double position, ColorRGB color)
  {
    super();
    this.position = position;
    this.color = color;
  }

  public final double getPosition()
  {
    return this.position;
  }

  public ColorStop()
  {
  }

  double position;
  ColorRGB color;
}
