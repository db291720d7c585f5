/*
 * Copies each new numeric property value into the panel's animationSpeed as the property changes.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SecondaryValueListener implements PropertyChangeListener
{
  private DiagramPanel view;

  SecondaryValueListener(DiagramPanel view) { this.view = view; }

  public final void propertyChange(PropertyChangeEvent e)
  {
    this.view.animationSpeed = (Double) e.getNewValue();
  }
}
