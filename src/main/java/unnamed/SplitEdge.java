package unnamed;

import java.util.Collection;

/**
 * A connector with a port and port candidates at each end and a value carried at each end. Like
 * the ports, the values change ends while the connector is flipped.
 */
final class SplitEdge extends BiSidedConnector
{
    private final Object sourceValue;
    private final Object targetValue;

    SplitEdge(Arc edge, EdgeSpacing group, Object sourceValue, Object targetValue,
        PortPlacement sourcePort, Collection sourcePorts, PortPlacement targetPort, Collection targetPorts)
    {
        super(edge, group, sourcePort, sourcePorts, targetPort, targetPorts);
        this.sourceValue = sourceValue;
        this.targetValue = targetValue;
    }

    public final Object getSourceValue()
    {
        // The values are swapped when read, not when stored, so a second flip brings the original
        // ends back.
        return isFlipped() ? targetValue : sourceValue;
    }

    public final Object getTargetValue()
    {
        return isFlipped() ? sourceValue : targetValue;
    }
}
