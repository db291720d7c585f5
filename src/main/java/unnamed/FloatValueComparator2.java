package unnamed;

import java.util.Comparator;

final class FloatValueComparator2 implements Comparator {
    
    private float[] values;
    
    FloatValueComparator2(float[] values) {
        this.values = values;
    }
    
    /**
     * Ascending by values[index]; using the sign avoids int truncation, and a NaN difference
     * counts as equal.
     */
    public final int compare(Object object, Object object2) {
        Node2 node = (Node2)object;
        float f = this.values[node.index()] - this.values[((Node2)object2).index()];
        if (f > 0.0f) {
            return 1;
        }
        if (f < 0.0f) {
            return -1;
        }
        return 0;
    }
}
