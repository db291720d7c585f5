/*
 * Returns fixed side constants, ZERO and POSITIVE; the constructor does not use its settings.
 */
package unnamed;

public class OffsetProvider
{
    public Object getNeutralSide()
    {
        return PortSideKind.ZERO;
    }

    public Object getPositiveSide()
    {
        return PortSideKind.POSITIVE;
    }

    OffsetProvider(LayeredLayoutSettings settings)
    {
    }
}
