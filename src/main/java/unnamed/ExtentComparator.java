/*
 * Orders arcs by the angular spread, left plus right angle, that the TreeLayout holds for each
 * arc's head node, so sorting puts narrow subtrees first and wide ones last.
 */
package unnamed;

import java.util.Comparator;

final class ExtentComparator implements Comparator
{
    private final TreeLayout layout;

    ExtentComparator(TreeLayout layout)
    {
        this.layout = layout;
    }

    public final int compare(Object o1, Object o2)
    {
        Node2 node1 = ((Arc) o1).getHead();
        Node2 node2 = ((Arc) o2).getHead();
        double d;
        if ((d = layout.getInfo(node1).getSpread() - layout.getInfo(node2).getSpread()) > 0.0D)
            return 1;
        if (d < 0.0D)
            return -1;
        return 0;
    }
}
