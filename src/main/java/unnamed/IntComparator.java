package unnamed;

import java.util.Comparator;

final class IntComparator implements Comparator
{
    private ValueReader source;

    public IntComparator(ValueReader reader)
    {
        source = reader;
    }

    /**
     * The subtraction can overflow for values of opposite sign that are far apart.
     */
    public final int compare(Object obj1, Object obj2)
    {
        return source.getInt(obj1) - source.getInt(obj2);
    }
}
