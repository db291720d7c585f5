/*
 * Layout item of type 3 pairing one node with one arc, both fixed at construction.
 */
package unnamed;

final class NodeEdgeItem extends AbstractLayoutNode implements LabelHolder
{
    private Node2 node;
    private Arc edge;
    
    NodeEdgeItem(Node2 node, Arc edge, Span span) {
        super(null, null);
        this.node = node;
        this.edge = edge;
    }
    
    public final byte getType() {
        return 3;
    }
    
    public final Node2 getNode() {
        return this.node;
    }
    
    public final Arc getArc() {
        return this.edge;
    }
}
