/*
 * Measures a numeric weight label in bold 11-point sans-serif and caches its box size and its
 * drawing position relative to a frame. Changing the weight or the frame drops both caches.
 * getSize and getPosition then recompute lazily, measuring the number only once per change.
 */
package unnamed;

import com.lorrerel.WeightedChooser;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

final class WeightLabelLayout {
  static final Font LABEL_FONT = new Font("SansSerif", Font.BOLD, 11);
  private FontRenderContext frc;
  private int weightValue;
  private boolean sizeValid;
  private Vector2D cachedSize;
  private Point2 cachedPosition;
  private Vector2D textSize;
  private Rect2 transform;

  public WeightLabelLayout(Component component, int weightValue, Rect2 transform) {
    // The component must supply a Graphics2D at construction, from which the font render context
    // is taken.
    this.frc = ((Graphics2D)component.getGraphics()).getFontRenderContext();
    this.weightValue = weightValue;
    // With a null transform only getSize may be used, as measureLabel does.
    if (transform != null) {
      this.setTransform(transform);
    }

  }

  private void computeTextSize() {
    if (!this.sizeValid) {
      // A zero weight measures as an empty size, matching drawLabel, which draws nothing for zero.
      if (this.weightValue != 0) {
        this.textSize = GraphicsUtils.stringBounds(this.frc, LABEL_FONT, String.format("%d", this.weightValue)).size;
      } else {
        this.textSize = Vector2D.ZERO;
      }

      this.sizeValid = true;
    }

  }

  private void invalidate() {
    this.sizeValid = false;
    this.cachedSize = null;
    this.cachedPosition = null;
  }

  public final void setTransform(Rect2 transform) {
    if (WeightedChooser.notEqual(this.transform, transform)) {
      this.transform = transform;
      this.invalidate();
    }

  }

  public final void setWeightValue(int weightValue) {
    if (this.weightValue != weightValue) {
      this.weightValue = weightValue;
      this.invalidate();
    }

  }

  public final Vector2D getSize() {
    if (this.cachedSize == null) {
      this.computeTextSize();
      // An empty text falls back to MIN_SIZE. Otherwise 6 pads each side and 4 top and bottom,
      // with the width raised to the minimum, e.g. text 14 by 13 gives 26 by 21 and text 6 by 13
      // gives 20 by 21.
      if (this.textSize.hasNonPositive()) {
        this.cachedSize = EdgeWeightShape.MIN_SIZE;
      } else {
        this.cachedSize = new Vector2D(this.textSize.dx + 12.0D, this.textSize.dy + 8.0D);
        if (this.cachedSize.getDx() < EdgeWeightShape.MIN_SIZE.getDx()) {
          this.cachedSize = this.cachedSize.withX2(EdgeWeightShape.MIN_SIZE.getDx());
        }
      }
    }

    return this.cachedSize;
  }

  public final Point2 getPosition() {
    if (this.cachedPosition == null) {
      this.computeTextSize();
      // Centers the text across the box and puts its top 4 below the frame top, e.g. box 26 and
      // text 14 place it 6 right of the frame's x.
      this.cachedPosition = new Point2((this.getSize().getDx() - this.textSize.getDx()) / 2.0D + this.transform.getX(), 4.0D + this.transform.getY());
    }

    return this.cachedPosition;
  }
}
