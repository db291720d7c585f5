package unnamed;

/**
 * Per arc minimum X from its EdgeSpacing; without one, the horizontal gap of 15 is used.
 */
final class MinXFunction extends AbstractValueMapping {
    private final LayoutContext layout;
    private final TrackRouter router;
    
    MinXFunction(TrackRouter router, LayoutContext layout) {
        this.router = router;
        this.layout = layout;
    }
    
    public final double getDouble(Object arc) {
        EdgeSpec edgeSpec = this.layout.edgeSpecOf((Arc)arc);
        EdgeSpacing edgeInfo = null;
        if ((edgeInfo = edgeSpec.info()) != null) {
            return edgeInfo.getMinX();
        }
        return TrackRouter.getHorizontalGap(this.router);
    }
}
