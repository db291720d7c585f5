package unnamed;

import java.util.Comparator;

final class PortOrderComparator2 implements Comparator {
    private LayoutGraph context;
    private LayoutContext layout;
    /**
     * Indexed by turn count 0..3; only 2 turns weighs, so such arcs sort after all others, e.g.
     * turns 2 vs 1 gives 1 - 0 = 1.
     */
    private static int[] sideWeights = new int[]{0, 0, 1, 0};
    
    PortOrderComparator2(LayoutGraph context, LayoutContext layout) {
        this.context = context;
        this.layout = layout;
    }
    
    /**
     * Orders loop arcs by quarter turns between their ends; ties fall back to source side
     * ascending.
     */
    public final int compare(Object object, Object object2) {
        int n;
        Arc arc = (Arc)object;
        Arc arc2 = (Arc)object2;
        LayoutGraph graph = this.context;
        Arc arc3 = arc;
        PortPlacement portPlacement = TrackRouter.resolveHorizontalSide(this.layout, arc3);
        LayoutGraph graph2 = this.context;
        Arc arc4 = arc2;
        PortPlacement portPlacement2 = TrackRouter.resolveHorizontalSide(this.layout, arc4);
        LayoutGraph graph3 = this.context;
        Arc arc5 = arc;
        PortPlacement portPlacement3 = TrackRouter.resolveVerticalSide(this.layout, arc5);
        LayoutGraph graph4 = this.context;
        Arc arc6 = arc2;
        PortPlacement portPlacement4 = TrackRouter.resolveVerticalSide(this.layout, arc6);
        int n2 = Sides.rotate(portPlacement.getSide(), 2);
        int n3 = Sides.rotate(portPlacement2.getSide(), 2);
        int n4 = Sides.rotate(portPlacement3.getSide(), 0);
        int n5 = Sides.rotate(portPlacement4.getSide(), 0);
        int n6 = n4 + 4 - n2 & 3;
        if (n6 == (n = n5 + 4 - n3 & 3) && n6 == 2) {
            // Both arcs at 2 turns: higher min(source, target) comes first, e.g. mins 3 and 1 give
            // -3 + 1 = -2.
            return -Math.min(n2, n4) + Math.min(n3, n5);
        }
        int n7 = sideWeights[n6];
        if (n7 != (n6 = sideWeights[n])) {
            return n7 - n6;
        }
        return n2 - n3;
    }
}
