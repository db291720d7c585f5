package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * Assigns layers to nodes so that group structure from the "groupingSupport" data is kept. With
 * reversed set, direct members of a group are bucketed by their width value and the buckets are
 * chained. Otherwise each group gets a temporary first and last border node that brackets its
 * members.
 */
final class GroupingLayerer
{
    private boolean reversed;
    
    public GroupingLayerer( boolean reversed ) {
        this.reversed = reversed;
    }
    
    
    /**
     * Returns without changes when the graph has no "groupingSupport" data. On the normal path the
     * runs in chains are rebuilt from scratch and the caller's edge-weight data is put back at the
     * end.
     */
    public final void layer(LayoutGraph graph, ChainList chains, LayoutContext context) {
        ValueReader sourceValues;
        if ((sourceValues = graph.lookup("groupingSupport")) == null) {
            return;
        }
        LayoutPass layoutPass;
        (layoutPass = (LayoutPass)sourceValues.getValue(graph)).dispose();
        if (!layoutPass.isEnabled() || LayerKeys.isEmpty(graph)) {
            layoutPass.initialize();
            return;
        }
        final ValueReader getValue;
        ValueAccessor nodePositionAccessor = graph.createNodeMap();
        ValueAccessor nodePositionAccessor2 = graph.createNodeMap();
        ValueAccessor nodeIndexAccessor = graph.createNodeMap();
        ValueAccessor edgeAccessor = graph.createNodeMap();
        ValueAccessor edgeAccessor2 = graph.createNodeMap();
        // This snapshot of each run's node list is needed because all runs are removed further
        // down. The nodes are re-added from it in their original per-run order.
        TreeList[] array = new TreeList[chains.size()];
        // remember the original node order and the order of incident edges
        for (int i = 0; i < chains.size(); ++i) {
            final TreeList nodes;
            array[i] = (nodes = chains.get(i).getNodes());
            TreeCursor nodeCursor;
            for (nodeCursor = nodes.cursor2(); nodeCursor.hasNext(); nodeCursor.advance()) {
                Node2 node;
                // Node indices and the per-node order of outgoing and incoming arcs are recorded
                // before any helper nodes or edges are added. The cleaners registered at the end
                // receive these maps.
                nodeIndexAccessor.setIntValue(node = nodeCursor.tree(), node.getIndex());
                int n = 0;
                for (Arc arc = node.firstOutArc(); arc != null; arc = arc.getNextTail()) {
                    edgeAccessor.setIntValue(arc, n);
                    ++n;
                }
                int n2 = 0;
                for (Arc arc2 = node.firstInArc(); arc2 != null; arc2 = arc2.getNextHead()) {
                    edgeAccessor2.setIntValue(arc2, n2);
                    ++n2;
                }
            }
        }
        final ArcIterable arcIterable = new ArcIterable();
        final RankerFactory rankerFactory = new RankerFactory();
        final ValueAccessor values;
        values = graph.createNodeMap();
        // Existing weights are copied into a fresh map and the key is rebound to it. Weights
        // written here never reach the caller's map. The caller's provider is restored once
        // layering is done.
        if ((getValue = graph.lookup("y.layout.hierarchic.ConstraintLayerer.EDGE_WEIGHTS_DPKEY")) != null) {
            graph.remove("y.layout.hierarchic.ConstraintLayerer.EDGE_WEIGHTS_DPKEY");
            ArcCursorSource edgeCursor;
            for (edgeCursor = graph.arcCursor(); edgeCursor.hasNext(); edgeCursor.advance()) {
                Arc arc3;
                arc3 = edgeCursor.getArc();
                values.setIntValue(arc3, getValue.getInt(arc3));
            }
        }
        graph.register("y.layout.hierarchic.ConstraintLayerer.EDGE_WEIGHTS_DPKEY", values);
        final Ranker create = RankerFactory.create(graph);
        final TreeList list = new TreeList();
        final ValueAccessor rankOf;
        rankOf = graph.createNodeMap();
        // The root call passes null as the group. Every nested group is reached by recursion from
        // here.
        this.layerGroup(graph, create, layoutPass, context, null, values, arcIterable, nodePositionAccessor, nodePositionAccessor2, list, rankOf);
        // Only without reversed: edges inside one parent group point from the smaller width value
        // to the larger, and equal values are tied. A forward edge also gets weight 100 times the
        // edge count, e.g. 50 edges give 5000.
        if (!this.reversed) {
            ArcCursorSource edgeCursor8;
            for (edgeCursor8 = graph.arcCursor(); edgeCursor8.hasNext(); edgeCursor8.advance()) {
                final Arc arc4;
                final Node2 tail = (arc4 = edgeCursor8.getArc()).getTail();
                final Node2 head = arc4.getHead();
                final NodeState contextOf = context.contextOf(tail);
                final NodeState contextOf2 = context.contextOf(head);
                if (contextOf != null && contextOf2 != null) {
                    final int width = contextOf.getWidth();
                    final int width2 = contextOf2.getWidth();
                    if (!layoutPass.hasNodeInfo(tail) && !layoutPass.hasNodeInfo(head) && layoutPass.getParent(tail) == layoutPass.getParent(head)) {
                        if (width < width2) {
                            create.addConstraint(tail, head, 1);
                            values.setIntValue(arc4, 100 * graph.arcCount());
                        }
                        else if (width2 < width) {
                            create.addConstraint(head, tail, 1);
                        }
                        else {
                            create.addTie(tail, head);
                        }
                    }
                }
            }
        }
        // Edges between different parent groups follow the same direction rule, but their weight
        // is left unchanged.
        ArcCursorSource edgeCursor2;
        for (edgeCursor2 = graph.arcCursor(); edgeCursor2.hasNext(); edgeCursor2.advance()) {
            final Arc arc5;
            final Node2 source = (arc5 = edgeCursor2.getArc()).getTail();
            final Node2 target = arc5.getHead();
            final NodeState contextOf3 = context.contextOf(source);
            final NodeState contextOf4 = context.contextOf(target);
            if (contextOf3 != null && contextOf4 != null) {
                final int width3 = contextOf3.getWidth();
                final int width4 = contextOf4.getWidth();
                if (!layoutPass.hasNodeInfo(source) && !layoutPass.hasNodeInfo(target) && layoutPass.getParent(source) != layoutPass.getParent(target)) {
                    if (width3 < width4) {
                        create.addConstraint(source, target, 1);
                    }
                    else if (width4 < width3) {
                        create.addConstraint(target, source, 1);
                    }
                    else {
                        create.addTie(source, target);
                    }
                }
            }
        }
        // constrain the edges at group nodes against the group's first and last border nodes
        final ValueAccessor visitedEdges = graph.createNodeMap();
        for (TreeCursor nodeCursor2 = graph.nodeCursor(); nodeCursor2.hasNext(); nodeCursor2.advance()) {
            final Node2 node4 = nodeCursor2.tree();
            if (layoutPass.hasNodeInfo(node4)) {
                final Node2 node5 = (Node2)nodePositionAccessor.getValue(node4);
                final Node2 node6 = (Node2)nodePositionAccessor2.getValue(node4);
                if (node5 != null && node6 != null) {
                    final int intValue = rankOf.getInt(node5);
                    final int intValue2 = rankOf.getInt(node6);
                    ArcCursorSource arcCursorSource;
                    for (arcCursorSource = new ArcIterable(node4.arcs()).newCursor(); arcCursorSource.hasNext(); arcCursorSource.advance()) {
                        final Arc arc7 = arcCursorSource.getArc();
                        // An edge joining two group nodes is seen from both ends. The flag makes
                        // it produce constraints only once.
                        if (!visitedEdges.getBoolean(arc7)) {
                            final Node2 target3 = arc7.getOther(node4);
                            Node2 node7 = target3;
                            Node2 node8 = target3;
                            int intValue3;
                            int intValue4;
                            // When the other end is itself a group, its border nodes stand in for
                            // it. A missing border falls back to the group's own width value.
                            if (layoutPass.hasNodeInfo(target3)) {
                                final Node2 firstOfTarget;
                                if ((firstOfTarget = (Node2)nodePositionAccessor.getValue(target3)) != null) {
                                    node7 = firstOfTarget;
                                    intValue3 = rankOf.getInt(node7);
                                }
                                else {
                                    intValue3 = context.contextOf(target3).getWidth();
                                }
                                final Node2 lastOfTarget;
                                if ((lastOfTarget = (Node2)nodePositionAccessor2.getValue(target3)) != null) {
                                    node8 = lastOfTarget;
                                    intValue4 = rankOf.getInt(node8);
                                }
                                else {
                                    intValue4 = context.contextOf(target3).getWidth();
                                }
                            }
                            else {
                                intValue3 = context.contextOf(node7).getWidth();
                                intValue4 = context.contextOf(node8).getWidth();
                            }
                            // Disjoint ranges order the two sides as a whole. Overlapping ranges
                            // instead relate each border to the matching end on its own.
                            if (intValue2 < intValue3) {
                                create.addConstraint(node6, node7);
                            }
                            else if (intValue4 < intValue) {
                                create.addConstraint(node8, node5);
                            }
                            else {
                                if (intValue < intValue3) {
                                    create.addConstraint(node5, node7);
                                }
                                else if (intValue3 < intValue) {
                                    create.addReverse(node5, node7);
                                }
                                if (intValue2 < intValue4) {
                                    create.addConstraint(node6, node8);
                                }
                                else if (intValue4 < intValue2) {
                                    create.addReverse(node6, node8);
                                }
                            }
                            visitedEdges.setBooleanValue(arc7, true);
                        }
                    }
                }
            }
        }
        graph.releaseAccessor(visitedEdges);
        // All queries on the grouping pass are finished before this point, so it can be
        // reinitialized here.
        layoutPass.initialize();
        final ValueAccessor valueAccessor2;
        valueAccessor2 = graph.createNodeMap();
        final ArcIterable arcIterable2;
        arcIterable2 = new ArcIterable();
        // Collected arcs are added first. Only then are helper edges and border nodes removed, so
        // neither of them is seen by the rearranger.
        rankerFactory.collect(graph, valueAccessor2, arcIterable2);
        ArcCursorSource arcCursorSource2;
        for (arcCursorSource2 = arcIterable2.newCursor(); arcCursorSource2.hasNext(); arcCursorSource2.advance()) {
            graph.addEdge(arcCursorSource2.getArc());
        }
        ArcCursorSource arcCursorSource3;
        for (arcCursorSource3 = arcIterable.newCursor(); arcCursorSource3.hasNext(); arcCursorSource3.advance()) {
            graph.removeArc(arcCursorSource3.getArc());
        }
        TreeCursor treeCursor;
        for (treeCursor = list.cursor2(); treeCursor.hasNext(); treeCursor.advance()) {
            graph.removeNode(treeCursor.tree());
        }
        final ValueAccessor valueAccessor3;
        valueAccessor3 = graph.createNodeMap();
        new Rearranger();
        // Returns how many runs are needed and writes each remaining node's run index into
        // valueAccessor3.
        final int arrange = Rearranger.arrange(graph, valueAccessor2, valueAccessor3);
        final int runCount = chains.size();
        // The count is read once because the list shrinks as runs are removed from the front.
        for (int j = 0; j < runCount; ++j) {
            chains.removeRun(0);
        }
        for (int j = 0; j < arrange; ++j) {
            chains.add((byte)0, 0);
        }
        for (int j = 0; j < array.length; ++j) {
            final TreeList treeList = array[j];
            for (TreeCursor treeCursor2 = treeList.cursor2(); treeCursor2.hasNext(); treeCursor2.advance()) {
                final Node2 node11 = treeCursor2.tree();
                chains.get(valueAccessor3.getInt(node11)).addNode(node11);
            }
        }
        // Ranking runs only after the runs have been refilled from the snapshot.
        create.rank();
        graph.releaseAccessor(valueAccessor2);
        graph.releaseAccessor(valueAccessor3);
        graph.releaseAccessor(rankOf);
        graph.sortNodes(new ChainDataCleaner(this, nodeIndexAccessor));
        TreeCursor nodeCursor4;
        for (nodeCursor4 = graph.nodeCursor(); nodeCursor4.hasNext(); nodeCursor4.advance()) {
            final Node2 node12;
            (node12 = nodeCursor4.tree()).sortTailArcs(new BendCleaner(this, edgeAccessor));
            node12.sortHeadArcs(new PortCleaner(this, edgeAccessor2));
        }
        graph.releaseAccessor(nodeIndexAccessor);
        graph.releaseAccessor(edgeAccessor);
        graph.releaseAccessor(edgeAccessor2);
        graph.releaseAccessor(values);
        // The temporary weight map is always unbound. The caller's provider is rebound only if one
        // existed on entry.
        graph.remove("y.layout.hierarchic.ConstraintLayerer.EDGE_WEIGHTS_DPKEY");
        if (getValue != null) {
            graph.register("y.layout.hierarchic.ConstraintLayerer.EDGE_WEIGHTS_DPKEY", getValue);
        }
        graph.releaseAccessor(nodePositionAccessor2);
        graph.releaseAccessor(nodePositionAccessor);
    }
    
    /**
     * Handles one group depth-first, with null meaning the root. Child groups are done before the
     * group's own members. valueAccessor holds edge weights and arcIterable collects helper edges
     * to delete. valueAccessor2 and valueAccessor3 map a group to its first and last border node,
     * list collects created nodes, and valueAccessor4 stores the border width values.
     */
    private void layerGroup(final LayoutGraph layoutGraph, final Ranker ranker, final LayoutPass layoutPass, final LayoutContext layoutContext, final Node2 node, final ValueAccessor valueAccessor, final ArcIterable arcIterable, final ValueAccessor valueAccessor2, final ValueAccessor valueAccessor3, final TreeList list, final ValueAccessor valueAccessor4) {
        final HashMap<Integer, Node2> hashMap = new HashMap<Integer, Node2>();
        TreeCursor cursor2;
        for (cursor2 = layoutPass.getNeighbors(node).cursor2(); cursor2.hasNext(); cursor2.advance()) {
            final Node2 node2 = cursor2.tree();
            if (layoutPass.hasNodeInfo(node2)) {
                this.layerGroup(layoutGraph, ranker, layoutPass, layoutContext, node2, valueAccessor, arcIterable, valueAccessor2, valueAccessor3, list, valueAccessor4);
            }
            else if (this.reversed) {
                final Integer key = new Integer(layoutContext.contextOf(node2).getWidth());
                final Node2 node3;
                if ((node3 = hashMap.get(key)) != null) {
                    ranker.addTie(node3, node2);
                }
                else {
                    hashMap.put(key, node2);
                }
            }
        }
        if (this.reversed) {
            if (hashMap.size() > 0) {
                final Collection<Node2> collection = hashMap.values();
                final Node2[] values2 = collection.toArray(new Node2[collection.size()]);
                // Representatives are chained in NodeComparator order with a minimum distance of 1
                // between neighbours.
                Arrays.sort(values2, new NodeComparator(this, layoutContext));
                if (values2.length > 1) {
                    for (int i = 1; i < values2.length; ++i) {
                        ranker.addConstraint(values2[i - 1], values2[i], 1);
                    }
                    if (node != null) {
                        // For a non-root group, a heavy edge from the first to the last
                        // representative pulls the group together. Its weight is 1000 times the
                        // edge count, limited by Integer.MAX_VALUE - 1, e.g. 40 edges give 40000.
                        final Arc edge = layoutGraph.createEdge(values2[0], values2[values2.length - 1]);
                        valueAccessor.setIntValue(edge, Math.min(1000 * layoutGraph.arcCount(), Integer.MAX_VALUE - 1));
                        arcIterable.add(edge);
                    }
                }
                // With a single representative, the first and last border are the same node.
                if (node != null) {
                    valueAccessor2.setValue(node, values2[0]);
                    valueAccessor3.setValue(node, values2[values2.length - 1]);
                    valueAccessor4.setIntValue(values2[0], layoutContext.contextOf(values2[0]).getWidth());
                    valueAccessor4.setIntValue(values2[values2.length - 1], layoutContext.contextOf(values2[values2.length - 1]).getWidth());
                }
            }
        }
        else if (node != null) {
            // Both new border nodes are listed so that they and their connecting edge are deleted
            // before the runs are rebuilt.
            final Node2 node4 = layoutGraph.addNode();
            final Node2 node5 = layoutGraph.addNode();
            valueAccessor2.setValue(node, node4);
            valueAccessor3.setValue(node, node5);
            list.add(node4);
            list.add(node5);
            final Arc edge2 = layoutGraph.createEdge(node4, node5);
            valueAccessor.setIntValue(edge2, Math.min(1000 * layoutGraph.arcCount(), Integer.MAX_VALUE - 1));
            arcIterable.add(edge2);
            // Start values for the range of member widths. A group with no direct non-group
            // members keeps MAX_VALUE and 0. Members with widths 3 and 6 give 3 and 6.
            int n3 = Integer.MAX_VALUE;
            int width = 0;
            TreeCursor cursor3;
            Node2 node6;
            for (cursor3 = layoutPass.getNeighbors(node).cursor2(); cursor3.hasNext(); cursor3.advance()) {
                if (!layoutPass.hasNodeInfo(node6 = cursor3.tree())) {
                    // Distance 0 lets a member share the first border's layer. The last border
                    // gets the reverse relation to each member.
                    ranker.addConstraint(node4, node6, 0);
                    ranker.addReverse(node5, node6);
                    n3 = Math.min(n3, layoutContext.contextOf(node6).getWidth());
                    width = Math.max(width, layoutContext.contextOf(node6).getWidth());
                }
            }
            valueAccessor4.setIntValue(node4, n3);
            valueAccessor4.setIntValue(node5, width);
        }
        hashMap.clear();
    }
}
