package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Smallest free distance that keeps node labels wider than their node apart: the parts of the two
 * labels that stick out sideways, plus 5.
 */
final class LabelLayout
{
    /**
     * Filled by initialize and emptied by finish. Only nodes whose widest label exceeds the node
     * width have an entry.
     */
    private final Map overhang = new HashMap();

    LabelLayout()
    {
    }

    /** Measures how far the widest label of each node sticks out on either side. */
    public final void initialize(LayoutGraph graph, ChainList layers, LayoutContext context)
    {
        overhang.clear();
        for (int i = 0; i < layers.size(); i++)
            for (ListCell c = layers.get(i).nodes().headNode(); c != null; c = c.next())
            {
                Node2 node = (Node2) c.value();
                LabelOwner[] labels = graph.getNodePorts(node);
                double widest = 0;
                for (int k = 0; k < labels.length; k++)
                    widest = Math.max(widest, labels[k].getLayout().getWidth());
                // Half the excess sticks out on each side. For example, an 80-wide label on a
                // 50-wide node overhangs 15. Narrower labels store nothing.
                double out = (widest - graph.getWidth(node)) / 2;
                if (out > 0)
                    overhang.put(node, new Double(out));
            }
    }

    public final void finish(LayoutGraph graph, ChainList layers, LayoutContext context)
    {
        overhang.clear();
    }

    public final double measure(LayoutGraph graph, ChainRun layer, LayoutContext context, Node2 left, Node2 right)
    {
        Double a = (Double) overhang.get(left), b = (Double) overhang.get(right);
        // Two nodes without overhang need no extra gap. The margin of 5 is added only when at
        // least one sticks out, so overhangs 15 and 0 give 20.
        if (a == null && b == null)
            return 0;
        return (a == null ? 0 : a.doubleValue()) + (b == null ? 0 : b.doubleValue()) + 5;
    }
}
