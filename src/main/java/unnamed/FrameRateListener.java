/*
 * Sets the panel's smoothAnimation flag to true only when the new property value is the
 * fixed-frame-rate style; any other value sets it false.
 */
package unnamed;

import com.lannetia.app.AnimationStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class FrameRateListener implements PropertyChangeListener
{
  private DiagramPanel view;

  FrameRateListener(DiagramPanel view) { this.view = view; }

  public final void propertyChange(PropertyChangeEvent e)
  {
    this.view.smoothAnimation = e.getNewValue() == AnimationStyle.FixedFrameRate;
  }
}
