package unnamed;

/**
 * Redraws the inspector whenever the watched document reports a user attribute change.
 */
final class RefreshListener2 implements Observer
{
  private UserAttributesInspector panel;

  RefreshListener2(UserAttributesInspector panel) { this.panel = panel; }

  @Override
  public final void onNotification(Notification notification)
  {
    panel.updateContents();
  }
}
