package unnamed;

import java.util.Comparator;

/**
 * Orders arcs by a byte value per arc index, smallest first (for example the side an arc must
 * leave its node on: -1 left, 0 middle, 1 right).
 */
final class ByteOrderComparator implements Comparator
{
    private final byte[] values;

    ByteOrderComparator(byte[] values)
    {
        this.values = values;
    }

    public final int compare(Object o1, Object o2)
    {
        // Every arc index must lie inside values; arcs with equal bytes compare as equal.
        return Byte.compare(values[((Arc) o1).getIndex()], values[((Arc) o2).getIndex()]);
    }
}
