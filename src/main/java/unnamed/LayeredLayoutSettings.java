package unnamed;

/**
 * The settings of the layered layout ({@link LayoutOptions}): the free space between two adjacent
 * layers. The nodes are placed by {@link SpacingOptimizer}.
 */
public final class LayeredLayoutSettings
{
    /**
     * Default 40; 0 is allowed and makes adjacent layers touch.
     */
    private double layerDistance = 40;

    public LayeredLayoutSettings()
    {
    }

    /** The free space between two adjacent layers. */
    public final void setSpacing(double distance)
    {
        // Negative distances are refused; the current value is kept.
        if (distance < 0)
            throw new IllegalArgumentException("Negative layer distance: " + distance);
        layerDistance = distance;
    }

    public final double getSpacing()
    {
        return layerDistance;
    }

    /** A node of size 0 by 0 stands for a bend of a long edge. */
    static boolean isBendNode(LayoutGraph graph, Node2 node)
    {
        // A real node resized to 0 by 0 counts as a bend node too.
        return graph.getWidth(node) == 0 && graph.getHeight(node) == 0;
    }
}
