/*
 * Orders nodes ascending by the float stored at each node's index in the held array, so later
 * writes to that array change the order.
 */
package unnamed;

import java.util.Comparator;

final class FloatValueComparator2 implements Comparator {
    
    private float[] values;
    
    FloatValueComparator2(float[] values) {
        this.values = values;
    }
    
    public final int compare(Object o1, Object o2) {
        Node2 node = (Node2)o1;
        // A NaN difference fails both tests and counts as equal.
        float diff = this.values[node.index()] - this.values[((Node2)o2).index()];
        if (diff > 0.0f) {
            return 1;
        }
        if (diff < 0.0f) {
            return -1;
        }
        return 0;
    }
}
