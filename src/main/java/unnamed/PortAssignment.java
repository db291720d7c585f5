package unnamed;

/**
 * One place where an edge may meet its node: a side (1 north, 2 south, 4 east, 8 west; 16 and 32
 * the side the layout's direction gives; 255 any side), whether the point on that side is fixed,
 * the fixed point relative to the node's center and the cost of using this place.
 */
final class PortAssignment
{
    private final int side;
    private final boolean fixed;
    private final double x;
    private final double y;
    private final double cost;

    /**
     * The values are stored as given. The side is not checked against the listed codes here.
     */
    PortAssignment(int side, boolean fixed, double x, double y, double cost)
    {
        this.side = side;
        this.fixed = fixed;
        this.x = x;
        this.y = y;
        this.cost = cost;
    }

    final int getSide()
    {
        return side;
    }

    final boolean isFixed()
    {
        return fixed;
    }

    final double getX()
    {
        return x;
    }

    final double getY()
    {
        return y;
    }

    final double getCost()
    {
        return cost;
    }
}
