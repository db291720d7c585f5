/*
 * Observer that refreshes the owning inspector's dates and effort on every notification, whatever
 * the note holds.
 */
package unnamed;

final class ClearListener implements Observer
{
    private ElementInspector owner;
    
    ClearListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification note) 
    {
        owner.updateDatesAndEffort();
    }
}
