package unnamed;

/**
 * A port side constraint as the layer stages read it; see {@link PortPlacement}.
 */
public final class Constraint extends PortPlacement
{
    Constraint(byte side, boolean strong)
    {
        // side and strong are handled entirely by PortPlacement.
        super(side, strong);
    }
}
