/*
 * Orders objects by the int a ValueReader gives for each, returning the difference of the two
 * values.
 */
package unnamed;

import java.util.Comparator;

final class IntComparator implements Comparator
{
    private ValueReader source;

    public IntComparator(ValueReader reader)
    {
        source = reader;
    }

    public final int compare(Object o1, Object o2)
    {
        return source.getInt(o1) - source.getInt(o2);
    }
}
