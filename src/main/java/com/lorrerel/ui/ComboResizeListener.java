/*
 * Rebuilds the owning combo box's layout rectangle from its current size on each resize, then
 * moves its top edge up by the combo's margin.
 */
package com.lorrerel.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import unnamed.Point2;
import unnamed.Rect2;
import unnamed.Vector2D;

final class ComboResizeListener extends ComponentAdapter {
  private ResizableComboBox combo;

  ComboResizeListener(ResizableComboBox combo) {
    this.combo = combo;
  }

  public final void componentResized(ComponentEvent e) {
    combo.layout = new Rect2(Point2.ZERO, new Vector2D(combo.getSize()));
    combo.layout.getCenter();
    // The new top is the rectangle's y minus the margin, so a margin of 4 with y at 0 gives a top
    // of -4.
    combo.layout = combo.layout.withTop(combo.layout.getY() - combo.margin);
  }

}
