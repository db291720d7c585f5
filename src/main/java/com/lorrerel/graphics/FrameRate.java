/*
 * Paces a render loop toward a target frame rate and reports the rate it actually reaches.
 * waitForNextFrame counts a frame and sleeps until frameMillis have passed since the last reset.
 * currentFps divides the frames counted since its previous call by the time elapsed since then.
 * The class also holds static Swing helpers that stack borders on components and change a
 * component's font style.
 */
package com.lorrerel.graphics;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

public class FrameRate
{
  private FrameRate(double desiredFrameRate, FpsCounter fpsCounter)
  {
    super();
    this.counter = fpsCounter;
    this.millisPerSecond = 1000;
    // The cast truncates, so 60 fps gives 16 ms per frame and the loop runs slightly faster than
    // requested.
    this.frameMillis = (long)(millisPerSecond / desiredFrameRate);
    reset();
  }

  public FrameRate(double desiredFrameRate)
  {
    this(desiredFrameRate, new FpsCounter());
  }

  private FrameRate()
  {
  }

  /**
   * Each call clears the frame count and the measurement time, so the result covers only the span
   * since the previous call: 30 frames over 0.5 s gives 60.
   */
  public final double currentFps()
  {
    long curTime = System.currentTimeMillis();
    double secondsSinceLastMeasure = (double)(curTime - lastMeasureTime) / millisPerSecond;
    double fps = frameCount / secondsSinceLastMeasure;
    lastMeasureTime = curTime;
    frameCount = 0;
    return fps;
  }

  public final void reset()
  {
    lastFrameTime = System.currentTimeMillis();
  }

  /**
   * The wait is measured from the last reset(), and this method never moves lastFrameTime. Without
   * a reset each frame, later calls find the time already passed and return at once.
   */
  public final void waitForNextFrame()
  {
    frameCount++;

    long millisSinceLastFrame;

    millisSinceLastFrame = System.currentTimeMillis() - lastFrameTime;
    while (millisSinceLastFrame < frameMillis)
    {
      // Multiplying by 1000 and then dividing by millisPerSecond cancel out, so each sleep lasts
      // the remaining milliseconds, e.g. 16 - 10 = 6 ms.
      long nanosToSleep = (frameMillis - millisSinceLastFrame) * 1000;
      // An interrupt only ends the sleep early; the loop re-reads the clock and sleeps again for
      // whatever time remains.
      try
      {
        Thread.sleep(nanosToSleep / millisPerSecond);
      }
      catch (InterruptedException e)
      {
      }
      millisSinceLastFrame = System.currentTimeMillis() - lastFrameTime;
    }
  }

  private long frameMillis;
  private long lastFrameTime;
  private long millisPerSecond;
  private FpsCounter counter;
  private int frameCount = 0;
  private long lastMeasureTime;

  public static void addBorder(JComponent component, Border border)
  {
    Border oldBorder = component.getBorder();
    if (oldBorder != null)
    {
      // CompoundBorder puts the new border outside the existing one, so repeated calls stack
      // borders outward.
      border = new CompoundBorder(border, oldBorder);
    }
    component.setBorder(border);
  }

  /**
   * One Border instance is shared by all the given components.
   */
  public static void addBorder(Border border, JComponent... components)
  {
    for (JComponent component : components)
    {
      addBorder(component, border);
    }
  }

  public static void addEmptyBorder(JComponent component, int top, int left, int bottom, int right)
  {
    Border eb = BorderFactory.createEmptyBorder(top, left, bottom, right);
    addBorder(component, eb);
  }

  public static void addEmptyBorder(JComponent component, int padding)
  {
    Border eb = BorderFactory.createEmptyBorder(padding, padding, padding, padding);
    addBorder(component, eb);
  }

  public static void addTitledBorder(JComponent component, String title)
  {
    Border tb = BorderFactory.createTitledBorder(title);
    addBorder(component, tb);
  }

  public static void addLineBorder(JComponent... components)
  {
    Border b = new LineBorder(Color.BLACK, 1, false);
    addBorder(b, components);
  }

  /**
   * deriveFont(int) keeps the font's size and family and changes only the style.
   */
  public static void setFontStyle(JComponent component, int style)
  {
    component.setFont(component.getFont().deriveFont(style));
  }

  public static void addBevelBorder(JComponent component)
  {
    Border b = new BevelBorder(BevelBorder.LOWERED);
    addBorder(component, b);
  }
}
