/*
 * Swing component that draws a bar of JVM memory use and repaints itself from a background daemon
 * thread. Each paint reads the runtime's maximum, total and free memory. It fills the content area
 * in a frame color, then draws a bar for the allocated memory and a bar for the used memory, each
 * sized as a fraction of the maximum. The constructor starts the thread, which calls repaint after
 * every refreshInterval.
 */
package com.lorrerel.ui;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

import unnamed.Insets2D;
import unnamed.Point2;
import unnamed.Rect2;

@SuppressWarnings("serial")
public final class MemoryMeter extends JComponent {

  // ===========================================================================
  // INSTANCE FIELDS
  // ===========================================================================
  
  long refreshInterval;

  // ===========================================================================
  // CLASS FIELDS
  // ===========================================================================

  private static final ColorRGB frameColor = ColorRGB.BLUE.lighten(0.8).desaturate(0.6);
  private static final ColorRGB freeColor = ColorRGB.BLUE.lighten(0.6).desaturate(0.6);
  private static final ColorRGB usedColor = ColorRGB.BLUE.lighten(0.2).desaturate(0.6);

  // ===========================================================================
  // CONSTRUCTORS
  // ===========================================================================
  
  public MemoryMeter(int height) {
    // The height argument is not used; the preferred and maximum heights are both fixed at 18
    // pixels, while the maximum width lets the meter stretch.
    setPreferredSize(new Dimension(100, 18));
    setMaximumSize(new Dimension(32767, 18));
    // The background thread below repaints every refreshInterval milliseconds.
    FrameRate.addBevelBorder(this);
    refreshInterval = 1000;
    // A daemon thread, so it does not keep the JVM running after the other threads finish.
    Thread t = new Thread(new MemoryMeterTask(MemoryMeter.this));
    t.setDaemon(true);
    t.start();
  }

  // ===========================================================================
  // METHODS
  // ===========================================================================

  public final void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    GraphicsUtils.enableAntialiasing(g2);
    super.paintComponent(g2);

    // The frame covers the whole component starting at the origin; translating by the zero delta
    // leaves it in place.
    Rect2 frame = new Rect2(new Rectangle(getSize()))
    .translate(Point2.ZERO.toDelta());

    getBorder().paintBorder(this, g, 0, 0, (int)frame.size.dx, (int)
      frame.size.dy);

    // Bars are drawn inside the border's insets, so they do not overwrite the bevel.
    Rect2 content = frame.insetBy(new Insets2D(
      getBorder().getBorderInsets(this)));

    Runtime rt = Runtime.getRuntime();
    long maxMem = rt.maxMemory();
    long freeMem = rt.freeMemory();
    long allocatedMem = rt.totalMemory();
    // Used memory is the allocated heap minus its free part, so it never exceeds the allocated
    // amount.
    long usedMem = allocatedMem - freeMem;
    double parentWidth = content.size.dx;
    // Both widths are fractions of maxMemory. For example, with a maximum of 1000 MB, 500 MB
    // allocated, 200 MB free and a content width of 100, allocated gives 50 and used (300 MB)
    // gives 30.
    double allocatedWidth = parentWidth
    * ((double) allocatedMem / (double) maxMem);
    double usedWidth = parentWidth * ((double) usedMem / (double) maxMem);

    // The fills are drawn widest first, so the used bar sits on top of the allocated bar, which
    // sits on top of the full-width frame color.
    GraphicsUtils.setColor(g2, frameColor);
    GraphicsUtils.fillRect(g2, content.scaled(parentWidth));
    GraphicsUtils.setColor(g2, freeColor);
    GraphicsUtils.fillRect(g2, content.scaled(allocatedWidth));
    GraphicsUtils.setColor(g2, usedColor);
    GraphicsUtils.fillRect(g2, content.scaled(usedWidth));
  }

}
