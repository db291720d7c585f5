/*
 * Copies each new boolean property value into the panel's adaptiveZoom flag as the property
 * changes.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BooleanValueListener implements PropertyChangeListener
{
  private DiagramPanel view;

  BooleanValueListener(DiagramPanel view) { this.view = view; }

  public final void propertyChange(PropertyChangeEvent e)
  {
    this.view.adaptiveZoom = (Boolean) e.getNewValue();
  }
}
