package unnamed;

/**
 * Gives the layout data of the nodes and edges of a layered graph.
 */
public interface EdgeMapper
{
    PortInfo contextOf(Node2 node);

    EdgeSpec edgeSpecOf(Arc arc);
}
