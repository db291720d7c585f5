/*
 * Orders arcs by the turn between the side of their horizontal port placement, rotated by 2, and
 * the side of their vertical port placement. Arcs that turn by 2 sort after the others. Among
 * those, a larger smaller side comes first. Remaining ties go by rotated horizontal side,
 * ascending.
 */
package unnamed;

import java.util.Comparator;

final class LoopArcTurnComparator implements Comparator {
    private LayoutGraph context;
    private LayoutContext layout;
    /**
     * Indexed by the turn 0 to 3: only a turn of 2 weighs 1.
     */
    private static int[] sideWeights = new int[]{0, 0, 1, 0};
    
    LoopArcTurnComparator(LayoutGraph context, LayoutContext layout) {
        this.context = context;
        this.layout = layout;
    }
    
    public final int compare(Object o1, Object o2) {
        int n;
        Arc arc = (Arc)o1;
        Arc arc2 = (Arc)o2;
        PortPlacement portPlacement = TrackRouter.resolveHorizontalSide(this.layout, arc);
        PortPlacement portPlacement2 = TrackRouter.resolveHorizontalSide(this.layout, arc2);
        PortPlacement portPlacement3 = TrackRouter.resolveVerticalSide(this.layout, arc);
        PortPlacement portPlacement4 = TrackRouter.resolveVerticalSide(this.layout, arc2);
        int sourceSide1 = Sides.rotate(portPlacement.getSide(), 2);
        int sourceSide2 = Sides.rotate(portPlacement2.getSide(), 2);
        int targetSide1 = Sides.rotate(portPlacement3.getSide(), 0);
        int targetSide2 = Sides.rotate(portPlacement4.getSide(), 0);
        // Turn as a difference modulo 4: with sides 3 and 1 this gives (1 + 4 - 3) & 3 = 2.
        int n6 = targetSide1 + 4 - sourceSide1 & 3;
        if (n6 == (n = targetSide2 + 4 - sourceSide2 & 3) && n6 == 2) {
            // Both turn by 2: compares the smaller side of each arc, the larger minimum first.
            return -Math.min(sourceSide1, targetSide1) + Math.min(sourceSide2, targetSide2);
        }
        int n7 = sideWeights[n6];
        // n6 is reused here for the second arc's weight.
        if (n7 != (n6 = sideWeights[n])) {
            return n7 - n6;
        }
        return sourceSide1 - sourceSide2;
    }
}
