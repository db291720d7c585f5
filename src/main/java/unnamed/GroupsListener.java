package unnamed;

/**
 * Refreshes the group buttons when groups are collapsed or expanded.
 */
final class GroupsListener implements Observer
{
    private ElementInspector owner;

    GroupsListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification note)
    {
        // Every notification refreshes the buttons. The note itself is not inspected.
        owner.updateGroupButtons();
    }
}
