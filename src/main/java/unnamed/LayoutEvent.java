package unnamed;

import java.util.EventObject;

public final class LayoutEvent extends EventObject {

    /**
     * Only the graph is kept, as the event source; the node and numeric arguments are not stored.
     */
    public LayoutEvent(LayoutGraph2 layoutGraph2, LayoutNode layoutNode, double d, double d1, double d2, double d3, double d4, double d5) {
        super(layoutGraph2);
    }
}
