package unnamed;

/**
 * What a node of the layered layout asks of the node placer: the kind (0 free; 4 keeps its place
 * in both directions, 5 only across the layers, 6 only along them), the alignment within its
 * layer (0 at the start, 0.5 centered, 1 at the end) and the gap it keeps.
 */
final class NodeMetric implements Metric
{
    private final byte kind;
    private final double alignment;
    private final double gap;

    NodeMetric(byte kind, double alignment, double gap)
    {
        this.kind = kind;
        // Neither kind nor alignment is checked; kinds other than 0, 4, 5 and 6 and alignments
        // outside 0 to 1 are stored as given.
        this.alignment = alignment;
        this.gap = gap;
    }

    public final byte kind()
    {
        return kind;
    }

    public final double getAlignment()
    {
        return alignment;
    }

    public final double getMetric()
    {
        return gap;
    }
}
