/*
 * Type-10 layout node that owns an arc and a linked list of label arcs: addLabel appends, and
 * getLabelHead and getLabelCount read the list. The other label operations keep the base
 * behaviour.
 */
package unnamed;

final class PortLayoutNode extends AbstractLayoutNode implements LabelHolder
{
    private Arc arc;
    private LinkedNodeList list;

    PortLayoutNode(Arc arc, Span span)
    {
        super(null, span);
        list = new LinkedNodeList();
        this.arc = arc;
    }

    public final byte getType()
    {
        return 10;
    }

    public final ListCell getLabelHead()
    {
        return list.headNode();
    }

    public final ListCell addLabel(Arc arc)
    {
        return list.addLast(arc);
    }

    public final int getLabelCount()
    {
        return list.size();
    }

    public final Arc getArc()
    {
        return arc;
    }
}
