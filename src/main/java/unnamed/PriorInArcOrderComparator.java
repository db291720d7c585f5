package unnamed;

import java.util.Comparator;

/**
 * Orders the incoming arcs of a node by the place each had before layering.
 */
final class PriorInArcOrderComparator implements Comparator
{
    private final ValueReader order;

    /**
     * The owner is not kept. Only the order values are used.
     */
    PriorInArcOrderComparator(GroupingLayerer owner, ValueReader order)
    {
        this.order = order;
    }

    public final int compare(Object a, Object b)
    {
        int x = order.getInt(a);
        int y = order.getInt(b);
        // Compares rather than subtracts, so large or negative order values cannot overflow.
        return x < y ? -1 : (x > y ? 1 : 0);
    }
}
