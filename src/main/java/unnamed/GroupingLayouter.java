/*
 * Wraps a delegate layering step with support for nested groups. With no enabled grouping pass, or
 * an empty graph, it runs the plain layout. Otherwise layoutGroup starts at the top level (null).
 * It reconnects descendants' arcs to their tracked ancestor child and lays out that level. It then
 * undoes the reconnection and recurses into tracked children, splicing their chain runs into the
 * parent's runs. The two port maps are shared between layoutGroup and restorePortOrder, and are
 * replaced on each call.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

final class GroupingLayouter implements LayerProcessor
{
    public GroupingLayouter(LayoutStrategy factory, LayerProcessor delegate, PortRouter portRouter,
        ValueReader portOrdering, ValueAccessor edgeOrdering)
    {
        this.factory = factory;
        this.delegate = delegate;
        this.portRouter = portRouter;
        this.portOrdering = portOrdering;
        this.edgeOrdering = edgeOrdering;
    }

    /**
     * Lays out the graph plainly unless the graph carries a "groupingSupport" property whose layout pass is enabled;
     * in that case the tracked group nodes are laid out recursively, starting at the top level.
     **/
    public final void process(LayoutGraph graph, ChainList chains, LayoutContext context)
    {
        ValueReader groupingSupport;
        if((groupingSupport = graph.lookup("groupingSupport")) == null)
        {
            LayoutStrategy.layoutPlain(factory, graph, portOrdering, delegate, chains, context, portRouter, edgeOrdering);

            return;
        }

        LayoutPass structure;
        (structure = (LayoutPass)groupingSupport.getValue(graph)).dispose();
        if(!structure.isEnabled() || LayerKeys.isEmpty(graph))
        {
            structure.initialize();
            LayoutStrategy.layoutPlain(factory, graph, portOrdering, delegate, chains, context, portRouter, edgeOrdering);

            return;
        }

        // Created once per process call, and used by every recursive layoutGroup to connect child
        // sublists.
        sweepContext = new SweepContext(LayoutStrategy.getAlignment(factory));

        GroupMover mover = new GroupMover(graph, new GroupParentMapping(this, structure));

        layoutGroup(graph, null, chains, structure, mover, context);
        structure.initialize();
    }

    /*
     * Lays out the children of 'groupNode'. Edges of the descendants of tracked children are temporarily reconnected
     * to those children and restored afterwards; tracked children are then laid out recursively and their chains are
     * merged into 'chains'.
     */
    private void layoutGroup(LayoutGraph graph, Node2 groupNode, ChainList chains, LayoutPass structure, GroupMover mover,
        LayoutContext context)
    {
        TreeList childNodes = structure.getNeighbors(groupNode);
        GroupMover mover2 = mover;
        LayoutPass structure2 = structure;
        TreeCursor cursor2 = childNodes.cursor2();
        LayoutGraph graph2 = graph;
        // The maps are recreated here, so restorePortOrder must run before the recursive calls
        // below replace them.
        outgoingPortMap = new HashMap();
        incomingPortMap = new HashMap();
        while(cursor2.hasCurrent())
        {
            Node2 child = cursor2.tree();
            // Children without node info are leaves and keep their arcs.
            if(!structure2.hasNodeInfo(child))
            {
                cursor2.moveNext();
            } else
            {
                TreeList nodes = new TreeList();
                collectDescendants(structure2, child, nodes);
                ArcCursorSource outIn;
                ArcIterable incomingArcs = new ArcIterable();
                ArcIterable outgoingArcs = new ArcIterable();
                TreeCursor cursor = nodes.cursor2();
                while (cursor.hasCurrent())
                {
                    Node2 ch = cursor.tree();
                    incomingArcs.addAll(new ArcIterable(ch.inArcs()));
                    outgoingArcs.addAll(new ArcIterable(ch.outArcs()));
                    cursor.moveNext();
                }

                // In-arcs of descendants get their head set to the tracked child, and the old
                // head is stored for restoring.
                for(outIn = incomingArcs.newCursor(); outIn.hasCurrent();)
                {
                    Arc a;
                    // This loop runs first. So an arc between two descendants of the same child
                    // gets its head moved here, and the out-arc loop then skips it because its
                    // head is already the child.
                    if((a = outIn.getArc()).getTail() != child)
                    {
                        incomingPortMap.put(a, a.getHead());
                        graph2.reconnectEdge(a, a.getTail(), child);
                    }
                    outIn.moveNext();
                }

                // Out-arcs of descendants get their tail set to the tracked child, and the old tail
                // is stored for restoring.
                for(outIn = outgoingArcs.newCursor(); outIn.hasCurrent();)
                {
                    Arc a;
                    if((a = outIn.getArc()).getHead() != child)
                    {
                        outgoingPortMap.put(a, a.getTail());
                        graph2.reconnectEdge(a, child, a.getHead());
                    }
                    outIn.moveNext();
                }
                cursor2.moveNext();
            }
        }

        // Runs only after all descendant arcs point at tracked children.
        mover2.moveGroup(groupNode);

        PortSnapshot ports = new PortSnapshot();
        ports.capture(graph);

        // The buckets are built from the reconnected graph, before the delegate changes the
        // chains.
        PortListBuckets buckets=(LayoutStrategy.buildBuckets(factory, graph, portOrdering));

        delegate.process(graph, chains, context);
        if(structure.hasNodeInfo(groupNode))
        {
            LayoutStrategy.layoutWithGroup(factory, portRouter, graph, chains, context, buckets, portOrdering, edgeOrdering, structure, groupNode);
        } else
        {
            LayoutStrategy.layoutWithoutGroup(factory, portRouter, graph, chains, context, buckets, portOrdering, edgeOrdering);
        }

        // Teardown runs in the reverse order of setup: ports first, then group moves, then the
        // original arc ends.
        ports.restore(graph);

        mover2.undoMoves();
        restorePortOrder(graph);

        // Each run is expanded in place. i skips past any runs inserted here, so new runs are not
        // expanded again at this level.
        int i = 0;
        while (i < chains.size())
        {
            ChainRun run=(chains.get(i));
            TreeList list = run.nodes();
            TreeCursor cursor1 = list.cursor2();
            ChainList sublist = chains.newList();
            TreeList expanded = new TreeList();
            TreeList collapsed = new TreeList();
            while (cursor1.hasCurrent())
            {
                Node2 child = cursor1.tree();
                if(!structure.hasNodeInfo(child))
                    collapsed.add(child);
                else
                {
                    expanded.add(child);
                    ChainList sublist2 = chains.newList();
                    // The recursion lays out the child's own level into sublist2, and replaces the
                    // port maps, which were already restored above.
                    layoutGroup(graph, child, sublist2, structure, mover, context);
                    if(sublist2.size() > 0)
                    {
                        // sublist is only filled through this connect call. So if every tracked
                        // child yields an empty sublist, the run is left as it was.
                        sweepContext.connect(sublist2, sublist);
                        // An expanded child is added twice when its sublist is non-empty; expanded
                        // is not read later.
                        expanded.add(child);
                    } else
                    {
                        // A tracked child whose layout produced no runs is placed like an
                        // untracked node.
                        collapsed.add(child);
                    }
                }
                cursor1.moveNext();
            }

            if(sublist.size() > 0)
            {
                int col = 0;
                int count = sublist.size();
                
                // The alignment picks the sublist column that receives collapsed nodes. With count
                // 4: ALIGN_END gives 3, ALIGN_CENTER gives 2, ALIGN_START gives 0, and any other
                // value keeps 0.
                switch(LayoutStrategy.getAlignment(factory))
                {
                    case SweepContext.ALIGN_END:
                        col = count - 1;
                        break;

                    case SweepContext.ALIGN_CENTER:
                        col = count / 2;
                        break;

                    case SweepContext.ALIGN_START:
                        col = 0;
                        break;
                }
                // Collapsed nodes are appended to the chosen column before copying, so they end up
                // in that inserted run.
                for(TreeCursor cursor3 = collapsed.cursor2(); cursor3.hasCurrent(); cursor3.moveNext())
                {
                    Node2 node = cursor3.tree();
                    sublist.get(col).add(node);
                }

                for(int j = 0; j < count; j++)
                {
                    run=(sublist.get(j));
                    // Inserts a copy of each sublist run at i+j, keeping the run's type. This
                    // pushes the original run to index i+count.
                    ChainRun links = chains.add(run.getType(), i + j);

                    TreeCursor cursor3 = run.nodes().cursor2();
                    while (cursor3.hasCurrent())
                    {
                        links.add(cursor3.tree());
                        cursor3.moveNext();
                    }
                }
                i += count;
                // Removes the original run. For example, with i=2 and count=3, copies go to 2, 3
                // and 4, the original moves to 5, and i becomes 5 and it is removed there. The
                // next pass then sees what was index 3.
                chains.removeRun(i);
            } else
            {
                i++;
            }
        }
    }

    /**
     * Walks depth-first and appends each child before its own descendants. Untracked leaves are
     * included.
     */
    private void collectDescendants(LayoutPass structure, Node2 group, TreeList out)
    {
        TreeList nodes = structure.getNeighbors(group);
        for(TreeCursor cursor = nodes.cursor2(); cursor.hasCurrent();)
        {
            Node2 child = cursor.tree();
            out.add(child);
            if(structure.hasNodeInfo(child))
                collectDescendants(structure, child, out);
            cursor.moveNext();
        }
    }

    /**
     * Both passes walk one arc list taken from the graph. Tails are restored from outgoingPortMap
     * first, then heads from incomingPortMap. An arc in both maps gets both ends back, and arcs in
     * neither map are untouched.
     */
    private void restorePortOrder(LayoutGraph graph)
    {
        ArcIterable arcs;
        ArcCursorSource cursor = (arcs = new ArcIterable(graph.arcCursor())).newCursor();
        while (cursor.hasCurrent())
        {
            Arc a = cursor.getArc();
            Node2 n;
            if((n=(Node2)outgoingPortMap.get(a)) != null)
                graph.reconnectEdge(a, n, a.getHead());
            cursor.moveNext();
        }

        for(ArcCursorSource incomingCursor = arcs.newCursor(); incomingCursor.hasCurrent();)
        {
            Arc a = incomingCursor.getArc();
            Node2 n;
            if((n=(Node2)incomingPortMap.get(a)) != null)
                graph.reconnectEdge(a, a.getTail(), n);
            incomingCursor.moveNext();
        }

    }

    private LayerProcessor delegate;
    private final LayoutStrategy factory;
    private SweepContext sweepContext;
    private PortRouter portRouter;
    private ValueReader portOrdering;
    private ValueAccessor edgeOrdering;
    /**
     * Keyed by arc, holding the original tail or head node before reconnection.
     */
    private Map outgoingPortMap;
    private Map incomingPortMap;
}
