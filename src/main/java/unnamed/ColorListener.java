package unnamed;

/**
 * Refreshes the group colour display when colours change.
 */
final class ColorListener implements Observer
{
    private ElementInspector owner;

    ColorListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification note)
    {
        // Any notification it is registered for triggers a refresh; the note itself is not read.
        owner.updateColor();
    }
}
