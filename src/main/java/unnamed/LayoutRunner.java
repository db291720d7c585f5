package unnamed;

import java.util.Comparator;

/**
 * Orders the nodes of every layer by a given comparator (a stable sort), for example by their
 * current x so an earlier placement is kept.
 */
final class LayoutRunner implements LayoutAlgorithm
{
    private Comparator comparator;

    LayoutRunner()
    {
    }

    public final void setComparator(Comparator comparator)
    {
        this.comparator = comparator;
    }

    public final void layoutSeries(LayoutGraph graph, ChainList layers, LayoutContext context, DummyFactory factory)
    {
        // No default order exists, so setComparator must be called before layoutSeries.
        if (comparator == null)
            throw new IllegalStateException("No comparator set");
        for (int i = 0; i < layers.size(); i++)
        {
            // Each layer is sorted on its own; no node moves between layers.
            TreeList nodes = layers.get(i).nodes();
            nodes.sortBy(comparator);
            layers.get(i).setNodes(nodes);
        }
    }
}
