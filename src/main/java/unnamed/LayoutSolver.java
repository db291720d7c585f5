package unnamed;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Assigns integer positions to the nodes of a graph by repeatedly exchanging
 * edges of a spanning tree of tight edges.
 */
final class LayoutSolver
{
    private int nodeCount;
    private int edgeCount;
    private Graph graph;
    private int[] lowerWeights;
    private int[] upperWeights;
    private int[] positions;
    private Node2 root;
    private int[] preOrder;
    private int[] postOrder;
    private int[] depths;
    private Arc[] parentEdges;
    private int[] slacks;
    private boolean[] treeEdgeFlags;
    /**
     * Back links of the current tree edges; nextEdge cycles through this list in order.
     */
    private LinkList linkList;
    private Link freeLink;
    private Arc[] edgeList;
    private int[] edgeHeads;
    private int[] edgeTails;
    private int time;
    /**
     * Each arc has two links: the forward link sits in its parent's childLinks, the back link in
     * linkList.
     */
    private Link[] forwardLinks;
    private Link[] backLinks;
    private LinkList[] childLinks;
    private ArrayList tmpEdges;
    private boolean[] reversed;
    private ArrayList pathEdges;
    private int[] visitState;
    private int[] walkStack;
    private int[] offsets;

    /**
     * Main function for starting the layout. The solver will return the total
     * width of the produced layout. The assigned integer node positions can be
     * retrieved from the supplied int accessor. All parameters can be null,
     * except the graph and int accessor.
     * 
     * @param graph graph to process
     * @param writeAccessor target for storing the integer layout positions
     * @param weights optional argument for specifying the weight of each
     * edge. If this argument is null, each weight will be 1.
     * @param minLengths optional argument for specifying the minimum edge
     * length for each edge. If this argument is null, the edge length of each
     * edge will be assumed to be exactly 1.
     * @param treeEdges optional argument for specifying the layout tree edges 
     * @param rootNode optional root node of the layout tree; if null,
     * the first node of the graph is used.
     * @param initialized if true, the start positions are read from writeAccessor.
     * @return The total width of the produced layout.
     */
    public final int layout(Graph graph, ValueAccessor writeAccessor,
                            ValueReader weights, ValueReader minLengths,
                            ValueReader treeEdges, Node2 rootNode,
                            boolean initialized)
    {
        // Return if either the graph contains one node... or less than one 
        if (graph.nodeCount() <= 0)
        {
            return 0;
        }
        else if (graph.nodeCount() == 1)
        {
            writeAccessor.setIntValue(graph.firstNode(), 0);
            return 1;
        }
        this.graph = graph;
        // Init data structures after the graph size
        nodeCount = this.graph.nodeCount();
        edgeCount = this.graph.arcCount();
        // Prepare the edge weights
        this.lowerWeights = new int[edgeCount];
        if (weights != null)
        {
            for (ArcCursorSource it = this.graph.arcCursor(); it.hasNext(); it.next())
            {
                Arc a = it.getArc();
                this.lowerWeights[a.getIndex()] = weights.getInt(a);
            }
        }
        else
        {
            for (int i = 0; i < this.lowerWeights.length; i++)
            {
                this.lowerWeights[i] = 1;
            }
        }
        // Prepare the minimum edge lengths
        this.upperWeights = new int[edgeCount];
        if (minLengths != null)
        {
            for (ArcCursorSource it = this.graph.arcCursor(); it.hasNext(); it.next())
            {
                Arc a = it.getArc();
                this.upperWeights[a.getIndex()] = minLengths.getInt(a);
            }
        }
        else
        {
            // The bound is the edge count, since both arrays are sized to edgeCount.
            for (int i = 0; i < this.lowerWeights.length; i++)
            {
                this.upperWeights[i] = 1;
            }
        }
        // Init positions array
        this.positions = new int[nodeCount];
        // Recover initial positions if necessary
        if (initialized)
        {
            for (TreeCursor it = this.graph.nodeCursor(); it.hasNext(); it.next())
            {
                Node2 n = it.tree();
                this.positions[n.index()] = writeAccessor.getInt(n);
            }
        }
        // Compute initial node positions
        else
        {
            // Longest-path start: each node is pushed at least the minimum length past every
            // predecessor, in topological order.
            TreeList list = DfsStack.topologicalOrder(this.graph);
            for (TreeCursor it = list.cursor2(); it.hasNext(); it.next())
            {
                Node2 n = it.tree();
                int position = this.positions[n.index()];
                for (ArcCursorSource ait = n.outArcs(); ait.hasNext(); ait.next())
                {
                    Arc a = ait.getArc();
                    if (position + this.upperWeights[a.getIndex()] > this.positions[a.getHead().index()])
                    {
                        this.positions[a.getHead().index()] = position + this.upperWeights[a.getIndex()];
                    }
                }
            }
        }
        preOrder = new int[nodeCount];
        postOrder = new int[nodeCount];
        depths = new int[nodeCount];
        parentEdges = new Arc[nodeCount];
        slacks = new int[edgeCount];
        linkList = new LinkList();
        // Determine tree root
        if (rootNode == null)
        {
            // Defaults to the first node returned by the graph's node cursor.
            root = this.graph.nodeCursor().tree();
        }
        else
        {
            root = rootNode;
        }
        // Init doubly linked edges
        forwardLinks = new Link[edgeCount];
        backLinks = new Link[edgeCount];
        for (ArcCursorSource it = this.graph.arcCursor(); it.hasNext(); it.next())
        {
            Arc a = it.getArc();
            int index = a.getIndex();
            forwardLinks[index] = new Link(index, a);
            backLinks[index] = new Link(index, a);
        }
        // Child links are used to automatically collect all child nodes of
        // a tree node.
        childLinks = new LinkList[nodeCount];
        for (int i = 0; i < childLinks.length; i++)
        {
            childLinks[i] = new LinkList();
        }
        treeEdgeFlags = new boolean[edgeCount];
        if (treeEdges != null)
        {
            for (ArcCursorSource it = this.graph.arcCursor(); it.hasNext(); it.next())
            {
                Arc a = it.getArc();
                if (treeEdges.getBoolean(a))
                {
                    treeEdgeFlags[a.getIndex()] = true;
                }
            }
        }
        else
        {
            // Build a tree of tight edges starting at the root
            Compactor compactor = new Compactor();
            // Compacting first makes some edges tight, that is slack 0, so the tight-edge tree
            // below can span from the root.
            compactor.compact(this.graph, positions, this.upperWeights);
            Stack stack = new Stack();
            stack.push(root);
            boolean[] visited = new boolean[nodeCount];
            ArcCursorSource[] cursors = new ArcCursorSource[nodeCount];
            for (TreeCursor c = this.graph.nodeCursor(); c.hasNext(); c.next())
            {
                cursors[c.tree().index()] = c.tree().arcs();
            }
            while (!stack.isEmpty())
            {
                Node2 node = (Node2)stack.peek();
                visited[node.index()] = true;
                for (ArcCursorSource cursor = cursors[node.index()]; cursor.hasNext(); cursor.next())
                {
                    Arc a = cursor.getArc();
                    Node2 successor = a.getOther(node);
                    if (!visited[successor.index()])
                    {
                        // Slack is head position minus tail position minus minimum length; only
                        // zero-slack edges may join the tree.
                        int num = positions[a.getHead().index()] - positions[a.getTail().index()] - upperWeights[a.getIndex()];
                        if (num == 0)
                        {
                            treeEdgeFlags[a.getIndex()] = true;
                            stack.push(successor);
                            break;
                        }
                    }
                }
                // The node is popped only if no successor was pushed, so the walk resumes from the
                // same node after each child.
                if (stack.peek() == node)
                {
                    stack.pop();
                }
            }
        }
        assignTreeEdges();
        // The scan for negative slacks starts at the head of the tree-edge list.
        freeLink = linkList.head;
        reversed = new boolean[edgeCount];
        visitState = new int[nodeCount];
        offsets = new int[nodeCount];
        edgeTails = new int[edgeCount];
        edgeHeads = new int[edgeCount];
        edgeList = this.graph.getArcs();
        for (int i = 0; i < edgeCount; i++)
        {
            Arc arc = edgeList[i];
            edgeTails[i] = arc.getTail().index();
            edgeHeads[i] = arc.getHead().index();
        }
        tmpEdges = new ArrayList(nodeCount);
        pathEdges = new ArrayList(nodeCount);
        walkStack = new int[nodeCount];
        computeOffsets();
        // Repeats until a full pass of nextEdge finds no tree edge with negative slack.
        for (Arc a; (a = nextEdge()) != null;)
        {
            exchange(a, findBestEdge(a));
        }
        int width = normalize();
        for (TreeCursor it = graph.nodeCursor(); it.hasNext(); it.next())
        {
            writeAccessor.setIntValue(it.tree(), positions[it.tree().index()]);
        }
        return width;
    }

    /**
     * Assigns edges initially to the tree.
     */
    private void assignTreeEdges()
    {
        Stack stack = new Stack();
        stack.push(root);
        boolean[] visited = new boolean[nodeCount];
        ArcCursorSource[] cursors = new ArcCursorSource[nodeCount];
        for (TreeCursor cursorT = graph.nodeCursor(); cursorT.hasNext(); cursorT.next())
        {
            cursors[cursorT.tree().index()] = cursorT.tree().arcs();
        }
        while (!stack.isEmpty())
        {
            Node2 node = (Node2)stack.peek();
            visited[node.index()] = true;
            for (ArcCursorSource cursor = cursors[node.index()]; cursor.hasNext(); cursor.next())
            {
                Arc a = cursor.getArc();
                Node2 successor = a.getOther(node);
                if (!visited[successor.index()])
                {
                    if (treeEdgeFlags[a.getIndex()])
                    {
                        Link link = forwardLinks[a.getIndex()];
                        link.nodeIndex = successor.index();
                        childLinks[node.index()].append(link);
                        parentEdges[successor.index()] = a;
                        linkList.append(backLinks[a.getIndex()]);
                        stack.push(successor);
                        break;
                    }
                }
            }
            if (stack.peek() == node)
            {
                stack.pop();
            }
        }
    }

    /**
     * Computes the slack value of every tree edge.
     */
    private void computeOffsets()
    {
        // Sets the traversal numbers and depths that the heap ordering and the subtree tests rely
        // on.
        assignPositions(root, null, 1, 0);
        int range = this.graph.nodeCount();
        NodeHeap heap = new NodeHeap(this.graph, range + 1);
        for (TreeCursor it = this.graph.nodeCursor(); it.hasNext(); it.next())
        {
            Node2 cid = it.tree();
            // The key range minus depth makes deeper nodes pop first, so children's slacks exist
            // before their parent edge's slack is derived.
            heap.insert(cid, range - depths[cid.index()]);
        }
        while (!heap.isEmpty())
        {
            Node2 cid = heap.pop();
            if (cid == root)
                continue;
            Arc parentEdge = parentEdges[cid.index()];
            int slack = lowerWeights[parentEdge.getIndex()];
            // Derive the slack of the parent edge from the edges at this node
            for (ArcCursorSource cit = cid.arcs(); cit.hasNext(); cit.next())
            {
                Arc a = cit.getArc();
                int index = a.getIndex();
                if (treeEdgeFlags[index])
                {
                    if (a == parentEdge)
                        continue;
                    if (sharesNode(a, parentEdge))
                    {
                        // Tree edges use slacks that are already final because their subtrees pop
                        // earlier; the sign depends on orientation relative to the parent edge.
                        slack += slacks[index] - lowerWeights[index];
                    }
                    else
                    {
                        slack += lowerWeights[index] - slacks[index];
                    }
                }
                else
                {
                    if (sharesNode(parentEdge, a))
                    {
                        slack -= lowerWeights[index];
                    }
                    else
                    {
                        slack += lowerWeights[index];
                    }
                }
            }
            slacks[parentEdge.getIndex()] = slack;
        }
        heap.clear();
    }

    /**
     * Returns true if the tail of one arc is the head of the other.
     */
    private static boolean sharesNode(Arc a, Arc parentEdge)
    {
        if (a.getTail() == parentEdge.getHead() || a.getHead() == parentEdge.getTail())
        {
            return true;
        }
        return false;
    }

    /**
     * Depth first walk from the root node that assigns the traversal times,
     * depths and shifted positions of its subtree. If the optional excluded
     * node is not null, its subtree is shifted so that its parent edge
     * becomes tight.
     * 
     * @param rootNode tree node from which to descend.
     * @param excludedNode optional node whose subtree is shifted.
     * @param startTime first value of the time counter
     * @param nodeDepth current depth of the root node.
     */
    private void assignPositions(Node2 rootNode, Node2 excludedNode, int startTime, int nodeDepth)
    {
        // Iterative walk on walkStack; even visitState means first visit, odd means leaving.
        // Counters are never reset, so parity stays valid across calls.
        this.time = startTime;
        int depth = nodeDepth;
        int top = 0;
        int nodeId = rootNode.index();
        int excludedNodeId = excludedNode == null ? -1 : excludedNode.index();
        walkStack[top] = nodeId;
        offsets[nodeId] = 0;
        while (top >= 0)
        {
            int cid = walkStack[top];
            if (visitState[cid] % 2 == 0)
            {
                int off = offsets[cid];
                visitState[cid]++;
                // postOrder holds the entry time and preOrder the exit time, so a subtree spans
                // [postOrder, preOrder] of its root.
                postOrder[cid] = time;
                depths[cid] = depth;
                if (cid == excludedNodeId)
                {
                    Arc edge = parentEdges[excludedNodeId];
                    Node2 tail = edge.getTail();
                    if (tail == excludedNode)
                        off = -upperWeights[edge.getIndex()] - positions[tail.index()] + positions[edge.getHead().index()];
                    else
                        off = upperWeights[edge.getIndex()] + positions[tail.index()] - positions[edge.getHead().index()];
                }
                positions[cid] += off;
                depth++;
                for (Link link = childLinks[cid].head; link != null; link = link.next)
                {
                    offsets[link.nodeIndex] = off;
                    walkStack[++top] = link.nodeIndex;
                }
            }
            else
            {
                visitState[cid]++;
                preOrder[cid] = time++;
                top--;
                depth--;
            }
        }
    }

    /**
     * Returns true if the node and the root lie on the same side of the
     * tree edge e.
     */
    private boolean crossesInterval(Arc e, Node2 node)
    {
        int max;
        int min;
        int eStart = e.getHead().index();
        int eEnd = e.getTail().index();
        int id = node.index();
        int rid = this.root.index();
        // Picks the endpoint with the smaller exit time, which is the lower of the two, as the
        // interval of its subtree.
        if (preOrder[eStart] > preOrder[eEnd])
        {
            max = preOrder[eEnd];
            min = postOrder[eEnd];
        }
        else
        {
            max = preOrder[eStart];
            min = postOrder[eStart];
        }
        int a = preOrder[id];
        int b = preOrder[rid];
        boolean cross1 = min <= a && max >= a && min <= b && max >= b;
        boolean cross2 = (min > a || max < a) && (min > b || max < b);
        return cross1 || cross2;
    }

    /**
     * Walks from the from node and to node by collecting all edges in the 
     * resulting list. The reversed array is used for storing all directional edge
     * changes for further layout update computations. Returns the node where
     * both walks meet.
     */
    private Node2 walkPath(Node2 from, Node2 to, ArrayList edges, boolean[] reversed)
    {
        int fromId = from.index();
        int toId = to.index();
        pathEdges.clear();
        while (depths[fromId] < depths[toId])
        {
            Arc parentEdge = parentEdges[toId];
            pathEdges.add(parentEdge);
            // An edge counts as reversed when the walk runs against its direction; the from side
            // and the to side test opposite ends.
            reversed[parentEdge.getIndex()] = parentEdge.getHead() != to;
            to = parentEdge.getOther(to);
            toId = to.index();
        }
        while (depths[fromId] > depths[toId])
        {
            Arc parentEdge = parentEdges[fromId];
            edges.add(parentEdge);
            reversed[parentEdge.getIndex()] = parentEdge.getTail() != from;
            from = parentEdge.getOther(from);
            fromId = from.index();
        }
        while (from != to)
        {
            Arc parentEdge = parentEdges[fromId];
            edges.add(parentEdge);
            reversed[parentEdge.getIndex()] = parentEdge.getTail() != from;
            from = parentEdge.getOther(from);
            fromId = from.index();
            parentEdge = parentEdges[toId];
            pathEdges.add(parentEdge);
            reversed[parentEdge.getIndex()] = parentEdge.getHead() != to;
            to = parentEdge.getOther(to);
            toId = to.index();
        }
        // The to-side edges were gathered upward, so appending them backwards keeps the path in
        // order from from to to.
        for (int i = pathEdges.size() - 1; i >= 0; i--)
        {
            edges.add(pathEdges.get(i));
        }
        return from;
    }

    /**
     * Returns the next tree edge with negative slack.
     */
    private Arc nextEdge()
    {
        // Examines at most nodeCount tree edges, wrapping to the list head. A null result means no
        // negative slack was met in this pass.
        for (int i = 0; i++ < nodeCount;)
        {
            if (freeLink == null)
            {
                freeLink = linkList.head;
            }
            Arc e = freeLink.edge;
            int index = freeLink.index;
            freeLink = freeLink.next;
            if (slacks[index] < 0)
            {
                return e;
            }
        }
        return null;
    }

    /**
     * Finds best new edge for replacing e.
     */
    private Arc findBestEdge(Arc e)
    {
        int bestEdge = -1;
        int bestSlack = Integer.MAX_VALUE;
        Node2 head = e.getHead();
        int eStart = e.getTail().index();
        int eEnd = head.index();
        int a = preOrder[eEnd];
        int min;
        int max;
        if (preOrder[eStart] > a)
        {
            max = a;
            min = postOrder[eEnd];
        }
        else
        {
            max = preOrder[eStart];
            min = postOrder[eStart];
        }
        // Choose the candidate edge with the smallest slack
        for (int j = edgeCount - 1; j >= 0; j--)
        {
            int tailOrder = preOrder[this.edgeTails[j]];
            int headOrder = preOrder[this.edgeHeads[j]];
            // An edge qualifies when exactly one end lies in the subtree cut off by e, with the
            // same side condition checked against e's head.
            boolean tailInside = min <= tailOrder && max >= tailOrder;
            boolean headInside = min <= headOrder && max >= headOrder;
            boolean nodeInside = min <= a && max >= a;
            if (!(tailInside && headInside) && (tailInside || headInside)
                    && !(nodeInside && headInside) && (nodeInside || headInside))
            {
                int currentSlack = positions[this.edgeHeads[j]] - positions[this.edgeTails[j]] - upperWeights[j];
                if (bestSlack > currentSlack)
                {
                    bestSlack = currentSlack;
                    bestEdge = j;
                }
            }
        }
        // Assumes some candidate qualified; a bestEdge of -1 would throw here.
        return edgeList[bestEdge];
    }

    /**
     * Replaces the tree edge e by other and updates the slacks, the tree
     * links and the node positions.
     */
    private void exchange(Arc e, Arc other)
    {
        tmpEdges.clear();
        Node2 meetingNode;
        Node2 current;
        int edgeIndex = e.getIndex();
        int otherEdgeIndex = other.getIndex();
        Node2 tail = other.getTail();
        Node2 head = other.getHead();
        // Starts the path at the endpoint of the new edge that is on the subtree side, so tree
        // links are re-parented from there.
        if (crossesInterval(e, head))
        {
            current = tail;
            reversed[otherEdgeIndex] = true;
            meetingNode = walkPath(tail, head, tmpEdges, reversed);
        }
        else
        {
            current = head;
            reversed[otherEdgeIndex] = false;
            meetingNode = walkPath(head, tail, tmpEdges, reversed);
        }
        Arc parentEdge = other;
        boolean skip = true;
        int slack = slacks[edgeIndex];
        boolean eReversed = reversed[edgeIndex];
        int currentId = current.index();
        for (int i = 0; i < tmpEdges.size(); i++)
        {
            Arc a = (Arc)tmpEdges.get(i);
            int index = a.getIndex();
            if (reversed[index] == eReversed)
            {
                // Path edges oriented like e lose e's slack and the others gain it, which keeps
                // the tree slacks consistent after the swap.
                slacks[index] -= slack;
            }
            else
            {
                slacks[index] += slack;
            }
            // Re-parents the nodes along the path only until e is reached; beyond e the tree
            // structure is unchanged.
            if (skip)
            {
                parentEdges[currentId] = parentEdge;
                int oldId = currentId;
                current = a.getOther(current);
                currentId = current.index();
                Link forw = forwardLinks[index];
                childLinks[currentId].remove(forw);
                if (a != e)
                {
                    childLinks[oldId].append(forw);
                    forw.nodeIndex = currentId;
                    parentEdge = a;
                }
                else
                {
                    skip = false;
                }
            }
        }
        slacks[otherEdgeIndex] = reversed[edgeIndex] == reversed[otherEdgeIndex] ? -slack : slack;
        treeEdgeFlags[edgeIndex] = false;
        treeEdgeFlags[otherEdgeIndex] = true;
        linkList.remove(backLinks[edgeIndex]);
        linkList.append(backLinks[otherEdgeIndex]);
        int meetingId = meetingNode.index();
        Link fe = forwardLinks[otherEdgeIndex];
        if (crossesInterval(e, tail))
        {
            fe.nodeIndex = head.index();
            childLinks[tail.index()].append(fe);
            // Restarts numbering at the meeting node with its old entry time and depth, so only
            // its subtree is renumbered and shifted.
            assignPositions(meetingNode, head, postOrder[meetingId], depths[meetingId]);
        }
        else
        {
            fe.nodeIndex = tail.index();
            childLinks[head.index()].append(fe);
            assignPositions(meetingNode, tail, postOrder[meetingId], depths[meetingId]);
        }
    }

    /**
     * Normalize the positions from 0 to max, and return the layout width. 
     */
    private int normalize()
    {
        int min = Integer.MAX_VALUE;
        // Starts below every real position, so the first value sets max.
        int max = -Integer.MAX_VALUE;
        int value;
        for (int i = 0; i < positions.length; i++)
        {
            value = positions[i];
            if (value < min)
            {
                min = value;
            }
            if (value > max)
            {
                max = value;
            }
        }
        if (min != 0)
        {
            for (int i = 0; i < positions.length; i++)
            {
                positions[i] -= min;
            }
            max -= min;
        }
        // Width counts positions inclusively: positions 0 to 4 give width 5.
        return max + 1;
    }
}
