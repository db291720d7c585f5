/*
 * Refreshes the user attributes inspector on every notification, whatever it carries.
 */
package unnamed;

final class UserAttributesRefreshListener implements Observer
{
  private UserAttributesInspector panel;

  UserAttributesRefreshListener(UserAttributesInspector panel) { this.panel = panel; }

  @Override
  public final void onNotification(Notification notification)
  {
    panel.updateContents();
  }
}
