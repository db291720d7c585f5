package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A layout graph that keeps the box of every node and the bends and end points of every edge
 * itself; it holds no labels. A new node is 30 by 30 at (0, 0); a new edge runs from center to center without bends.
 */
public final class LayoutGraphImpl extends LayoutGraph
{
    /**
     * Shared empty arrays, since this graph never holds labels.
     */
    private static final LabelOwner[] NO_PORTS = new LabelOwner[0];
    private static final EdgeRealizer[] NO_LABELS = new EdgeRealizer[0];

    /**
     * Boxes and bends are created on first request and never removed here.
     */
    private final Map boxes = new HashMap();
    private final Map bends = new HashMap();

    public LayoutGraphImpl()
    {
    }

    public final NodeBox getNodeBox(Node2 node)
    {
        NodeBox box = (NodeBox) boxes.get(node);
        if (box == null)
        {
            // Until it is set, every node reads as 30 by 30 at (0, 0); the stored box is returned,
            // so changes through it remain.
            box = new Box();
            boxes.put(node, box);
        }
        return box;
    }

    public final EdgeBends getEdgeBends(Arc arc)
    {
        EdgeBends path = (EdgeBends) bends.get(arc);
        if (path == null)
        {
            // Same as for boxes: an edge without entry gets an empty path that is kept.
            path = new EdgeBends();
            bends.put(arc, path);
        }
        return path;
    }

    /** This graph holds no labels. */
    public final LabelOwner[] getNodePorts(Node2 node)
    {
        return NO_PORTS;
    }

    public final EdgeRealizer[] getEdgeRealizers(Arc arc)
    {
        return NO_LABELS;
    }

    /** No label of this graph exists, so none has a node or edge. */
    public final Node2 getNodeOf(LabelOwner labelOwner)
    {
        return null;
    }

    public final Arc getEdgeOf(EdgeRealizer edgeRealizer)
    {
        return null;
    }

    /** The box of one node: location of its upper left corner and size. */
    private static final class Box implements NodeBox
    {
        /**
         * The 30 by 30 default keeps new nodes from reading as bend nodes, which are 0 by 0.
         */
        private double x, y, width = 30, height = 30;

        public double getX() { return x; }
        public double getY() { return y; }
        public double getWidth() { return width; }
        public double getHeight() { return height; }

        public void setLocation(double x, double y)
        {
            this.x = x;
            this.y = y;
        }

        public void setSize(double width, double height)
        {
            this.width = width;
            this.height = height;
        }
    }
}
