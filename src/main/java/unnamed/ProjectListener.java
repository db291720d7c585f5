package unnamed;

/**
 * Refreshes the dates, effort and confidence when project data change.
 */
final class ProjectListener implements Observer
{
    private ElementInspector owner;

    ProjectListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification note)
    {
        // Every notification triggers the full refresh. The note itself is not looked at.
        owner.updateDatesAndEffort();
    }
}
