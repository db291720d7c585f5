package unnamed;

/**
 * Turns a port side constant into a clockwise side index (0 north, 1 east, 2 south, 3 west).
 */
final class Sides
{
    private Sides() { }

    /** The index of the side, or the given default index when no side is set. */
    static int rotate(byte side, int defaultIndex)
    {
        switch (side)
        {
            case PortPlacement.NORTH: return 0;
            case PortPlacement.EAST: return 1;
            case PortPlacement.SOUTH: return 2;
            case PortPlacement.WEST: return 3;
            // Any other value returns defaultIndex unchanged, even if it lies outside 0 to 3.
            default: return defaultIndex;
        }
    }
}
