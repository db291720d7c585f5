/*
 * Observer that refreshes the owning inspector's entity symbol display on every notification,
 * whatever the note holds.
 */
package unnamed;

final class OwnerRefreshListener implements Observer
{
    private ElementInspector owner;

    OwnerRefreshListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification note) {
        owner.updateEntitySymbol();
    }
}
