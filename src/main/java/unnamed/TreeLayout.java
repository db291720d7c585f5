/*
 * Radial tree layout. process checks that the graph is a tree, picks a central root, then runs
 * arrangeChildren bottom-up and placeChildren top-down. arrangeChildren gives each child a
 * distance and an angular sector around its parent, widening the distances until the children's
 * convex outlines fit inside the parent's allowed span, and stores each child's offset from its
 * parent. placeChildren then sets each centre by adding these offsets outward from the root, which
 * sits at the origin. Per-node results live in layoutNodes, indexed by node index, which process
 * fills before either pass runs.
 */
package unnamed;

import java.util.Arrays;

public final class TreeLayout extends YFilterPipeline
{
    /**
     * The largest angle, in degrees, that a non-root node's children may cover; the root uses
     * fullAngle instead.
     */
    private double maxSpan;

    private double fullAngle;

    private double nodeRadius;

    private boolean enabled;

    /**
     * Child distances grow by this fraction each time their sectors overflow, so 0.5 multiplies
     * each radius by 1.5.
     */
    private double spacingFactor;

    private byte mode;

    private boolean ready;

    private LayoutNode2[] layoutNodes;

    private LayoutGraph graph;

    public TreeLayout()
    {
        maxSpan = 340.0;
        fullAngle = 360.0;
        nodeRadius = 40.0;
        enabled = false;
        spacingFactor = 0.5;
        mode = 0;
        ready = false;
    }

    public final void setFullAngle(int angle)
    {
        fullAngle = 359.0;
    }

    public final void process(LayoutGraph graph)
    {
        if (!XsltExporter.isTree(graph))
            throw new TreeArgumentException("Graph is not a tree");

        this.graph = graph;
        Node2 root = XsltExporter.findCentralNode(this.graph);
        // These arcs are reinserted only after both layout passes have finished.
        ArcIterable removedArcs = XsltExporter.collectEdges(graph, root);
        LayoutUtils.routeAllEdges(graph);
        // Sized by node count because getInfo and setInfo index by node.index(), which must
        // therefore be below nodeCount.
        layoutNodes = new LayoutNode2[graph.nodeCount()];
        NodeWalker nodeWalker = graph.nodeCursor();
        while (nodeWalker.valid())
        {
            Node2 node;
            if ((node = nodeWalker.node()) != root)
            {
                // A non-root node starts nodeRadius beyond its parent's half-diagonal; for a 40 by
                // 20 parent that is 40 + 1.41 × 20 = 68.2. In a tree, predecessors() yields the
                // single parent.
                LayoutNode2 info = new LayoutNode2(nodeRadius + computeRadius(node.predecessors().node()));
                setInfo(node, info);
            }
            else
            {
                // The root is placed at the origin, so its radius does not move anything.
                LayoutNode2 info = new LayoutNode2(nodeRadius);
                setInfo(node, info);
            }
            nodeWalker.next();
        }
        // arrangeChildren must run first because it computes the offsets that placeChildren adds
        // to each parent's centre.
        arrangeChildren(root);
        graph.setCenterCoords(root, 0.0D, 0.0D);
        placeChildren(root);
        while (!removedArcs.isEmpty())
            graph.reinsertArc(removedArcs.popArc());
    }

    protected final LayoutNode2 getInfo(Node2 node)
    {
        return layoutNodes[node.index()];
    }

    /**
     * The root, having no in-arcs, may spread its children over fullAngle; a node with exactly two
     * children gets min(180, 340) = 180 degrees; any other node gets maxSpan.
     */
    private double getSpan(Node2 node)
    {
        if (node.inDegree() == 0)
            return fullAngle;
        if (node.outDegree() == 2)
            return Math.min(180.0D, maxSpan);
        return maxSpan;
    }

    private void setInfo(Node2 node, LayoutNode2 info)
    {
        layoutNodes[node.index()] = info;
    }

    /**
     * Builds the node's outline polygon in a frame whose bounding box starts at (0, 0), and stores
     * in offsetX and offsetY where the node's centre lies in that frame.
     */
    private void computeShape(Node2 node)
    {
        if (node.outDegree() == 0)
        {
            LayoutNode2 info = getInfo(node);
            LinkedNodeList square = new LinkedNodeList();
            // A leaf is a square around its half-diagonal; for a 30 by 30 node the radius is 1.41
            // × 15 = 21.15, the side is 42.3, and the centre is at (21.15, 21.15).
            double size = 2.0D * computeRadius(node);
            square.add(new YPoint(0.0D, 0.0D));
            square.add(new YPoint(0.0D, size));
            square.add(new YPoint(size, size));
            square.add(new YPoint(size, 0.0D));
            info.polygon = square;
            info.offsetX = (size / 2.0D);
            info.offsetY = (size / 2.0D);
        }
        else
        {
            LayoutNode2 info = getInfo(node);
            double radius = computeRadius(node);
            // convex hull of the node's own square and the polygons of its subtrees
            LinkedNodeList points = new LinkedNodeList();
            points.add(new YPoint(-radius, -radius));
            points.add(new YPoint(-radius, radius));
            points.add(new YPoint(radius, -radius));
            points.add(new YPoint(radius, radius));
            NodeWalker children = node.successors();
            while (children.valid())
            {
                // By this point arrangeChildren has rotated and moved each child polygon into
                // coordinates centred on this node, so the hull covers the whole subtree.
                points.absorb(getInfo(children.node()).polygon);
                children.next();
            }
            LinkedNodeList hull = Geometry.convexHull(points);
            double minX = Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;
            for (ListCursor cursor = hull.cursor(); cursor.hasCurrent(); cursor.moveNext())
            {
                YPoint point = (YPoint)cursor.current();
                if (point.getXCoord() < minX)
                    minX = point.getXCoord();
                if (point.getXCoord() > maxX)
                    maxX = point.getXCoord();
                if (point.getYCoord() < minY)
                    minY = point.getYCoord();
                if (!(point.getYCoord() > maxY))
                    continue;
                maxY = point.getYCoord();
            }
            // move the hull so that its bounding box starts at the origin
            LinkedNodeList shifted = new LinkedNodeList();
            ListCursor cursor = hull.cursor();
            while (cursor.hasCurrent())
            {
                YPoint point = (YPoint)cursor.current();
                shifted.add(new YPoint(point.getXCoord() - minX, point.getYCoord() - minY));
                cursor.moveNext();
            }
            info.polygon = shifted;
            // Shifting the points by (-minX, -minY) moves the node's centre from the origin to
            // (-minX, -minY).
            info.offsetX = (-minX);
            info.offsetY = (-minY);
        }
    }

    private void arrangeChildren(Node2 node)
    {
        if (node.outDegree() != 0)
        {
            NodeWalker children = node.successors();
            while (children.valid())
            {
                arrangeChildren(children.node());
                children.next();
            }
            double span = getSpan(node);
            double totalExtent;
            // push the children further out until their angular extents fit into the span
            for (;;)
            {
                computeRadius(node);
                double sum = 0.0D;
                for (ArcCursorSource arcCursor = node.outArcs(); arcCursor.valid(); arcCursor.next())
                {
                    LayoutNode2 childInfo = getInfo(arcCursor.getArc().getHead());
                    // In the child's polygon frame the parent's centre sits at (-radius, offsetY),
                    // and each tangent is the slope from that point to a polygon vertex.
                    double originX = -childInfo.radius;
                    LinkedNodeList polygon = childInfo.polygon;
                    ListCell entry = polygon.headNode();
                    YPoint previous = (YPoint)entry.value();
                    // Walking backwards from the head continues while the sight line from the
                    // parent is steeper than the next edge, so the loop stops at the vertex where
                    // the line touches the outline on that side.
                    double tangent = 1.0D;
                    double edgeSlope = 0.0D;
                    while (tangent > edgeSlope)
                    {
                        entry = polygon.prevNode(entry);
                        YPoint current = (YPoint)entry.value();
                        edgeSlope = (current.getYCoord() - previous.getYCoord()) / (current.getXCoord() - previous.getXCoord());
                        tangent = (previous.getYCoord() - childInfo.offsetY) / (previous.getXCoord() - originX);
                        previous = current;
                    }
                    childInfo.leftAngle = (-Geometry.toDegrees(Math.atan(tangent)));
                    edgeSlope = 0.0D;
                    tangent = -1.0D;
                    entry = polygon.headNode();
                    // Steps past vertices that share the head's x coordinate, so the first edge
                    // examined is not vertical with an infinite slope.
                    for (previous = (YPoint)entry.value(); ((YPoint)entry.next().value()).getXCoord() == previous.getXCoord(); previous = (YPoint)entry.value())
                        entry = entry.next();
                    while (tangent < edgeSlope)
                    {
                        entry = polygon.nextNode(entry);
                        YPoint current = (YPoint)entry.value();
                        edgeSlope = (current.getYCoord() - previous.getYCoord()) / (current.getXCoord() - previous.getXCoord());
                        tangent = (previous.getYCoord() - childInfo.offsetY) / (previous.getXCoord() - originX);
                        previous = current;
                    }
                    // Together the two angles give the child's angular extent as seen from the
                    // parent's centre.
                    childInfo.rightAngle = Geometry.toDegrees(Math.atan(tangent));
                    sum += childInfo.leftAngle + childInfo.rightAngle;
                }
                totalExtent = sum;
                // Once the sum fits, the loop ends; otherwise every child moves farther out and
                // its angles are measured again. For example, with a span of 180 and a sum of 240
                // the radii grow by 1.5 and the extents shrink until they total at most 180.
                if (!(sum > span))
                    break;
                children = node.successors();
                while (children.valid())
                {
                    Node2 child = children.node();
                    getInfo(child);
                    getInfo(child).radius *= (1.0D + spacingFactor);
                    children.next();
                }
            }
            // share the unused part of the span evenly between both sides of every child
            double extra = (span - totalExtent) / (2 * node.outDegree());
            for (children = node.successors(); children.valid(); children.next())
            {
                LayoutNode2 childInfo = getInfo(children.node());
                // For example, a span of 180 with extents totalling 120 over 3 children gives 60 /
                // 6 = 10 more degrees on each side of each child.
                childInfo.leftAngle += extra;
                childInfo.rightAngle += extra;
                double left = childInfo.leftAngle;
                double right = childInfo.rightAngle;
            }
            Arc[] arcs = new Arc[node.outDegree()];
            int i = 0;
            for (ArcCursorSource arcCursor = node.outArcs(); arcCursor.valid(); arcCursor.next(), i++)
                arcs[i] = arcCursor.getArc();
            // reinsert the arcs so that the widest subtrees end up in the middle
            Arrays.sort(arcs, new ExtentComparator(this));
            for (int j = 0; j < arcs.length; j++)
                graph.removeArc(arcs[j]);
            int j;
            // After the ascending sort, even positions are reinserted in order and odd positions
            // in reverse, so 5 arcs a0 to a4 come back as a0, a2, a4, a3, a1.
            for (j = 0; j < arcs.length; j += 2)
                graph.reinsertArc(arcs[j]);
            j = arcs.length - 1;
            if (j % 2 == 0)
                j--;
            for (; j > 0; j -= 2)
                graph.reinsertArc(arcs[j]);
            double usedAngle = 0.0D;
            children = node.successors();
            while (children.valid())
            {
                LayoutNode2 childInfo = getInfo(children.node());
                // The sector starts half the unused circle below 180 degrees: a span of 180 starts
                // at 90 and a full 360 starts at 180.
                double start = 180.0D - (360.0D - getSpan(node)) / 2.0D;
                // Each child's axis points to the start angle minus what earlier children used
                // minus its own right extent; with start 90 and a first child with a right extent
                // of 20, the axis is at 70 degrees.
                double angle = start - usedAngle - (childInfo.rightAngle + 0.0D);
                usedAngle += childInfo.getSpread();
                double sin = Math.sin(angle = Geometry.toRadians(angle));
                double cos = Math.cos(angle);
                ListCell entry = childInfo.polygon.headNode();
                while (entry != null)
                {
                    YPoint point;
                    // Moves the polygon so that the parent's centre is the origin with the child's
                    // axis along +x, then rotates it onto the child's angle.
                    double x = (point = (YPoint)entry.value()).getXCoord() + childInfo.radius;
                    double y = point.getYCoord() - childInfo.offsetY;
                    entry.setValue(new YPoint(x * cos - sin * y, x * sin + cos * y));
                    entry = entry.next();
                }
                // The child's centre lies offsetX + radius from the parent's centre along its
                // axis, so the offset becomes that distance times cos and sin.
                double distance = childInfo.offsetX + childInfo.radius;
                childInfo.offsetX = (distance * cos);
                childInfo.offsetY = (distance * sin);
                children.next();
            }
        }
        // The shape is computed after the children are arranged, so this node's hull includes
        // their rotated outlines for its own parent to measure.
        computeShape(node);
    }

    private void placeChildren(Node2 node)
    {
        YPoint center = graph.getCenter(node);
        double rotation = 0.0D;
        // Child offsets were computed with the node's outward direction as +x, so they are rotated
        // by π plus the angle toward the parent, which is the direction from parent to node. For a
        // node straight above its parent, atan2(-d, 0) = -π/2 gives a rotation of π/2. The root
        // keeps offsets unrotated.
        if (node.inDegree() > 0)
        {
            Node2 parent = node.predecessors().node();
            YPoint parentCenter = graph.getCenter(parent);
            rotation = Math.PI + Math.atan2(parentCenter.getYCoord() - center.getYCoord(), parentCenter.getXCoord() - center.getXCoord());
        }
        NodeWalker children = node.successors();
        while (children.valid())
        {
            Node2 child = children.node();
            LayoutNode2 info = getInfo(child);
            if (rotation != 0.0D)
            {
                double cos = Math.cos(rotation);
                double sin = Math.sin(rotation);
                double x = info.offsetX * cos - sin * info.offsetY;
                double y = info.offsetX * sin + cos * info.offsetY;
                // The rotated offset is stored back into the record, so each node's offsets are
                // turned only once per process call.
                info.offsetX = x;
                info.offsetY = y;
            }
            // Children are placed before their own subtrees because each recursive call reads its
            // centre back from the graph.
            graph.setCenterCoords(child, center.getXCoord() + info.offsetX, center.getYCoord() + info.offsetY);
            placeChildren(child);
            children.next();
        }
    }

    /**
     * Half the larger side times 1.41 approximates the half-diagonal of a square around the node;
     * a 60 by 20 node gives 1.41 × 30 = 42.3.
     */
    private double computeRadius(Node2 node)
    {
        return 1.41D * (Math.max(graph.getWidth(node), graph.getHeight(node)) / 2.0D);
    }
}
