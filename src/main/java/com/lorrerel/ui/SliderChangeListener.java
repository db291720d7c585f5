/*
 * Recomputes the slider's thumb center from its current value each time a change completes.
 */
package com.lorrerel.ui;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.lorrerel.MathUtils;

import unnamed.Point2;
import unnamed.Rect2;

final class SliderChangeListener implements ChangeListener {
  private ThumbSlider s;

  SliderChangeListener(ThumbSlider s) {
    this.s = s;
  }

  public final void stateChanged(ChangeEvent e) {
    // Skips intermediate events while the value is still being adjusted, such as during a drag, so
    // the center is recomputed only once the value settles.
    if (s.getModel().getValueIsAdjusting() == false) {
      double normalValue = MathUtils.inverseLerp(s.getValue(), s.getMinimum(),
        s.getMaximum());
      // Horizontal sliders keep the center on the vertical midline and place x along the width,
      // inset at each end by half the height.
      if (s.getOrientation() == JSlider.HORIZONTAL) {
        double y = s.getHeight() / 2;
        double margin = s.getHeight() / 2d;
        double x = MathUtils.scaleUnit(normalValue, margin,
          s.getWidth() - margin);
        s.thumbCenter = new Point2(x, y);
      } else {
        double x = s.getWidth() / 2;
        // The vertical branch uses the width for its margin and the height for the track length.
        double margin = s.getWidth() / 2d;
        double y = MathUtils.scaleUnit(normalValue, margin,
          s.getHeight() - margin);
        s.thumbCenter = new Point2(x, y);
      }
      new Rect2(s.thumbCenter.minus(s.range), s.scale);
    }
  }
}
