package unnamed;

import java.util.Collection;
import java.util.Collections;

/**
 * Layout data of one arc of the layered graph as the stages read it (see LayoutContext): an arc
 * of kind 0 with no port constraints and no groups at its ends, standing in for the original arc
 * it was split from (or for itself), reversed when it runs against the original's direction.
 */
final class EdgeData implements EdgeInfo
{
    private final Arc original;
    private final boolean reversed;
    /**
     * The only mutable state; it starts false, and EdgeInfoView writes through to it.
     */
    private boolean flipped;

    EdgeData(Arc original, boolean reversed)
    {
        this.original = original;
        this.reversed = reversed;
    }

    /**
     * Kind 0 is the normal kind (see EdgeInfo.type); getType gives the same value.
     */
    public final byte type() { return 0; }
    public final byte getType() { return 0; }
    /**
     * With reversed false and the arc standing in for itself, this is the arc's own reference.
     */
    public final Arc getReplacement() { return original; }
    public final boolean isReversed() { return reversed; }
    public final boolean isFlipped() { return flipped; }
    public final void setFlipped(boolean flipped) { this.flipped = flipped; }
    public final boolean isOuter() { return false; }
    /**
     * Null means the default spacing (see EdgeSpec.info).
     */
    public final EdgeSpacing info() { return null; }
    public final EdgeSpacing info2() { return null; }
    public final EdgeSpacing getEdgeInfo() { return null; }
    public final PortPlacement sourcePlacement() { return null; }
    public final PortPlacement targetPlacement() { return null; }
    public final Constraint getSourceConstraint() { return null; }
    public final Constraint getTargetConstraint() { return null; }
    public final Constraint getTailConstraint() { return null; }
    public final Constraint getHeadConstraint() { return null; }
    public final Constraint startConstraint() { return null; }
    public final Constraint endConstraint() { return null; }
    public final Constraint getSourcePort() { return null; }
    /**
     * An empty, unmodifiable list rather than null; adding to it throws
     * UnsupportedOperationException.
     */
    public final Collection getSourceCandidates() { return Collections.EMPTY_LIST; }
    public final Object getSourceGroup() { return null; }
    public final Object getSourceTag() { return null; }
    public final Object getTargetTag() { return null; }
}
