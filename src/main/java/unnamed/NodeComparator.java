package unnamed;

import java.util.Comparator;

/**
 * Orders nodes by their layer in the layout context, lowest first.
 */
final class NodeComparator implements Comparator
{
    private final LayoutContext context;

    NodeComparator(GroupingLayerer owner, LayoutContext context)
    {
        this.context = context;
    }

    public final int compare(Object a, Object b)
    {
        int x = context.contextOf((Node2) a).getWidth();
        int y = context.contextOf((Node2) b).getWidth();
        // Compares instead of subtracting, so far apart values cannot overflow into the wrong
        // sign.
        return x < y ? -1 : (x > y ? 1 : 0);
    }
}
