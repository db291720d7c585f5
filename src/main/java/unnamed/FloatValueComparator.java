package unnamed;

import java.util.Comparator;

/**
 * LayoutNode3 items are compared by their average and Node2 items by values[getIndex()], so values
 * must cover every node index. A NaN on either side compares as equal.
 */
final class FloatValueComparator implements Comparator
{
    private final float[] values;
    
    FloatValueComparator(LayoutNode3 lastGroupItem, float[] values) {
        this.values = values;
    }
    
    public final int compare(Object o, Object o2) {
        final float value;
        if (o instanceof LayoutNode3) {
            value = LayoutNode3.averageOf((LayoutNode3)o);
        }
        else {
            value = this.values[((Node2)o).getIndex()];
        }
        final float value2;
        if (o2 instanceof LayoutNode3) {
            value2 = LayoutNode3.averageOf((LayoutNode3)o2);
        }
        else {
            value2 = this.values[((Node2)o2).getIndex()];
        }
        final float n;
        if ((n = value - value2) < 0.0f) {
            return -1;
        }
        if (n > 0.0f) {
            return 1;
        }
        return 0;
    }
}
