/*
 * Slider that holds thumb geometry shared with its three listeners. The change, resize and
 * ancestor listeners write thumbCenter and thumbBounds. They read thumbSize, range and scale,
 * which are fixed in the constructor.
 */
package com.lorrerel.ui;

import javax.swing.JSlider;

import unnamed.Point2;
import unnamed.Rect2;
import unnamed.Vector2D;

@SuppressWarnings("serial")
public class ThumbSlider extends JSlider {
  protected final int thumbSize;
  protected Rect2 thumbBounds;
  Vector2D scale;
  Vector2D range;
  Point2 thumbCenter;

  protected ThumbSlider(int orientation, int min, int max, int value, int thumbSize) {
    super(orientation, min, max, value);
    this.thumbSize = thumbSize;
    // range has thumbSize in both directions, and scale is derived from it with a factor of 2.0.
    this.range = new Vector2D(thumbSize, thumbSize);
    this.scale = range.scale(2.0);
    // Each listener gets this slider and writes its package-visible fields directly. These fields
    // are set before registration, so listeners never see them as null.
    addChangeListener(new SliderChangeListener(ThumbSlider.this));
    addComponentListener(new SliderResizeListener(ThumbSlider.this));
    addAncestorListener(new SliderAncestorListener(ThumbSlider.this));
  }

}
