package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra free distance for self loops: a node's self loops are drawn beside it, so each loop of
 * either neighbour adds 10 to the distance between them.
 */
final class SelfLoopSpacing
{
    private static final double LOOP_SPACING = 10;
    private final Map loops = new HashMap();

    SelfLoopSpacing()
    {
    }

    /** Counts the self loops of every node of the layers. */
    public final void initialize(LayoutGraph graph, ChainList layers, LayoutContext context)
    {
        // Cleared first so counts from an earlier layering do not carry over.
        loops.clear();
        for (int i = 0; i < layers.size(); i++)
            for (ListCell c = layers.get(i).nodes().headNode(); c != null; c = c.next())
            {
                Node2 node = (Node2) c.value();
                int count = 0;
                for (Arc a = node.firstOutArc(); a != null; a = a.getNextTail())
                    if (a.getHead() == node)
                        count++;
                // Nodes without loops are left out; measure counts them as 0.
                if (count > 0)
                    loops.put(node, new Integer(count));
            }
    }

    public final void finish(LayoutGraph graph, ChainList layers, LayoutContext context)
    {
        // Cleared so the map holds no nodes after the layout.
        loops.clear();
    }

    public final double measure(LayoutGraph graph, ChainRun layer, LayoutContext context, Node2 left, Node2 right)
    {
        Integer a = (Integer) loops.get(left), b = (Integer) loops.get(right);
        // Two loops on the left and one on the right give 10 * 3 = 30.
        return LOOP_SPACING * ((a == null ? 0 : a.intValue()) + (b == null ? 0 : b.intValue()));
    }
}
