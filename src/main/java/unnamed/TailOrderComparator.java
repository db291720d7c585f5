package unnamed;

import java.util.Comparator;

/**
 * Orders arcs by the current barycenter of their tail node, as the crossing minimisation holds
 * it.
 */
final class TailOrderComparator implements Comparator
{
    private final CrossingMinimizer owner;

    TailOrderComparator(CrossingMinimizer owner)
    {
        this.owner = owner;
    }

    public final int compare(Object o1, Object o2)
    {
        float[] values = CrossingMinimizer.getBarycenters(owner);
        return Float.compare(values[((Arc) o1).getTail().index()], values[((Arc) o2).getTail().index()]);
    }
}
