/*
 * Exposes TrackRouter.resolveVerticalSide as a per-arc value: the target-end placement, falling
 * back to the source end. layoutEdges hands it to LoopArcRouter.layoutNode.
 */
package unnamed;

final class VerticalSideFunction extends AbstractValueMapping {
    private final LayoutGraph context;
    private final LayoutContext layout;
    
    VerticalSideFunction(TrackRouter router, LayoutGraph context, LayoutContext layout) {
        this.context = context;
        this.layout = layout;
    }
    
    public final Object getValue(Object object) {
        Arc arc = (Arc)object;
        return TrackRouter.resolveVerticalSide(this.layout, arc);
    }
}
