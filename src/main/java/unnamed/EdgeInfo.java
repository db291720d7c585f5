package unnamed;

import java.util.Collection;

/**
 * Layout data of one edge of the layered graph: its kind, the edge it stands in for, whether it
 * was reversed or flipped, its port constraints and the groups and candidates of its ends.
 */
public interface EdgeInfo extends EdgeSpec
{
    /** The kind of the edge (0 normal; 3 a replaced edge; 4 an edge within one layer). */
    byte type();

    /**
     * EdgeData returns the same value as type().
     */
    byte getType();

    /** The edge this one stands in for, or null. */
    Arc getReplacement();

    /** The edge was reversed to make the graph acyclic. */
    boolean isReversed();

    /** Source and target are swapped while the edge is drawn. */
    boolean isFlipped();

    /**
     * Views over the same info (EdgeInfoView) write through this, so all of them see a change.
     */
    void setFlipped(boolean flipped);

    /** The edge leaves a group node toward a node outside it. */
    boolean isOuter();

    EdgeSpacing info2();

    EdgeSpacing getEdgeInfo();

    Constraint getSourceConstraint();

    Constraint getTargetConstraint();

    /** The constraint at the tail, that is the source end as drawn. */
    Constraint getTailConstraint();

    /** The constraint at the head, that is the target end as drawn. */
    Constraint getHeadConstraint();

    /** The constraint at the start end, honouring a flip. */
    Constraint startConstraint();

    /** The constraint at the end end, honouring a flip. */
    Constraint endConstraint();

    Constraint getSourcePort();

    /**
     * EdgeData returns an empty unmodifiable list here, not null.
     */
    Collection getSourceCandidates();

    Object getSourceGroup();

    /** The id of the group the source end belongs to. */
    Object getSourceTag();

    /** The id of the group the target end belongs to. */
    Object getTargetTag();
}
