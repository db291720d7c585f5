package unnamed;

/**
 * Per arc maximum Y from its EdgeSpacing; without one, the vertical gap of 10 is used.
 */
final class MaxYFunction extends AbstractValueMapping {
    private final LayoutContext layout;
    private final TrackRouter router;
    
    MaxYFunction(TrackRouter router, LayoutContext layout) {
        this.router = router;
        this.layout = layout;
    }
    
    public final double getDouble(Object arc) {
        EdgeSpec edgeSpec = this.layout.edgeSpecOf((Arc)arc);
        EdgeSpacing edgeInfo = null;
        if ((edgeInfo = edgeSpec.info()) != null) {
            return edgeInfo.getMaxY();
        }
        return TrackRouter.getVerticalGap(this.router);
    }
}
