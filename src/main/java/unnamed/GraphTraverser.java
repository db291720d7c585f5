/*
 * Takes nodes and arcs out of a graph while remembering them so they can be put back. visitNode
 * and visitEdges push each removed element onto a pending stack, and drain reinserts everything. A
 * node's arcs are removed before the node, and drain restores nodes before arcs, so both ends of
 * every arc exist again when the arc returns. The static factories build value accessors over
 * arrays or maps.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class GraphTraverser
{
    private Graph target;

    private ArcIterable pendingEdges;

    private TreeList pendingNodes;

    private boolean forward;

    public GraphTraverser(Graph graph)
    {
        forward = true;
        target = graph;
        pendingEdges = new ArcIterable();
        pendingNodes = new TreeList();
    }

    public final void visitNodes()
    {
        for (NodeWalker nodeWalker = target.nodeCursor(); nodeWalker.valid();
             nodeWalker.next())
        {
            visitNode(nodeWalker.node());
        }
    }

    public final void drain()
    {
        // Nodes come back first because an arc can only be reinserted once both of its end nodes
        // are in the graph; the contains test skips any element that is already back.
        while (!pendingNodes.isEmpty()) {
            Node2 node;
            if (!target.contains(node = pendingNodes.popNode())) {
                if (forward)
                    target.reinsertNode(node);
                else {
                    target.reinsertNode(node);
                }
            }
        }

        while (!pendingEdges.isEmpty()) {
            Arc arc;
            if (!target.contains(arc = pendingEdges.popArc())) {
                if (forward)
                    target.reinsertArc(arc);
                else
                    target.reinsertArc(arc);
            }
        }
    }

    public final void visitNode(Node2 node)
    {
        // the next arc is fetched before the current one leaves the graph
        Arc edge = node.firstOutArc();
        while (edge != null)
        {
            Arc current = edge;
            edge = edge.nextOutArc();
            pendingEdges.pushArc(current);
            if (forward)
                target.removeArc(current);
            else
                target.removeArc(current);
        }

        edge = node.firstInArc();
        while (edge != null)
        {
            Arc current = edge;
            edge = edge.nextInArc();
            pendingEdges.pushArc(current);
            if (forward)
                target.removeArc(current);
            else
                target.removeArc(current);
        }

        // The node is removed only after all of its arcs, so it leaves the graph with no arcs
        // still attached.
        pendingNodes.pushNode(node);
        if (forward)
            target.removeNode(node);
        else
            target.removeNode(node);
    }

    public final void visitEdges(ArcCursor edgeCursor)
    {
        // The cursor is consumed to its end, and each arc is recorded before removal so that drain
        // can restore it.
        for (; edgeCursor.valid(); edgeCursor.next())
        {
            Arc edge;
            pendingEdges.pushArc(edge = edgeCursor.getArc());
            if (forward)
                target.removeArc(edge);
            else
                target.removeArc(edge);
        }

    }

    public final Graph getTarget()
    {
        return target;
    }

    public GraphTraverser()
    {
    }

    public static ValueAccessor forDoubleArray(double values[])
    {
        // Exactly one of the four array arguments is set, which picks the value type the mapping
        // serves.
        return new ArrayMapping(values, null, null, null);
    }

    public static ValueAccessor forIntArray(int values[])
    {
        return new ArrayMapping(null, values, null, null);
    }

    public static ValueAccessor forBooleanArray(boolean values[])
    {
        return new ArrayMapping(null, null, values, null);
    }

    public static ValueAccessor forBooleanArrayView(boolean values[])
    {
        return new BooleanArrayMapping(null, null, values, null);
    }

    public static ValueAccessor forEmptyMap()
    {
        // forEmptyMap backs the accessor with a new HashMap, while forMap and forMapAsNumbers pass
        // the caller's map to the same writer type and differ only in their declared return type.
        return new MapDataWriter(new HashMap());
    }

    public static ValueAccessor forMap(Map map)
    {
        return new MapDataWriter(map);
    }

    public static ValueWriter forMapAsNumbers(Map map)
    {
        return new MapDataWriter(map);
    }
}
