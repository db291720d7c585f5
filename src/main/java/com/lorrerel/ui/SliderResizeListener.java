/*
 * Keeps the slider's thumb geometry in step with its component size. On resize it computes the
 * track's start and end points, inset by half the slider's thickness. It then widens that line by
 * thumbSize on every side to get the thumbBounds rectangle. When the slider is shown, it
 * recomputes the thumb center from the current value, using the same calculation as the change and
 * ancestor listeners.
 */
package com.lorrerel.ui;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSlider;

import com.lorrerel.MathUtils;

import unnamed.Point2;
import unnamed.Rect2;

final class SliderResizeListener extends ComponentAdapter {
  private ThumbSlider s;

  SliderResizeListener(ThumbSlider s) {
    this.s = s;
  }

  public final void componentResized(ComponentEvent e) {
    Point bgFrom = new Point();
    Point bgTo = new Point();
    if (s.getOrientation() == JSlider.HORIZONTAL) {
      int margin = s.getHeight() / 2;
      bgFrom.x = bgTo.x = margin;
      bgFrom.y = bgTo.y = margin;
      // Horizontal example: with width 200, height 20 and thumbSize 8, the margin is 10, the start
      // is (10,10) and the end is (180,10).
      bgTo.x = s.getWidth() - s.getHeight();
    } else {
      int margin = s.getWidth() / 2;
      bgFrom.x = bgTo.x = margin;
      bgFrom.y = bgTo.y = margin;
      // In the vertical branch the end is stored in y, while x stays at the margin.
      bgTo.y = s.getHeight() - s.getWidth();
    }

    // Continuing the example, the start becomes (2,2) and the end (188,18), giving bounds at x 2
    // and y 2 with width 186 and height 16.
    int fromX = bgFrom.x - s.thumbSize;
    int fromY = bgFrom.y - s.thumbSize;
    int toX = bgTo.x + s.thumbSize;
    int toY = bgTo.y + s.thumbSize;
    s.thumbBounds = new Rect2(fromX, fromY, toX - fromX, toY - fromY, (byte) 0);
  }

  public final void componentShown(ComponentEvent e) {
    // Being shown sets the thumb center again, because the size may have changed while the slider
    // was hidden.
    double normalValue = MathUtils.inverseLerp(s.getValue(), s.getMinimum(),
      s.getMaximum());
    if (s.getOrientation() == JSlider.HORIZONTAL) {
      double y = s.getHeight() / 2;
      double margin = s.getHeight() / 2d;
      double x = MathUtils.scaleUnit(normalValue, margin,
        s.getWidth() - margin);
      s.thumbCenter = new Point2(x, y);
    } else {
      double x = s.getWidth() / 2;
      double margin = s.getWidth() / 2d;
      double y = MathUtils.scaleUnit(normalValue, margin,
        s.getHeight() - margin);
      s.thumbCenter = new Point2(x, y);
    }
    new Rect2(s.thumbCenter.minus(s.range), s.scale);
  }

}
