package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The group hierarchy of a layout graph, read from the data registered under the three keys:
 * SOURCE_FLAGS_KEY marks group nodes, NODE_FLAGS_KEY gives each node its id and EDGE_FLAGS_KEY
 * gives each node the id of its parent group. A node without parent belongs to the root, which
 * {@link #root()} stands for.
 */
public final class LayerKeys
{
    /** Node to true for a group node. */
    public static final Object SOURCE_FLAGS_KEY = "LanneTia.layout.GROUP_NODE";
    /** Node to its id. */
    public static final Object NODE_FLAGS_KEY = "LanneTia.layout.NODE_ID";
    /** Node to the id of its parent group node. */
    public static final Object EDGE_FLAGS_KEY = "LanneTia.layout.PARENT_NODE_ID";

    /**
     * The hierarchy is read once, here in the constructor; later changes to the graph's data are
     * not seen.
     */
    private LayoutGraph graph;
    /**
     * Node to its parent group, or null for a top-level node.
     */
    private Map parents = new HashMap();
    /**
     * Parent to its children in node order; the key null stands for the root.
     */
    private Map children = new HashMap();
    /**
     * Used as a set: only the keys are read.
     */
    private Map groups = new HashMap();

    public LayerKeys(LayoutGraph graph)
    {
        this.graph = graph;
        ValueReader groupFlags = graph.lookup(SOURCE_FLAGS_KEY);
        ValueReader ids = graph.lookup(NODE_FLAGS_KEY);
        ValueReader parentIds = graph.lookup(EDGE_FLAGS_KEY);
        Map nodeById = new HashMap();
        Node2[] nodes = graph.getNodes();
        // Without id data no parent can be found, so every node becomes top-level.
        if (ids != null)
        {
            for (int i = 0; i < nodes.length; i++)
            {
                Object id = ids.getValue(nodes[i]);
                // When two nodes share an id, the later one in getNodes order wins.
                if (id != null)
                    nodeById.put(id, nodes[i]);
            }
        }
        // The root always has a list, even for a graph without nodes.
        children.put(null, new TreeList());
        for (int i = 0; i < nodes.length; i++)
        {
            Node2 node = nodes[i];
            // Without group flag data no node counts as a group.
            if (groupFlags != null && groupFlags.getBoolean(node))
                groups.put(node, Boolean.TRUE);
        }
        for (int i = 0; i < nodes.length; i++)
        {
            Node2 node = nodes[i];
            Object parentId = parentIds == null ? null : parentIds.getValue(node);
            // A parent id that matches no node leaves the node at the top level.
            Node2 parent = parentId == null ? null : (Node2) nodeById.get(parentId);
            // A node that names itself as its parent is treated as top-level.
            if (parent == node)
                parent = null;
            parents.put(node, parent);
            // Children keep the order of getNodes.
            childList(parent).addLast(node);
        }
    }

    /**
     * Creates the list on first use; parent null is the root.
     */
    private TreeList childList(Node2 parent)
    {
        TreeList list = (TreeList) children.get(parent);
        if (list == null)
        {
            list = new TreeList();
            children.put(parent, list);
        }
        return list;
    }

    /** The stand-in for the root of the hierarchy, the parent of all top-level nodes. */
    public static Node2 root()
    {
        return null;
    }

    /** The parent group of the node, or {@link #root()} for a top-level node. */
    public final Node2 parentOf(Node2 node)
    {
        return (Node2) parents.get(node);
    }

    /** Whether the node is a group node. */
    public final boolean contains(Node2 node)
    {
        return groups.containsKey(node);
    }

    /** Whether the arc touches a group node. */
    public final boolean isLayeredArc(Arc arc)
    {
        return contains(arc.getTail()) || contains(arc.getHead());
    }

    /** The nodes directly inside the group, or the top-level nodes for the root. */
    public final TreeList childrenOf(Node2 group)
    {
        // A node that is no group, or is unknown, gives an empty list.
        TreeList list = (TreeList) children.get(group);
        // A copy, so callers can change the list without changing the hierarchy.
        TreeList copy = new TreeList();
        if (list != null)
            copy.addAll(list);
        return copy;
    }

    /**
     * All nodes below the group (the whole graph for the root), each group before its members,
     * level by level.
     */
    public final TreeList layersFrom(Node2 group)
    {
        TreeList result = new TreeList();
        ArrayList queue = new ArrayList();
        queue.add(group);
        // queue grows while it is read, so the loop goes breadth first; the group itself is not in
        // the result.
        for (int i = 0; i < queue.size(); i++)
        {
            TreeList list = (TreeList) children.get(queue.get(i));
            if (list == null)
                continue;
            for (ListCell cell = list.headNode(); cell != null; cell = cell.next())
            {
                result.addLast(cell.value());
                queue.add(cell.value());
            }
        }
        return result;
    }

    /** Forgets the hierarchy read at construction. */
    public final void dispose()
    {
        // After this, parentOf gives null, contains gives false and childrenOf gives empty lists
        // for every node.
        parents.clear();
        children.clear();
        groups.clear();
        graph = null;
    }


    /** Whether the graph carries no group hierarchy: the keys are missing or no node has a parent. */
    public static boolean isEmpty(LayoutGraph graph)
    {
        ValueReader groupFlags = graph.lookup(SOURCE_FLAGS_KEY);
        ValueReader ids = graph.lookup(NODE_FLAGS_KEY);
        ValueReader parentIds = graph.lookup(EDGE_FLAGS_KEY);
        // A missing key counts as no hierarchy, even when the other two are present.
        if (groupFlags == null || ids == null || parentIds == null)
            return true;
        for (TreeCursor cursor = graph.nodeCursor(); cursor.hasCurrent(); cursor.moveNext())
        {
            // One node with a parent id is enough; the id need not match any node.
            if (parentIds.getValue(cursor.tree()) != null)
                return false;
        }
        return true;
    }

    /** Whether the graph carries a group hierarchy. */
    public static boolean isTree(LayoutGraph graph)
    {
        return !isEmpty(graph);
    }

    /** Whether there is nothing to label: no edge of the graph has a label. */
    public static boolean isLabelingDisabled(LayoutGraph graph)
    {
        for (ArcCursorSource cursor = graph.arcCursor(); cursor.hasCurrent(); cursor.moveNext())
        {
            EdgeRealizer[] labels = graph.getEdgeRealizers(cursor.getArc());
            // A null or empty label array counts as no label.
            if (labels != null && labels.length > 0)
                return false;
        }
        return true;
    }
}
