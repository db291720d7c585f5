/*
 * Layout node whose type is always 11 and whose side is always NEGATIVE; of the constructor
 * arguments only span is passed on.
 */
package unnamed;

class StyledLayoutNode extends AbstractLayoutNode
{
    private byte kind = 11;
    private PortSideKind side;

    StyledLayoutNode(byte type, Metric metric, Span span, PortSideKind sideKind)
    {
        super(null, span);
        side = PortSideKind.NEGATIVE;
    }

    public final PortSideKind getSide()
    {
        return side;
    }

    public final byte getType()
    {
        return kind;
    }
}
