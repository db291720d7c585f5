package unnamed;

/**
 * Layout data of one node as the routing stages read it.
 */
public interface PortInfo
{
    /** 0 a normal node, 1 a bend of a long edge, others for helper nodes. */
    byte getKind();

    /** For a bend node, the edge it belongs to. */
    Arc getRoute();

    /** The number of edges within the node's layer that start here. */
    int edgeCount();

    /** The first cell of the list of those edges. */
    ListCell firstCell();

    /** The space the node's self loops take, or null. */
    NodeGraph getBounds();

    /** The profile of the given side (0 north, 1 east, 2 south, 3 west) for a node of the size. */
    PortOffset getLabelAt(int side, NodeSize size);

    /** Group attributes of the node, or null. */
    Attributes getAttributes();
}
