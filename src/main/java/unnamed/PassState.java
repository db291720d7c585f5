package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The root of the group tree of a layout pass: holds one NestingTreeNode per group node of the graph
 * (the root itself stands for the top level and has no node) and knows which group owns each
 * node. It is active only when the graph carries group data.
 */
final class PassState extends NestingTreeNode
{
    /**
     * The root's own NestingTreeNode is built with this pass and a null node.
     */
    final LayoutPass pass;
    final LayoutGraph graph;
    final LayoutContext nodeData;
    /** Every group info, the root first, each group before the groups inside it. */
    final ArrayList infos = new ArrayList();
    /** Group node to its info; the null key gives the root. */
    final HashMap infoMap = new HashMap();
    /** Which info directly contains each node. */
    final OwnerIndex owners;
    final boolean active;

    PassState(LayoutPass pass, LayoutGraph graph, LayoutContext nodeData)
    {
        super(pass, null);
        this.pass = pass;
        this.graph = graph;
        this.nodeData = nodeData;
        this.owners = new OwnerIndex(nodeData);
        infos.add(this);
        infoMap.put(null, this);
        // A graph with no group data leaves the state inactive, holding only the root.
        if (LayerKeys.isEmpty(graph))
        {
            active = false;
            return;
        }
        LayerKeys groups = new LayerKeys(graph);
        TreeList all = groups.layersFrom(LayerKeys.root());
        // Parents come before their members, so each parent info exists when a member is added.
        for (ListCell c = all.headNode(); c != null; c = c.next())
        {
            Node2 n = (Node2) c.value();
            // The parent's info is looked up before this node gets its own, so a group node is
            // owned by the group around it, not by itself.
            NestingTreeNode parent = (NestingTreeNode) infoMap.get(groups.parentOf(n));
            assign(n, parent);
            // An empty group is laid out as a plain node.
            if (groups.contains(n) && groups.childrenOf(n).size() > 0)
            {
                NestingTreeNode info = new NestingTreeNode(pass, n);
                infoMap.put(n, info);
                infos.add(info);
                parent.addChild(info);
            }
            else
                parent.addChild(n);
        }
        groups.dispose();
        // Active only when at least one group with members exists besides the root; groups without
        // members do not count.
        active = infos.size() > 1;
    }

    /** The info of the group that directly contains the node. */
    final NestingTreeNode infoOf(Node2 node)
    {
        return owners.ownerOf(node);
    }

    /** Makes the info the owner of the node. */
    final void assign(Node2 node, NestingTreeNode info)
    {
        owners.register(node, info);
    }

    /** The info of the group around the given group, or null for the root. */
    final NestingTreeNode parentOf(NestingTreeNode info)
    {
        // A group's own node is owned by the info around it (see the constructor), so its owner is
        // the parent info.
        return info == this ? null : infoOf(info.node);
    }

    /** The infos of the groups around the node, innermost first, without the root. */
    final LinkedNodeList ancestorPath(Node2 node)
    {
        LinkedNodeList path = new LinkedNodeList();
        // Stops at the root, which is left out, or at a node with no owner.
        for (NestingTreeNode info = infoOf(node); info != null && info != this; info = parentOf(info))
            path.addLast(info);
        return path;
    }
}
