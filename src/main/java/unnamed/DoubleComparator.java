/*
 * Orders objects by the double a ValueReader gives for each, returning only -1, 0 or 1 from the
 * sign of their difference.
 */
package unnamed;

import java.util.Comparator;

final class DoubleComparator implements Comparator
{
    private ValueReader source;

    public DoubleComparator(ValueReader reader)
    {
        source = reader;
    }

    public final int compare(Object obj1, Object obj2)
    {
        double d;
        if ((d = source.getDouble(obj1) - source.getDouble(obj2)) > 0.0D)
            return 1;
        if (d < 0.0D)
            return -1;
        return 0;
    }
}
