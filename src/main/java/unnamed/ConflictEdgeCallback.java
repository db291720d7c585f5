package unnamed;

/**
 * Joins two nodes of the labeler's conflict graph when the sweep finds their label positions
 * overlapping, so at most one of them can be chosen.
 */
final class ConflictEdgeCallback implements SweepCallback
{
    private final MisLabeler owner;

    ConflictEdgeCallback(MisLabeler owner)
    {
        this.owner = owner;
    }

    public final void accept(Object first, Object second)
    {
        // Other sweep objects are ignored.
        if (!(first instanceof ConflictEdgeSource) || !(second instanceof ConflictEdgeSource))
            return;
        Node2 a = ((ConflictEdgeSource) first).node;
        Node2 b = ((ConflictEdgeSource) second).node;
        // No self-loops, and at most one edge per pair, whichever direction it already has.
        if (a == b || a.edgeTo(b) != null || b.edgeTo(a) != null)
            return;
        owner.conflictGraph.createEdge(a, b);
    }
}
