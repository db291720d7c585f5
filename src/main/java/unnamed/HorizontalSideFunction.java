package unnamed;

/**
 * Provider giving each arc's resolved source placement; router and graph play no part in the
 * value.
 */
final class HorizontalSideFunction extends AbstractValueMapping {
    private final Graph context;
    private final EdgeMapper layout;
    
    HorizontalSideFunction(TrackRouter router, Graph context, EdgeMapper layout) {
        this.context = context;
        this.layout = layout;
    }
    
    public final Object getValue(Object object) {
        Arc arc = (Arc)object;
        Graph graph = this.context;
        Arc arc2 = arc;
        return TrackRouter.resolveHorizontalSide(this.layout, arc2);
    }
}
