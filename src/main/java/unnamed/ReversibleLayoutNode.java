/*
 * Edge view that presents the wrapped edge info as seen from the other end: target queries return
 * the source port, candidates and group, and isReversed reports the opposite of the info's flag.
 */
package unnamed;

import java.util.Collection;

final class ReversibleLayoutNode extends EdgeInfoView
{
    ReversibleLayoutNode(Arc arc, EdgeInfo edgeInfo)
    {
        super(arc, edgeInfo);
    }

    public final Constraint getTargetPort()
    {
        return info.getSourcePort();
    }

    public final Collection getTargetPorts()
    {
        return info.getSourceCandidates();
    }

    public final Object getTargetValue()
    {
        return info.getSourceGroup();
    }

    public final boolean isReversed()
    {
        return !info.isReversed();
    }

    /**
     * A top source port gives true and a bottom one false; with no source port, or one that is
     * neither, the inherited isFlipped decides.
     */
    public final boolean isEffectivelyFlipped()
    {
        Constraint constraint;
        if ((constraint = info.getSourcePort()) != null) {
            if (constraint.isTop()) {
                return true;
            }
            if (constraint.isBottom()) {
                return false;
            }
        }
        return isFlipped();
    }
}
