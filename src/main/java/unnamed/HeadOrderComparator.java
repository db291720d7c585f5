package unnamed;

import java.util.Comparator;

/**
 * Orders arcs by the current barycenter of their head node, as the crossing minimisation holds
 * it.
 */
final class HeadOrderComparator implements Comparator
{
    private final CrossingMinimizer owner;

    HeadOrderComparator(CrossingMinimizer owner)
    {
        this.owner = owner;
    }

    public final int compare(Object o1, Object o2)
    {
        float[] values = CrossingMinimizer.getBarycenters(owner);
        return Float.compare(values[((Arc) o1).getHead().index()], values[((Arc) o2).getHead().index()]);
    }
}
