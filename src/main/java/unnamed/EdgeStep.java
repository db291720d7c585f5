/*
 * Layout item of type 1 carrying one arc, with the span passed to the superclass.
 */
package unnamed;

final class EdgeStep extends AbstractLayoutNode
{
    private Arc edge;
    
    EdgeStep(Arc edge, Span span) {
        super(null, span);
        this.edge = edge;
    }
    
    public final Arc getArc() {
        return this.edge;
    }
    
    public final byte getType() {
        return 1;
    }
}
