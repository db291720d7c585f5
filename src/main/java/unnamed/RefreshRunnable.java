package unnamed;

/**
 * Refreshes every section of the element inspector when run.
 */
final class RefreshRunnable implements Runnable
{
    private ElementInspector owner;

    RefreshRunnable(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.refresh();
    }
}
