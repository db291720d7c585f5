package unnamed;

import java.util.Comparator;

/**
 * NestingTreeNode items are compared by their average and Node2 items by values[getIndex()], so values
 * must cover every node index. A NaN on either side compares as equal.
 */
final class FloatValueComparator implements Comparator
{
    private final float[] values;
    
    FloatValueComparator(NestingTreeNode lastGroupItem, float[] values) {
        this.values = values;
    }
    
    public final int compare(Object o1, Object o2) {
        final float value1;
        if (o1 instanceof NestingTreeNode) {
            value1 = NestingTreeNode.averageOf((NestingTreeNode)o1);
        }
        else {
            value1 = this.values[((Node2)o1).getIndex()];
        }
        final float value2;
        if (o2 instanceof NestingTreeNode) {
            value2 = NestingTreeNode.averageOf((NestingTreeNode)o2);
        }
        else {
            value2 = this.values[((Node2)o2).getIndex()];
        }
        final float diff;
        if ((diff = value1 - value2) < 0.0f) {
            return -1;
        }
        if (diff > 0.0f) {
            return 1;
        }
        return 0;
    }
}
