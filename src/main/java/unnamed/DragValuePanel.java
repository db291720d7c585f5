/*
 * Shows a Dial controller at a fixed size and lets the user change its value by dragging with
 * button 1. A press records the start point and value. Each later motion stores an offset from
 * that point and queues a DragUpdater run on the event thread; the run writes the value and sends
 * "TEMP". A release sends "FINAL", or restores the start value and sends "ABORT" if the drag was
 * overscrolling. The package-private fields are the state DragUpdater reads and writes.
 */
package unnamed;

import com.lorrerel.MathUtils;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class DragValuePanel extends JPanel {
  private Dial controller;
  private Dimension size;
  private Rect2 viewport;
  private Point2 anchor;
  /**
   * True from a button-1 press until its release; motion events and queued updates do nothing
   * while it is false.
   */
  boolean dragging;
  private Point2 dragStartPoint;
  double startValue;
  /**
   * Set on press and cleared by DragUpdater only while vertical drift stays within 20 pixels.
   */
  boolean overscrolling;
  double minValue;
  double maxValue;
  /**
   * Kept and adjusted by DragUpdater across updates and across drags.
   */
  double accumulatedOverflow;
  double snapStep;
  /**
   * A set, so a listener added twice is notified once, and notification order is unspecified.
   */
  private HashSet listeners;
  /**
   * Extended modifier bits of the latest motion event; DragUpdater snaps to snapStep when
   * SHIFT_DOWN_MASK is set.
   */
  int modifiers;
  /**
   * Pointer offset from the press point with y negated so upward is positive, possibly
   * axis-swapped by processMouseMotionEvent.
   */
  Vector2D dragDelta;
  private Runnable dragUpdater;

  public DragValuePanel(Dial controller, Vector2D size, double minValue, double maxValue, double snapStep) {
    listeners = new HashSet();
    dragUpdater = new DragUpdater(this);
    this.controller = controller;
    this.size = new Dimension((int)size.dx, (int)size.dy);
    viewport = new Rect2(0.0D, 0.0D, size);
    anchor = viewport.getCenter();
    this.minValue = minValue;
    // The constructor uses the caller's maxValue and snapStep arguments for the maximum
    // and snap.
    this.maxValue = maxValue;
    this.snapStep = snapStep;
    // Enabling these masks lets processMouseEvent and processMouseMotionEvent receive events even
    // when no mouse listener is registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public final void addActionListener(ActionListener listener) {
    listeners.add(listener);
  }

  void fireEvent(String type) {
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, type);
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      ActionListener l = (ActionListener)iter.next();
      l.actionPerformed(event);
    }

  }

  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    controller.setEnabled(enabled);
    // Switching the event masks off means a disabled panel ignores presses and drags.
    if (enabled)
      enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    else
      disableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public final void setSnapping(boolean value) {
    controller.setActive(value);
  }

  public final void setAnimated(boolean value) {
    controller.setUnknown(value);
  }

  public final double getScale() {
    return controller.getValue();
  }

  public final void setScale(double scale) {
    // The approxEqual check skips the controller write and repaint when the new value is nearly
    // the current one.
    if (!MathUtils.approxEqual(scale, controller.getValue())) {
      controller.setValue(scale);
      repaint();
    }
  }

  public final void setClamping(boolean value) {
    controller.setHighlighted(value);
  }

  /**
   * All three sizes return the one Dimension built from the size vector cast to int, so layouts
   * keep the panel at that size.
   */
  public final Dimension getMinimumSize() {
    return size;
  }

  public final Dimension getPreferredSize() {
    return size;
  }

  public final Dimension getMaximumSize() {
    return size;
  }

  public final void paintComponent(Graphics g) {
    super.paintComponent(g);
    GraphicsUtils.enableAntialiasing((Graphics2D)g);
    controller.draw((Graphics2D)g, viewport);
  }

  void applyScale(double scale) {
    controller.setValue(scale);
    repaint();
  }

  public final void processMouseEvent(MouseEvent event) {
    if (event.getID() == MouseEvent.MOUSE_PRESSED && event.getButton() == MouseEvent.BUTTON1) {
      dragging = true;
      // Starting true means a release with no in-range motion in between restores the start value.
      overscrolling = true;
      dragStartPoint = new Point2(event.getPoint());
      startValue = controller.getValue();
      setAnimated(false);
    } else if (event.getID() == MouseEvent.MOUSE_RELEASED && event.getButton() == MouseEvent.BUTTON1) {
      dragging = false;
      // If overscrolling at release, the drag is undone and "ABORT" sent; otherwise "FINAL" is
      // sent with the dragged value left in place.
      if (overscrolling) {
        applyScale(startValue);
        fireEvent("ABORT");
      } else {
        fireEvent("FINAL");
      }
    }
  }

  public final void processMouseMotionEvent(MouseEvent event) {
    if (!dragging)
      return;

    Point2 p = new Point2(event.getPoint());
    // The pointer's offset from the viewport centre decides which drag axis counts.
    Vector2D fromAnchor = p.vectorFrom(anchor);
    modifiers = event.getModifiersEx();
    dragDelta = p.vectorFrom(dragStartPoint);
    dragDelta = new Vector2D(dragDelta.dx, -dragDelta.dy);
    // When the pointer is farther from the centre vertically than horizontally, for example offset
    // (10, 40), the delta is replaced by its swapped() form before DragUpdater reads dx and dy.
    if (Math.abs(fromAnchor.dx) < Math.abs(fromAnchor.dy))
      dragDelta = dragDelta.swapped();
    // Each motion queues one run; a run reads whatever dragDelta holds when it executes, not the
    // delta of its own event.
    SwingUtilities.invokeLater(dragUpdater);
  }

}
