/*
 * Property listener that subscribes the panel's event handler to SELECTION_STABILIZED
 * notifications for the panel's document when the new value is the panel.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SelectionStabilizedListener implements PropertyChangeListener {
  private DiagramPanel owner;

  SelectionStabilizedListener(DiagramPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent event) {
    Object newValue = event.getNewValue();
    NotificationCenter center = NotificationCenter.getInstance();
    if (newValue == this.owner) {
      center.addObserver(this.owner.eventHandler, "SELECTION_STABILIZED", this.owner.document, false);
    } else if (event.getOldValue() == this.owner) {
      center.removeObserver(this.owner.eventHandler, "SELECTION_STABILIZED", this.owner.document);
    }

  }
}
