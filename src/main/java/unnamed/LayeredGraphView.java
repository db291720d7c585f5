package unnamed;

/**
 * The loop arcs of one node and the tracks on the four sides of the node that they run on: for
 * each side a track before it, one at it and one after it.
 */
interface LayeredGraphView
{
    /** Adds the arc to the arcs of this node. */
    void setEdge(Arc arc);

    /** The first cell of the arcs of this node, or null. */
    ListCell getStart();

    ArcIterable getEdges();

    /**
     * side picks one of the four sides of the node; each side has a before, at and after track.
     */
    Side getNodeBefore(int side);

    Side getNodeAt(int side);

    Side getNodeAfter(int side);
}
