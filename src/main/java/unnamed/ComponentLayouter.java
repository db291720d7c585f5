/*
 * The layout first collects the connected parts. For each part it hides every other node, runs the
 * inner handler, and then puts all nodes and arcs back. Once every part has its own layout,
 * arrange measures each part's box, edge points included, and shifts the parts into a row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Component stage: every connected part of the graph is laid out on its own by the inner layout,
 * then the parts are set side by side from left to right, tops aligned, the gap apart.
 */
final class ComponentLayouter extends YHandlerNode
{
    private final double gap = 30;

    ComponentLayouter()
    {
    }

    public final void layout(LayoutGraph graph)
    {
        // With no inner handler nothing is laid out and positions stay as they are.
        if (getHandler() == null)
            return;
        // Taken before any removal, so every node and arc can be reinserted afterwards.
        Node2[] nodes = graph.getNodes();
        Arc[] arcs = graph.getArcs();
        List components = components(graph, nodes);
        // A single part, or an empty graph, goes straight to the inner layout and is not shifted.
        if (components.size() <= 1)
        {
            forward(graph);
            return;
        }
        for (int c = 0; c < components.size(); c++)
        {
            List part = (List) components.get(c);
            // Only this part's nodes stay in the graph, so the inner layout places just them.
            for (int i = 0; i < nodes.length; i++)
                if (!part.contains(nodes[i]))
                    graph.removeNode(nodes[i]);
            try
            {
                forward(graph);
            }
            finally
            {
                // Runs even if the inner layout throws; nodes come back before arcs so each arc
                // finds both its ends present.
                for (int i = 0; i < nodes.length; i++)
                    graph.reinsertNode(nodes[i]);
                for (int i = 0; i < arcs.length; i++)
                    graph.reinsertArc(arcs[i]);
            }
        }
        arrange(graph, components, arcs);
    }

    /** The connected parts; a group and its members (see LayerKeys) always share a part. */
    private static List components(LayoutGraph graph, Node2[] nodes)
    {
        // Group links are followed only when the graph carries group data; the helper is disposed
        // at the end.
        LayerKeys groups = LayerKeys.isEmpty(graph) ? null : new LayerKeys(graph);
        Map seen = new HashMap();
        List components = new ArrayList();
        for (int i = 0; i < nodes.length; i++)
        {
            if (seen.containsKey(nodes[i]))
                continue;
            List part = new ArrayList();
            part.add(nodes[i]);
            seen.put(nodes[i], part);
            // The part list doubles as the breadth-first queue: visit appends, and k walks on
            // until nothing new was added.
            for (int k = 0; k < part.size(); k++)
            {
                Node2 node = (Node2) part.get(k);
                for (Arc a = node.firstOutArc(); a != null; a = a.getNextTail())
                    visit(a.getHead(), part, seen);
                for (Arc a = node.firstInArc(); a != null; a = a.getNextHead())
                    visit(a.getTail(), part, seen);
                if (groups != null)
                {
                    if (groups.parentOf(node) != null)
                        visit(groups.parentOf(node), part, seen);
                    for (ListCell c = groups.childrenOf(node).headNode(); c != null; c = c.next())
                        visit((Node2) c.value(), part, seen);
                }
            }
            components.add(part);
        }
        if (groups != null)
            groups.dispose();
        return components;
    }

    private static void visit(Node2 node, List part, Map seen)
    {
        if (!seen.containsKey(node))
        {
            seen.put(node, part);
            part.add(node);
        }
    }

    private void arrange(LayoutGraph graph, List components, Arc[] arcs)
    {
        LinkedNodeList[] points = new LinkedNodeList[arcs.length];
        for (int i = 0; i < arcs.length; i++)
            points[i] = graph.getEdgePointListWithEnds(arcs[i]);
        Map partOf = new HashMap();
        double[][] box = new double[components.size()][];
        for (int c = 0; c < components.size(); c++)
        {
            // The box holds minX, minY, maxX and maxY. It starts inverted so the first point sets
            // all four values.
            box[c] = new double[] {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
            List part = (List) components.get(c);
            for (int i = 0; i < part.size(); i++)
            {
                Node2 n = (Node2) part.get(i);
                partOf.put(n, new Integer(c));
                include(box[c], graph.getX(n), graph.getY(n));
                include(box[c], graph.getX(n) + graph.getWidth(n), graph.getY(n) + graph.getHeight(n));
            }
        }
        for (int i = 0; i < arcs.length; i++)
        {
            // An arc is counted in its tail's part; a connected part holds both ends.
            int c = ((Integer) partOf.get(arcs[i].getTail())).intValue();
            for (ListCell cell = points[i].headNode(); cell != null; cell = cell.next())
            {
                YPoint p = (YPoint) cell.value();
                include(box[c], p.xCoord, p.yCoord);
            }
        }
        double[] dx = new double[components.size()];
        double[] dy = new double[components.size()];
        double left = 0;
        for (int c = 0; c < components.size(); c++)
        {
            // For example, with a gap of 30, a box spanning x 10 to 110 gets dx = -10, and the
            // next part starts at x 130. Every part's top moves to y = 0.
            dx[c] = left - box[c][0];
            dy[c] = -box[c][1];
            left += box[c][2] - box[c][0] + gap;
        }
        for (int c = 0; c < components.size(); c++)
        {
            List part = (List) components.get(c);
            for (int i = 0; i < part.size(); i++)
                graph.translateNode((Node2) part.get(i), dx[c], dy[c]);
        }
        // Edge points, ends included, are written back shifted by their part's offset, from the
        // copies taken before nodes moved.
        for (int i = 0; i < arcs.length; i++)
        {
            int c = ((Integer) partOf.get(arcs[i].getTail())).intValue();
            LinkedNodeList moved = new LinkedNodeList();
            for (ListCell cell = points[i].headNode(); cell != null; cell = cell.next())
            {
                YPoint p = (YPoint) cell.value();
                moved.add(new YPoint(p.xCoord + dx[c], p.yCoord + dy[c]));
            }
            graph.setEdgePoints(arcs[i], moved);
        }
    }

    private static void include(double[] box, double x, double y)
    {
        box[0] = Math.min(box[0], x);
        box[1] = Math.min(box[1], y);
        box[2] = Math.max(box[2], x);
        box[3] = Math.max(box[3], y);
    }
}
