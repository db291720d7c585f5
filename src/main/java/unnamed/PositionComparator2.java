/*
 * Orders arcs by a float score per arc: the height of the head node's context plus an offset from
 * the arc's target point, chosen by the side of the head constraint. compare works out both scores
 * afresh on every call.
 */
package unnamed;

import java.util.Comparator;

final class PositionComparator2 implements Comparator
{
    private final LayoutContext nodeInfo;
    private final LayoutGraph graph;
    
    public PositionComparator2(LayoutGraph graph, ChainList list, LayoutContext nodeInfo) {
        this.graph = graph;
        this.nodeInfo = nodeInfo;
    }
    
    /**
     * The score is the head's height plus an offset from the target point. With side EAST, y = 500
     * and height 2, the score is 2 + 0.3 + 0.05 = 2.35. Side WEST subtracts 0.3 instead, and every
     * other side uses x / 10000.
     */
    private final float edgeScore(Arc arc) {
        final Constraint headConstraint = this.nodeInfo.edgeSpecOf(arc).getHeadConstraint();
        final YPoint targetPoint = this.graph.getTargetPoint(arc);
        float n;
        // A missing or unset head constraint also gets the x-based offset, like sides other than
        // EAST and WEST.
        if (headConstraint != null && !headConstraint.isUnset()) {
            switch (headConstraint.getSide()) {
                case PortPlacement.EAST: {
                    n = 0.3f + (float)(targetPoint.yCoord / 10000.0);
                    break;
                }
                case PortPlacement.WEST: {
                    n = -0.3f - (float)(targetPoint.yCoord / 10000.0);
                    break;
                }
                default: {
                    n = (float)(targetPoint.xCoord / 10000.0);
                    break;
                }
            }
        }
        else {
            n = (float)(targetPoint.xCoord / 10000.0);
        }
        return this.nodeInfo.contextOf(arc.getHead()).getHeight() + n;
    }
    
    public final int compare(final Object o, final Object o2) {
        final float n;
        // A zero difference returns 0, and so does a NaN score, since NaN fails both comparisons.
        if ((n = this.edgeScore((Arc)o) - this.edgeScore((Arc)o2)) < 0.0f) {
            return -1;
        }
        if (n > 0.0f) {
            return 1;
        }
        return 0;
    }
}
