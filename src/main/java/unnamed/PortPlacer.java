/*
 * Declares what an EdgeRealizer's placer supplies: a port point from a size, the edge bends, both
 * node boxes and a context object, a list of port points for a realizer, and a placement parameter
 * from a label rectangle.
 */
package unnamed;

/**
 * Computes port points and label placements for edges.
 */

public interface PortPlacer {

    public abstract Object getContext();

    public abstract YPoint computePortPoint(Dimension2 nodeSize,
                                            EdgeBends bends,
                                            NodeBox sourceBounds,
                                            NodeBox targetBounds,
                                            Object context);

    public abstract LinkedNodeList
    computePortPoints(EdgeRealizer edgeRealizer,
                      EdgeBends bends,
                      NodeBox sourceNodeBounds,
                      NodeBox targetNodeBounds);

    /**
     * LabelLayoutApplier stores this result as the edge label's user object.
     */
    public abstract Object
    computeLabelPlacement(YRectangle edgeLabelLayout,
                          EdgeBends edge,
                          NodeBox sourceBounds,
                          NodeBox targetBounds);
}
