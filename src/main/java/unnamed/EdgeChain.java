/*
 * Layout item of type 9 that ties one arc to one node, passes the span to the superclass and holds
 * at most one label arc.
 */
package unnamed;

final class EdgeChain extends AbstractLayoutNode implements LabelHolder
{
    private ListCell firstEdge;
    private Node2 node;
    private Arc edge;
    
    EdgeChain(Arc edge, Node2 node, Span span) {
        super(null, span);
        this.edge = edge;
        this.node = node;
    }
    
    public final byte getType() {
        return 9;
    }
    
    public final ListCell getLabelHead() {
        return this.firstEdge;
    }
    
    /**
     * Only the first call stores a label; every later call throws UnsupportedOperationException,
     * so getLabelCount is only ever 0 or 1.
     */
    public final ListCell addLabel(Arc arc) {
        if (this.firstEdge == null) {
            return this.firstEdge = new LinkedNodeList().addLast(arc);
        }
        throw new UnsupportedOperationException();
    }
    
    public final int getLabelCount() {
        if (this.firstEdge != null) {
            return 1;
        }
        return 0;
    }
    
    public final Node2 getNode() {
        return this.node;
    }
    
    public final Arc getArc() {
        return this.edge;
    }
}
