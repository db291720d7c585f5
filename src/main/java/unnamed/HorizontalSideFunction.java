/*
 * Exposes TrackRouter.resolveHorizontalSide as a per-arc value: the source-end placement, falling
 * back to the target end. layoutEdges hands it to LoopArcRouter.layoutNode.
 */
package unnamed;

final class HorizontalSideFunction extends AbstractValueMapping {
    private final LayoutGraph context;
    private final LayoutContext layout;
    
    HorizontalSideFunction(TrackRouter router, LayoutGraph context, LayoutContext layout) {
        this.context = context;
        this.layout = layout;
    }
    
    public final Object getValue(Object object) {
        Arc arc = (Arc)object;
        return TrackRouter.resolveHorizontalSide(this.layout, arc);
    }
}
