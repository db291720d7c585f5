package unnamed;

import java.util.Comparator;

/**
 * Orders the nodes by the index each had before the layerer added its helper nodes, so the node list gets its old order back.
 */
final class PriorNodeOrderComparator implements Comparator
{
    private final ValueReader order;

    /**
     * The owner is not kept. Only the order values are used.
     */
    PriorNodeOrderComparator(GroupingLayerer owner, ValueReader order)
    {
        this.order = order;
    }

    public final int compare(Object a, Object b)
    {
        int x = order.getInt(a);
        int y = order.getInt(b);
        // Compares rather than subtracts, so large or negative index values cannot overflow.
        return x < y ? -1 : (x > y ? 1 : 0);
    }
}
