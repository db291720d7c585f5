package unnamed;

/**
 * The per-arc layout data as the group pass reads it: the kind of the edge and, for an edge
 * within one layer, whether it is routed above the layer.
 */
public interface PathView
{
    /** The kind of the edge (0 normal; 4 an edge within one layer; 6 an edge kept on its holder). */
    byte type();

    /** True when the edge is routed on the upper side of its layer. */
    boolean pointsUp();
}
