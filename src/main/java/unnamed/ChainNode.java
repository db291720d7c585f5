/*
 * Layout item for one node in a run, holding a type byte and an optional list of label arcs.
 */
package unnamed;

final class ChainNode extends AbstractLayoutNode implements LabelHolder
{
    private byte type;
    /**
     * Created by the first addLabel and set back to null when removeLabel empties it, so an item
     * with no labels reports a null head and a count of 0.
     */
    private LinkedNodeList edgeList;
    
    ChainNode(Node2 node, ChainRun layer, byte type) {
        super(null, null);
        this.type = type;
        this.node = node;
        this.layer = layer;
    }
    
    public final byte getType() {
        return this.type;
    }
    
    public final Node2 getNode() {
        return this.node;
    }
    
    public final ListCell getLabelHead() {
        if (this.edgeList != null) {
            return this.edgeList.headNode();
        }
        return null;
    }
    
    public final ListCell addLabel(Arc arc) {
        if (this.edgeList == null) {
            this.edgeList = new LinkedNodeList();
        }
        return this.edgeList.addLast(arc);
    }
    
    /**
     * listCell must have been returned by addLabel on this item; with no list present the call
     * fails on the null field.
     */
    public final void removeLabel(ListCell listCell) {
        this.edgeList.unlink(listCell);
        if (this.edgeList.isEmpty()) {
            this.edgeList = null;
        }
    }
    
    public final int getLabelCount() {
        if (this.edgeList != null) {
            return this.edgeList.size();
        }
        return 0;
    }
}
