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
}
