/*
 * Two-sided edge connector that also carries a source group and a target group and keeps them in
 * step with the edge direction. Reversing swaps the groups and wraps each in a prefix pair, and
 * undoing it swaps them back and unwraps them. setPort chooses the port field from the requested
 * side and the current direction.
 */
package unnamed;

import java.util.Collection;

final class SwappedEdgeGroups extends BiSidedConnector
{
    private Object sourceGroup;
    private Object targetGroup;

    SwappedEdgeGroups(Arc arc, EdgeSpacing edgeInfo, Object sourceGroup, Object targetGroup, Constraint sourceConstraint, Collection sourceCandidates, Constraint targetConstraint, Collection targetCandidates)
    {
        super(arc, edgeInfo, sourceConstraint, sourceCandidates, targetConstraint, targetCandidates);

        this.sourceGroup = sourceGroup;
        this.targetGroup = targetGroup;
    }

    public final Object getSourceValue()
    {
        return sourceGroup;
    }

    public final Object getTargetValue()
    {
        return targetGroup;
    }

    public final void setReversed(boolean flag)
    {
        // swap the groups and wrap or unwrap them with the reversed-edge prefix
        if (reversed != flag) {
            Object oldSource = null;
            // reversed still holds the old state here, since super.setReversed runs last. E.g.
            // source A, target B: reversing gives source (prefix, B) and target (prefix, A);
            // reversing back gives A and B again. Null groups stay null.
            if (reversed) {
                oldSource = sourceGroup;
                sourceGroup = targetGroup != null ? ((Pair) (targetGroup)).second : null;
                targetGroup = oldSource != null ? ((Pair) (oldSource)).second : null;
            } else {
                oldSource = sourceGroup;
                sourceGroup = targetGroup != null ? Pair.of("HierarchicLayouter.REVERSED_EDGE_GROUP_PREFIX", targetGroup) : null;
                targetGroup = oldSource != null ? Pair.of("HierarchicLayouter.REVERSED_EDGE_GROUP_PREFIX", oldSource) : null;
            }
        }
        // Runs on every call, even when flag equals the current state.
        super.setReversed(flag);
    }

    public final EdgeView setPort(boolean flag, PortPlacement constraint)
    {
        // The condition equals flag == reversed: flag false on a forward edge, or true on a
        // reversed one, sets targetPort; otherwise sourcePort is set. Returns this for chaining.
        if (!flag ? !reversed : reversed) {
            targetPort = constraint;
        } else {
            sourcePort = constraint;
        }
        return this;
    }
}
