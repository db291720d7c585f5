package unnamed;

/**
 * Side constraint of one end of an edge: the side of the node the end must leave or enter
 * (0 any, 1 north/top, 2 south/bottom, 4 east/right, 8 west/left) and whether the constraint is
 * strong (the end point is also fixed) or weak (only the side counts).
 */
public class PortPlacement
{
    public static final byte ANY = 0;
    public static final byte NORTH = 1;
    public static final byte SOUTH = 2;
    public static final byte EAST = 4;
    public static final byte WEST = 8;

    /**
     * Both tables are indexed by the side code and sized 9 because WEST is 8. Slots 3, 5, 6 and 7
     * stay null and mark unknown codes.
     */
    private static final Constraint[] WEAK = new Constraint[9];
    private static final Constraint[] STRONG = new Constraint[9];

    /**
     * Filled once at class load. create hands out these shared instances, so equal constraints are
     * the same object.
     */
    static
    {
        for (byte side : new byte[] {ANY, NORTH, SOUTH, EAST, WEST})
        {
            WEAK[side] = new Constraint(side, false);
            STRONG[side] = new Constraint(side, true);
        }
    }

    private final byte side;
    private final boolean strong;

    PortPlacement(byte side, boolean strong)
    {
        // Only single codes are accepted. Combinations such as NORTH|EAST (5) are rejected.
        if (side != ANY && side != NORTH && side != SOUTH && side != EAST && side != WEST)
            throw new IllegalArgumentException("Unknown side: " + side);
        this.side = side;
        this.strong = strong;
    }

    /** The weak constraint of the given side. */
    public static Constraint of(byte side)
    {
        return create(side, false);
    }

    public static Constraint create(byte side, boolean strong)
    {
        // The bounds check catches negative bytes. The null check catches unused slots between
        // valid codes, such as 3.
        if (side < 0 || side >= WEAK.length || WEAK[side] == null)
            throw new IllegalArgumentException("Unknown side: " + side);
        return strong ? STRONG[side] : WEAK[side];
    }

    public final byte getSide() { return side; }
    public final boolean isHard() { return strong; }

    /** No side is asked for. */
    public final boolean isUnset() { return side == ANY; }

    public final boolean isTop() { return side == NORTH; }
    public final boolean isBottom() { return side == SOUTH; }
    public final boolean isRight() { return side == EAST; }
    public final boolean isLeft() { return side == WEST; }

    public String toString()
    {
        String name;
        switch (side)
        {
            case NORTH: name = "north"; break;
            case SOUTH: name = "south"; break;
            case EAST: name = "east"; break;
            case WEST: name = "west"; break;
            // The default branch also covers ANY.
            default: name = "any"; break;
        }
        return (strong ? "strong " : "weak ") + name;
    }
}
