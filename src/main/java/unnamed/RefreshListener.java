/*
 * Observer that refreshes the owning inspector's entity class display on every notification,
 * whatever the note holds.
 */
package unnamed;

final class RefreshListener implements Observer
{
    private ElementInspector owner;

    RefreshListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification note) {
        owner.updateEntityClass();
    }
}
