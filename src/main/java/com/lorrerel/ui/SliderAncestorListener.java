/*
 * One-shot listener that places the slider's thumb center when the slider is first added under an
 * ancestor.
 */
package com.lorrerel.ui;

import javax.swing.JSlider;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import com.lorrerel.MathUtils;

import unnamed.Point2;
import unnamed.Rect2;

final class SliderAncestorListener implements AncestorListener {
  private ThumbSlider s;

  SliderAncestorListener(ThumbSlider s) {
    this.s = s;
  }

  public final void ancestorAdded(AncestorEvent e) {
    // Normalizes the value within the minimum-to-maximum range, then maps it between the margin
    // and the track length minus the margin.
    double normalValue = MathUtils.inverseLerp(s.getValue(), s.getMinimum(),
      s.getMaximum());
    if (s.getOrientation() == JSlider.HORIZONTAL) {
      // Integer division here and a double margin differ for odd sizes; for example, a height of
      // 21 gives y = 10 and a margin of 10.5.
      double y = s.getHeight() / 2;
      double margin = s.getHeight() / 2d;
      double x = MathUtils.scaleUnit(normalValue, margin, s.getWidth() - margin);
      s.thumbCenter = new Point2(x, y);
    } else {
      double x = s.getWidth() / 2;
      double margin = s.getWidth() / 2d;
      double y = MathUtils.scaleUnit(normalValue, margin, s.getHeight() - margin);
      s.thumbCenter = new Point2(x, y);
    }
    new Rect2(s.thumbCenter.minus(s.range), s.scale);
    // Removing itself means later ancestor changes never recompute the thumb center; the change
    // and resize listeners handle updates after that.
    s.removeAncestorListener(this);
  }

  public final void ancestorMoved(AncestorEvent e) {
  }

  public final void ancestorRemoved(AncestorEvent e) {
  }
}
