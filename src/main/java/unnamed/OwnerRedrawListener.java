package unnamed;

/**
 * Refreshes the group symbol display when symbols change.
 */
final class OwnerRedrawListener implements Observer
{
    private ElementInspector owner;

    OwnerRedrawListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification note)
    {
        // Every notification refreshes the display; its content is never read.
        owner.updateGroupSymbol();
    }
}
