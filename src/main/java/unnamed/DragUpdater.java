/*
 * Turns the panel's latest drag offset into a new dial value on the Swing event thread, where
 * DragValuePanel queues it after each mouse motion. A vertical drift over 20 pixels marks the drag
 * as overscrolling and holds the start value. Otherwise horizontal travel is mapped around the
 * start value and clamped, then adjusted by the stored overflow and optional Shift snapping before
 * it is applied and announced as "TEMP".
 */
package unnamed;

import com.lorrerel.MathUtils;

import java.awt.event.InputEvent;

final class DragUpdater implements Runnable {
  private DragValuePanel panel;
  DragUpdater(DragValuePanel panel) {
    this.panel = panel;
  }

  public final void run() {
    // Checked again because a release can come between queuing and running; a late run would
    // overwrite the value the release restored.
    if (!panel.dragging)
      return;

    double value;
    if (Math.abs(panel.dragDelta.dy) > 20.0D) {
      panel.overscrolling = true;
      value = panel.startValue;
    } else {
      panel.overscrolling = false;
      double dragRange = 300D;
      double mappedRange = panel.maxValue;
      // The drag window runs from -150 to 150 pixels and is mapped onto minus to plus maxValue.
      double dragDeltaX = MathUtils.mapRange(panel.dragDelta.dx, -dragRange / 2D, dragRange / 2D, -mappedRange, mappedRange);
      value = panel.startValue + dragDeltaX;
      value = MathUtils.clamp(value, panel.minValue, panel.maxValue);
    }
    double mappedValue = MathUtils.mapRange(value, panel.minValue, panel.maxValue, panel.minValue, panel.maxValue);
    // Excess past a bound is taken out of accumulatedOverflow, which persists between runs: with
    // max 10, mapped 8 and a stored 5, the sum 13 becomes 10 and the store drops to 2.
    double overflowScale = mappedValue + panel.accumulatedOverflow;
    if (overflowScale > panel.maxValue) {
      double overflow = overflowScale - panel.maxValue;
      panel.accumulatedOverflow -= overflow;
      overflowScale = panel.maxValue;
    } else
    if (overflowScale < panel.minValue) {
      double underflow = panel.minValue - overflowScale;
      panel.accumulatedOverflow += underflow;
      overflowScale = panel.minValue;
    }
    if ((panel.modifiers & InputEvent.SHIFT_DOWN_MASK) != 0)
      overflowScale = MathUtils.roundToStep(overflowScale, panel.snapStep);
    panel.applyScale(overflowScale);
    panel.fireEvent("TEMP");
  }
}
