/*
 * Observer that makes the owning inspector update its junctor display on every notification and
 * ignores the note itself.
 */
package unnamed;

final class PanelRebuildListener implements Observer
{
    private ElementInspector owner;
    
    PanelRebuildListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification aNote) 
    {
        owner.updateJunctor();
    }
}
