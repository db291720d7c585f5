/*
 * Implements LayeredGraphView by passing each call straight to the wrapped view and returning that
 * view's result unchanged. It therefore behaves exactly like the wrapped view while being a
 * separate object.
 */
package unnamed;

final class ForwardingLayeredGraphView implements LayeredGraphView {
    
    private LayeredGraphView delegate;
    
    /**
     * The delegate reference is stored as given, not copied.
     */
    public ForwardingLayeredGraphView(LayeredGraphView delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public final void setEdge(Arc arc) {
        this.delegate.setEdge(arc);
    }
    
    @Override
    public final ListCell getStart() {
        return this.delegate.getStart();
    }
    
    @Override
    public final Side getNodeBefore(int n) {
        return this.delegate.getNodeBefore(n);
    }
    
    @Override
    public final ArcIterable getEdges() {
        return this.delegate.getEdges();
    }
    
    @Override
    public final Side getNodeAt(int n) {
        return this.delegate.getNodeAt(n);
    }
    
    @Override
    public final Side getNodeAfter(int n) {
        return this.delegate.getNodeAfter(n);
    }
}
