package unnamed;

/**
 * Creates the helper nodes and arcs of a layered layout and sets their layout data: the item
 * factory, as the ordering stages see it (the helper nodes and arcs of DummyFactory, and more).
 */
public interface EdgeFactory extends DummyFactory
{
    /** A helper arc between the two nodes. */
    Arc connect(Node2 source, Node2 target);

    /** A helper arc standing in for the end of the original arc that enters a node. */
    Arc connectIncoming(Node2 source, Node2 target, Arc original, boolean atSource, boolean atTarget);

    /** A helper arc standing in for the end of the original arc that leaves a node. */
    Arc connectStart(Node2 source, Node2 target, Arc original, boolean atSource, boolean atTarget);

    /** A border node of the group, put into the layer. */
    Node2 insertNode(Node2 group, ChainRun layer);

    /** Sets the port constraint of one end of the arc. */
    void assignPort(Arc arc, boolean atSource, PortPlacement placement);
}
