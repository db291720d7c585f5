/*
 * Copies each new numeric property value into the panel's animationDuration as the property
 * changes.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DoubleValueListener implements PropertyChangeListener
{
  private DiagramPanel view;

  DoubleValueListener(DiagramPanel view) { this.view = view; }

  public final void propertyChange(PropertyChangeEvent e)
  {
    this.view.animationDuration = (Double) e.getNewValue();
  }
}
