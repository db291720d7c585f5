/*
 * An event whose source is the layout graph; the node and coordinate arguments are not kept.
 */
package unnamed;

import java.util.EventObject;

public final class LayoutEvent extends EventObject {

    public LayoutEvent(LayoutGraph2 layoutGraph2, LayoutNode layoutNode, double oldX, double oldY, double oldZ, double newX, double newY, double newZ) {
        super(layoutGraph2);
    }
}
