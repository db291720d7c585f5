package unnamed;

/**
 * The port places of one node, as the layout graph holds them under DATA_KEY.
 */
final class ConstraintWrapper
{
    /** Key of the node data that gives each node its ConstraintWrapper. */
    static final String DATA_KEY = "LanneTia.layout.PORT_CANDIDATES";

    private final EdgeFinder edgeFinder;

    /**
     * The finder is fixed for the wrapper's lifetime; stages find the wrapper under DATA_KEY.
     */
    ConstraintWrapper(EdgeFinder edgeFinder)
    {
        this.edgeFinder = edgeFinder;
    }

    final EdgeFinder getEdgeFinder()
    {
        return edgeFinder;
    }
}
