/*
 * Maps a position in 0..1 to a color by blending between stops kept sorted by position in a
 * TreeMap. stopValues is a live view of that map, so stops added later are seen by colorAt. Below
 * the first stop, the blend starts from black at position 0.
 */
package com.lorrerel.graphics;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import com.lorrerel.MathUtils;

public final class ColorGradient
{
  private TreeMap stopsByPosition;
  private Collection stopValues;
  private static ColorStop startStop = new ColorStop(0, ColorRGB.BLACK);
  private static ColorStop endStop = new ColorStop(0, ColorRGB.WHITE);

  public ColorGradient()
  {
    this.stopsByPosition = new TreeMap();
    this.stopValues = this.stopsByPosition.values();
  }

  public final void addStop(double position, ColorRGB color)
  {
    ColorStop stop = new ColorStop(position, color);
    // The map is keyed by position, so a stop at an existing position replaces the earlier one.
    this.stopsByPosition.put(stop.getPosition(), stop);
  }

  public final ColorRGB colorAt(double position)
  {
    double p = MathUtils.clamp(position, 0, 1);
    ColorRGB result = null;
    // Starting from the black stop at 0 means a position before the first real stop still has a
    // left neighbour to blend from.
    ColorStop prev = startStop;
    for (Iterator i = this.stopValues.iterator(); i.hasNext();)
    {
      ColorStop stop = (ColorStop)i.next();
      if (stop.position == p)
      {
        result = stop.color;
        break;
      }
      else if (stop.position > p)
      {
        // Example: with stops at 0.2 and 0.6 and p = 0.4, the 0.2 stop becomes prev, and 0.4 lies
        // halfway between the two, so the colors mix at 0.5.
        double pos = MathUtils.inverseLerp(p, prev.position, stop.position);
        result = ColorRGB.mix(prev.color, stop.color, pos);
        break;
      }
      prev = stop;
    }
    // Past the last stop the color blends toward white, using the progress from the last stop to 1
    // as the mix factor.
    if (result == null)
    {
      result = ColorRGB.mix(prev.color, endStop.color, MathUtils.inverseLerp(p, prev.position, 1));
    }
    return result;
  }
}
