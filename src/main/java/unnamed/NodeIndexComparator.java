/*
 * Orders arcs by the int a ValueReader gives for each arc's head node, returning the difference of
 * the two values.
 */
package unnamed;

import java.util.Comparator;

final class NodeIndexComparator implements Comparator
{
    private ValueReader source;

    public NodeIndexComparator(ValueReader reader)
    {
        source = reader;
    }

    public final int compare(Object arc1, Object arc2)
    {
        Node2 node1 = ((Arc) arc1).getHead();
        Node2 node2 = ((Arc) arc2).getHead();
        return source.getInt(node1) - source.getInt(node2);
    }
}
