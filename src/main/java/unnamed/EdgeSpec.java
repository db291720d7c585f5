package unnamed;

/**
 * Layout data of one edge as the routing stages read it: its spacing wishes and the port sides
 * asked for at its two ends.
 */
public interface EdgeSpec
{
    /** The spacing wishes, or null for the defaults. */
    EdgeSpacing info();

    /** The side asked for at the source end, or null. */
    PortPlacement sourcePlacement();

    /** The side asked for at the target end, or null. */
    PortPlacement targetPlacement();

    /** The edge was reversed to make the graph acyclic. */
    boolean isReversed();
}
