package unnamed;

/**
 * Creates the helper nodes of a layered layout and keeps track of helper arcs.
 */
public interface DummyFactory
{
    /** A new helper node of the given kind for the node, put into the layer. */
    Node2 createDummy(Node2 node, ChainRun layer, byte kind);

    /** Records an arc the layout added, so it is removed when the layout ends. */
    void register(Arc arc);

    /** A new helper arc standing in for the original arc; the flags tell which ends are the original's ends. */
    Arc createEdge(Node2 source, Node2 target, Arc original, boolean atSource, boolean atTarget);

    /** As createEdge, for an arc that runs against the original's direction. */
    Arc createReverseEdge(Node2 source, Node2 target, Arc original, boolean atSource, boolean atTarget);
}
