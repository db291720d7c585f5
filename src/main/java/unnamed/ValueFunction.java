/*
 * Maps each node to the metric of its NodeState bounds, falling back to the router's horizontal
 * gap when there are no bounds. layoutEdges registers it under LoopArcRouter.VALUE_KEY only while
 * routing.
 */
package unnamed;

final class ValueFunction extends AbstractValueMapping {
    private final LayoutContext layout;
    private final TrackRouter router;
    
    ValueFunction(TrackRouter trackRouter, LayoutContext edgeMapper) {
        this.router = trackRouter;
        this.layout = edgeMapper;
    }
    
    public final double getDouble(Object node) {
        NodeState portInfo = this.layout.contextOf((Node2)node);
        NodeGraph nodeGraph = null;
        if ((nodeGraph = portInfo.getBounds()) != null) {
            return nodeGraph.getMetric();
        }
        return TrackRouter.getHorizontalGap(this.router);
    }
}
