package unnamed;

/**
 * Layering of a graph with groups. Its layerer ({@link GroupingLayouter}) layers the members of
 * every group on their own with a plain layerer and merges the layers of a group into the layers
 * around the group; the alignment ({@link SweepContext}) says where a group's layers go when it
 * has fewer than its surroundings. Around each layering, the nodes that the constraint values
 * ask at the first or the last layer ({@link #FIRST}, {@link #LAST}) are put there, and the
 * {@link PortRouter} writes the sides of the arcs' ends that the layers imply.
 */
final class LayoutStrategy
{
    /** Constraint value of a node that goes into the first layer of its group. */
    static final int FIRST = 1;
    /** Constraint value of a node that goes into the last layer of its group. */
    static final int LAST = 2;

    private final int alignment;

    LayoutStrategy(int alignment)
    {
        this.alignment = alignment;
    }

    /**
     * The layerer that layers each group with the delegate. constraints gives each node its
     * constraint value (or is null); sides receives the port sides of the arcs (or is null).
     */
    final LayerProcessor createLayerer(LayerProcessor delegate, ValueReader constraints, ValueAccessor sides)
    {
        return new GroupingLayouter(this, delegate, new PortRouter(), constraints, sides);
    }

    static int getAlignment(LayoutStrategy strategy)
    {
        return strategy.alignment;
    }

    /** Layers the graph with the delegate, without regard to groups. */
    static void layoutPlain(LayoutStrategy strategy, LayoutGraph graph, ValueReader constraints, LayerProcessor delegate,
        ChainList layers, LayoutContext context, PortRouter router, ValueAccessor sides)
    {
        // The buckets are filled before the delegate runs, so they hold only the nodes the graph
        // has at that point.
        PortListBuckets buckets = buildBuckets(strategy, graph, constraints);
        delegate.process(graph, layers, context);
        layoutWithoutGroup(strategy, router, graph, layers, context, buckets, constraints, sides);
    }

    /** Sorts the nodes now in the graph by their constraint: first layer, last layer. */
    static PortListBuckets buildBuckets(LayoutStrategy strategy, LayoutGraph graph, ValueReader constraints)
    {
        PortListBuckets buckets = new PortListBuckets();
        // Without constraints the buckets stay empty, and layoutWithoutGroup then only drops empty
        // layers and routes.
        if (constraints == null)
            return buckets;
        for (TreeCursor c = graph.nodeCursor(); c.hasCurrent(); c.moveNext())
        {
            Node2 node = c.tree();
            Object value = constraints.getValue(node);
            // Missing or non-numeric values count as no constraint; numbers other than FIRST and
            // LAST are ignored too.
            if (!(value instanceof Number))
                continue;
            int constraint = ((Number) value).intValue();
            if (constraint == FIRST)
                buckets.firstBuffer.add(node);
            else if (constraint == LAST)
                buckets.secondBuffer.add(node);
        }
        return buckets;
    }

    /**
     * After the members of the group were layered: the graph holds only the group's members now
     * (the mover took the rest out), so the same steps as at the top level apply to them.
     */
    static void layoutWithGroup(LayoutStrategy strategy, PortRouter router, LayoutGraph graph, ChainList layers,
        LayoutContext context, PortListBuckets buckets, ValueReader constraints, ValueAccessor sides, LayoutPass structure,
        Node2 group)
    {
        layoutWithoutGroup(strategy, router, graph, layers, context, buckets, constraints, sides);
    }

    /**
     * After the nodes were layered: the nodes asked at the first layer are moved into a layer
     * before all others, those asked at the last into one after all others (unless a layer holds
     * nothing else already), empty layers are dropped, and the router writes the port sides.
     */
    static void layoutWithoutGroup(LayoutStrategy strategy, PortRouter router, LayoutGraph graph, ChainList layers,
        LayoutContext context, PortListBuckets buckets, ValueReader constraints, ValueAccessor sides)
    {
        // If layer 0 already holds exactly these nodes, no new layer is added; otherwise a fresh
        // layer goes in at index 0.
        if (!buckets.firstBuffer.isEmpty() && !holdsOnly(layers, 0, buckets.firstBuffer))
            moveInto(layers, buckets.firstBuffer, layers.add((byte) 0, 0));
        // This runs after the insert at 0, so size() - 1 still names the current last layer.
        if (!buckets.secondBuffer.isEmpty() && !holdsOnly(layers, layers.size() - 1, buckets.secondBuffer))
            moveInto(layers, buckets.secondBuffer, layers.add((byte) 0, layers.size()));
        // This walks backwards so that removing a run does not shift the indices still to be
        // visited.
        for (int i = layers.size() - 1; i >= 0; i--)
        {
            if (layers.get(i).size() == 0)
                layers.removeRun(i);
        }
        if (router != null && sides != null)
            router.route(graph, layers, sides);
    }

    private static boolean holdsOnly(ChainList layers, int index, java.util.List nodes)
    {
        if (index < 0 || index >= layers.size())
            return false;
        TreeList layer = layers.get(index).nodes();
        // Both the size and the members must match: the layer holds these nodes and nothing else.
        return layer.size() == nodes.size() && layer.containsAll(nodes);
    }

    private static void moveInto(ChainList layers, java.util.List nodes, ChainRun target)
    {
        for (int i = 0; i < layers.size(); i++)
        {
            // The nodes are taken out of every other layer first, so each node ends up in one
            // layer only.
            if (layers.get(i) != target)
                layers.get(i).nodes().removeAll(nodes);
        }
        for (int i = 0; i < nodes.size(); i++)
            target.add((Node2) nodes.get(i));
    }
}
