/*
 * Observer that makes the owning inspector update its junctor display on every notification and
 * ignores the note itself.
 */
package unnamed;

final class SecondaryRebuildListener implements Observer
{
    private ElementInspector owner;

    SecondaryRebuildListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification aNote) 
    {
        owner.updateJunctor();
    }
}
