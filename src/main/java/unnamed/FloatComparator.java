package unnamed;

import java.util.Comparator;

/**
 * Orders nodes by a float value per node index, smallest first.
 */
final class FloatComparator implements Comparator
{
    private final float[] values;

    FloatComparator(float[] values)
    {
        this.values = values;
    }

    public final int compare(Object o1, Object o2)
    {
        // values needs an entry at every node's index; Float.compare puts NaN after every other
        // value.
        return Float.compare(values[((Node2) o1).index()], values[((Node2) o2).index()]);
    }
}
