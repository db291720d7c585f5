package unnamed;

public abstract class YHandlerNode implements LayoutDelegating {
    private Layouter handler;

    /**
     * Creates an unbound YHandlerNode.
     */
    public YHandlerNode() {
        // Unbound until setDelegate is called; until then forward does nothing.
        this(null);
    }

    /**
     * Creates a YHandlerNode bound to the argument <var>handler</var>.
     * @param handler the bound <code>Layouter</code>.
     */
    public YHandlerNode(final Layouter handler) {
        this.handler = handler;
    }

    /**
     * Sets the argument <var>handler</var> to use.
     * @param handler the <code>Layouter</code> to use.
     */
    public final void setDelegate(final Layouter handler) {
        this.handler = handler;
    }

    public final Layouter getHandler() {
        return handler;
    }

    /**
     * Passes the argument graph to the bound Layouter if it is not null.
     * @param graph the graph to lay out.
     */
    protected final void forward(final LayoutGraph graph) {
        // With no handler, the graph is passed on to nothing and the call returns quietly.
        if (handler != null)
            handler.layout(graph);
    }
}
