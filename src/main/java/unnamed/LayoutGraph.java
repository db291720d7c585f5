package unnamed;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * A layout graph
 */

public abstract class LayoutGraph extends Graph {
    /**
     * Returns the NodeBox information for a node.
     *
     * @param node the node
     */
    public abstract NodeBox getNodeBox(Node2 node);

    /**
     * Returns the EdgeBends information for an edge.
     *
     * @param arc the edge
     */
    public abstract EdgeBends getEdgeBends(Arc arc);

    /**
     * Returns the LabelOwner information for a node.
     * The label owner for a node are the ports
     *
     * @param node the node
     */
    public abstract LabelOwner[] getNodePorts(Node2 node);

    /**
     * Returns the EdgeRealizer information for an edge.
     *
     * @param arc the edge
     */
    public abstract EdgeRealizer[] getEdgeRealizers(Arc arc);

    /**
     * Returns the node associated with a node port.
     *
     * @param labelOwner the node port
     */
    public abstract Node2 getNodeOf(LabelOwner labelOwner);

    /**
     * Returns the edge associated with an edge label.
     *
     * @param edgeRealizer the edge label
     */
    public abstract Arc getEdgeOf(EdgeRealizer edgeRealizer);

    /**
     * Throws ClassCastException unless the object is a Node2.
     */
    public final NodeBox lookupNodeBox(Object node) {
        return getNodeBox((Node2)node);
    }

    /**
     * Throws ClassCastException unless the object is an Arc.
     */
    public final EdgeBends lookupEdgeBends(Object edge) {
        return getEdgeBends((Arc)edge);
    }

    public final LabelOwner[] lookupNodePorts(Object node) {
        return getNodePorts((Node2)node);
    }

    public final EdgeRealizer[] lookupEdgeRealizers(Object edge) {
        return getEdgeRealizers((Arc)edge);
    }

    /**
     * Gets the horizontal center of a node.
     *
     * @param v the node the center relates to
     *
     * @see #getCenterY
     * @see #getCenter
     * @see #getX
     */
    public final double getCenterX(Node2 v) {
        NodeBox r = getNodeBox(v);
        return r.getX() + r.getWidth() / 2.0;
    }

    /**
     * Gets the vertical center of a node.
     *
     * @param v the node the center relates to
     *
     * @see #getCenterX
     * @see #getCenter
     * @see #getY
     */
    public final double getCenterY(Node2 v) {
        NodeBox r = getNodeBox(v);
        return r.getY() + r.getHeight() / 2.0;
    }

    /**
     * Gets the center of a node.
     *
     * @param node The node the center relates to
     *
     * @see #getCenterX
     * @see #getCenterY
     * @see #getLocation
     */
    public final YPoint getCenter(Node2 node) {
        return new YPoint(getCenterX(node), getCenterY(node));
    }

    /**
     * Gets the horizontal position of the upper left corner of a node.
     *
     * @param v the node
     *
     * @see #getY
     * @see #getLocation
     * @see #getCenterX
     */
    public final double getX(Node2 v) {
        return getNodeBox(v).getX();
    }

    /**
     * Gets the vertical position of the upper left corner of a node.
     *
     * @param v the node
     *
     * @see #getX
     * @see #getLocation
     * @see #getCenterY
     */
    public final double getY(Node2 v) {
        return getNodeBox(v).getY();
    }

    /**
     * Gets the upper left corner of a node.
     *
     * @param v the node
     *
     * @see #getX
     * @see #getY
     * @see #getCenter
     */
    public final YPoint getLocation(Node2 v) {
        NodeBox r = getNodeBox(v);
        return new YPoint(r.getX(), r.getY());
    }

    /**
     * Gets the width of a node.
     *
     * @param v the node
     *
     * @see #getHeight
     * @see #getSize
     */
    public final double getWidth(Node2 v) {
        return getNodeBox(v).getWidth();
    }

    /**
     * Gets the height of a node.
     *
     * @param v the node
     *
     * @see #getWidth
     * @see #getSize
     */
    public final double getHeight(Node2 v) {
        return getNodeBox(v).getHeight();
    }

    /**
     * Gets the size of a node.
     *
     * @param v the node
     *
     * @see #getWidth
     * @see #getHeight
     * @see #getLocation
     */
    public final Dimension2 getSize(Node2 v) {
        return new Dimension2(getWidth(v), getHeight(v));
    }

    /**
     * Returns the bounding box of the specified node.
     *
     * @param node The node for which the bounding
     *             box is to be returned.
     */
    public final YRectangle getBounds(Node2 node) {
        return new YRectangle(getLocation(node), getSize(node));
    }

    /**
     * Sets the center of the specified node to the given point.
     *
     * @param v      The node.
     * @param center The new center.
     */
    public final void setCenter(Node2 v, YPoint center) {
        setCenterCoords(v, center.getXCoord(), center.getYCoord());
    }

    /**
     * Sets the center of the specified node to the given point.
     *
     * @param v The node.
     * @param x the horizontal coordinate of the new center
     * @param y the vertical coordinate of the new center
     */
    public final void setCenterCoords(Node2 v, double x, double y) {
        NodeBox r = getNodeBox(v);
        // Keeps the size and moves the corner; for example, center (50, 50) with size 20 by 10
        // gives corner (40, 45).
        r.setLocation(x - r.getWidth() / 2.0, y - r.getHeight() / 2.0);
    }

    public final void setSizeCoords(Node2 v, double width, double height) {
        getNodeBox(v).setSize(width, height);
    }

    public final void setLocation(Node2 v, YPoint location) {
        setLocationCoords(v, location.getXCoord(), location.getYCoord());
    }

    public final void setLocationCoords(Node2 v, double x, double y) {
        getNodeBox(v).setLocation(x, y);
    }

    /**
     * Moves the specified node dx units to the right and dy units downwards.
     * <p/>
     * After calling this method, getX(v) returns the original value of getX(v)
     * increased by dx. Analogously, getY(v) returns the original value of
     * getY(v) increased by dy.
     *
     * @param v  the node to be moved.
     * @param dx the horizontal distance to move.
     * @param dy the vertical distance to move.
     */
    public final void translateNode(Node2 v, double dx, double dy) {
        NodeBox r = getNodeBox(v);
        r.setLocation(r.getX() + dx, r.getY() + dy);
    }

    /**
     * Gets the bend points of an edge as a path.
     *
     * @param arc the edge
     *
     * @see #getEdgeBends
     */
    public final YPointPath getEdgePath(Arc arc) {
        EdgeBends rawpath = getEdgeBends(arc);
        // The path holds only the bends and excludes the end points.
        Vector path = new Vector(rawpath.size());

        for (int i = 0; i < rawpath.size(); i++) {
            path.addElement(rawpath.getPoint(
                    i
                                           ));
        }

        return new YPointPath(path);
    }

    public final LinkedNodeList getEdgePointList(Arc arc) {
        EdgeBends path = getEdgeBends(arc);
        LinkedNodeList list = new LinkedNodeList();
        for (int i = 0; i < path.size(); i++)
            list.add(path.getPoint(i));
        return list;
    }

    public final YPointPath getEdgePathWithEnds(Arc e) {
        Vector v = new Vector();
        // Source and target are converted to absolute positions around the bends.
        v.addElement(getAbsoluteSourcePoint(e));
        Cursor2 cursor = getEdgePath(e).segmentIterator();
        while (cursor.hasCurrent()) {
            v.addElement(cursor.current());
            cursor.moveNext();
        }
        v.addElement(getAbsoluteTargetPoint(e));
        return new YPointPath(v);
    }

    public final LinkedNodeList getEdgePointListWithEnds(Arc e) {
        LinkedNodeList list = new LinkedNodeList();
        list.add(getAbsoluteSourcePoint(e));
        Cursor2 cursor = getEdgePath(e).segmentIterator();
        while (cursor.hasCurrent()) {
            list.add(cursor.current());
            cursor.moveNext();
        }
        list.add(getAbsoluteTargetPoint(e));
        return list;
    }

    /**
     * The list must include both end points; its first element becomes the source and its last the
     * target.
     */
    public final void setEdgePoints(Arc e, LinkedNodeList list) {
        EdgeBends bends = getEdgeBends(e);
        bends.clear();
        Cursor2 cursor = list.cursor();
        YPoint sourceEnd = (YPoint)cursor.current();
        setAbsoluteSourcePoint(e, sourceEnd);
        YPoint targetEnd = (YPoint)list.peekLast();
        cursor.moveNext();
        // Stops on reference identity with the last element, so a list holding only one point
        // would run past its end.
        while (cursor.current() != targetEnd) {
            YPoint position = (YPoint)cursor.current();
            bends.addPoint(position.getXCoord(), position.getYCoord());
            cursor.moveNext();
        }
        setAbsoluteTargetPoint(e, targetEnd);
    }

    /**
     * Only the bends are replaced here; the end points are left unchanged.
     */
    public final void setEdgePath(Arc e, YPointPath path) {
        EdgeBends bends = getEdgeBends(e);
        bends.clear();

        PointCursor pc = path.segmentIterator();
        while (pc.hasCurrent()) {
            YPoint point = pc.point();
            bends.addPoint(
                    point.getXCoord(),
                    point.getYCoord()
                          );
            pc.moveNext();
        }
    }

    /**
     * Sets the list of edge points for the edge rendering between its ends.
     *
     * @param e         the edge to be set
     * @param pointList the edge points not including the end points of the edge
     */
    public final void setEdgeBends(Arc e, LinkedNodeList pointList) {
        EdgeBends rawpath = getEdgeBends(e);

        rawpath.clear();
        ListCell cell = pointList.headNode();
        while (cell != null) {
            YPoint point = (YPoint)cell.value();
            rawpath.addPoint(point.getXCoord(), point.getYCoord());
            cell = cell.next();
        }
    }

    /**
     * Sets the end points of the specified edge.
     *
     * @param e      the edge whose end points are to be set.
     * @param source the coordinates of source port location.
     * @param target the coordinates of target port location.
     *
     * @see #setEdgePath
     */
    public final void setEdgeEnds(Arc e, YPoint source, YPoint target) {
        setAbsoluteSourcePoint(e, source);
        setAbsoluteTargetPoint(e, target);
    }

    public final YPoint getSourcePoint(Arc e) {
        return getEdgeBends(e).getSourcePoint();
    }

    public final YPoint getTargetPoint(Arc e) {
        return getEdgeBends(e).getTargetPoint();
    }

    public final void setSourcePoint(Arc e, YPoint sourcePoint) {
        getEdgeBends(e).setSourcePoint(sourcePoint);
    }

    public final void setTargetPoint(Arc e, YPoint targetPoint) {
        getEdgeBends(e).setTargetPoint(targetPoint);
    }

    public final void setAbsoluteSourcePoint(Arc e, YPoint absoluteSourcePoint) {
        // Stored relative to the tail center; for example, point (110, 40) with center (100, 40)
        // is stored as (10, 0).
        YPoint newSourcePoint = new YPoint(absoluteSourcePoint.getXCoord() - getCenterX(
                e.getTail()
                                                                                       ),
                absoluteSourcePoint.getYCoord() - getCenterY(e.getTail())
        );
        getEdgeBends(e).setSourcePoint(newSourcePoint);
    }

    public final void setAbsoluteTargetPoint(Arc e, YPoint absoluteTargetPoint) {
        YPoint newTargetPoint = new YPoint(absoluteTargetPoint.getXCoord() - getCenterX(
                e.getHead()
                                                                                       ),
                absoluteTargetPoint.getYCoord() - getCenterY(e.getHead())
        );
        getEdgeBends(e).setTargetPoint(newTargetPoint);
    }

    public final YPoint getAbsoluteSourcePoint(Arc e) {
        YPoint sp = getEdgeBends(e).getSourcePoint();
        // A null offset means the end sits at the node center.
        if (sp == null) {
            return getCenter(e.getTail());
        }
        return new YPoint(
                getCenterX(e.getTail()) +
                sp.getXCoord(),
                getCenterY(e.getTail()) +
                sp.getYCoord()
        );
    }

    public final YPoint getAbsoluteTargetPoint(Arc e) {
        YPoint tp = getEdgeBends(e).getTargetPoint();
        if (tp == null) {
            return getCenter(e.getHead());
        }
        return new YPoint(
                getCenterX(e.getHead()) +
                tp.getXCoord(),
                getCenterY(e.getHead()) +
                tp.getYCoord()
        );
    }

    /** Brings the index numbers of the nodes and arcs up to date after edits. */
    public final void refreshLayout() {
        updateIndices();
    }

    /** Whether the arc takes part in the graph (is not taken out by detachBends). */
    public final boolean hasBends(Arc arc) {
        return contains(arc);
    }

    /** Takes the arc out of the graph for a while; attachBends puts it back. */
    public final void detachBends(Arc arc) {
        removeArc(arc);
    }

    public final void attachBends(Arc arc) {
        reinsertArc(arc);
    }

    /** The bounds of the whole drawing, as computeBounds gives them. */
    public final Rectangle getBounds() {
        return computeBounds();
    }

    public final Rectangle computeBounds() {
        // With no nodes and no bends these extremes remain, and the int casts give a meaningless
        // rectangle.
        double minx = Double.MAX_VALUE;
        double miny = Double.MAX_VALUE;
        double maxx = -Double.MAX_VALUE;
        double maxy = -Double.MAX_VALUE;

        TreeCursor nit = nodeCursor();
        while (nit.hasCurrent()) {
            YPoint location = getLocation(nit.tree());
            Dimension2 size = getSize(nit.tree());
            minx = Math.min(location.getXCoord(), minx);
            miny = Math.min(location.getYCoord(), miny);
            maxx = Math.max(location.getXCoord() + size.getWidth(), maxx);
            maxy = Math.max(location.getYCoord() + size.getHeight(), maxy);
            nit.moveNext();
        }
        ArcCursorSource eit = arcCursor();
        while (eit.hasCurrent()) {
            // Only bends count toward the bounds; end points inside the nodes are already covered.
            YPointPath path = getEdgePath(eit.getArc());
            Cursor2 pit = path.pointIterator();
            while (pit.hasCurrent()) {
                YPoint point = (YPoint)pit.current();
                minx = Math.min(point.getXCoord(), minx);
                miny = Math.min(point.getYCoord(), miny);
                maxx = Math.max(point.getXCoord(), maxx);
                maxy = Math.max(point.getYCoord(), maxy);
                pit.moveNext();
            }
            eit.moveNext();
        }
        // The casts truncate toward zero rather than rounding outward, so fractional edges can be
        // cut off.
        return new Rectangle(
                (int)minx, (int)miny,
                (int)(maxx - minx), (int)(maxy - miny)
        );
    }
}
