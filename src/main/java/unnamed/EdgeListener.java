package unnamed;

/**
 * Refreshes the edge weight and annotation controls when edges change.
 */
final class EdgeListener implements Observer
{
    private ElementInspector owner;

    EdgeListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification note)
    {
        // The note is not read; every notification triggers a full refresh.
        owner.updateEdgeWeights();
    }
}
