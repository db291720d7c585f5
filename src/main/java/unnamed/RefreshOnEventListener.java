/*
 * Observer that, for any notification it receives, updates which Edit menu items are enabled for
 * the panel.
 */
package unnamed;

import com.lorrerel.app.EditMenu;

final class RefreshOnEventListener implements Observer {
  private DiagramPanel owner;

  RefreshOnEventListener(DiagramPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void onNotification(Notification notification) {
    EditMenu.updateEnabled(this.owner);
  }
}
