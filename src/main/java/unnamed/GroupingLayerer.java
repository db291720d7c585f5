/*
 * Adds layer constraints for a graph whose nodes are nested in groups, then rebuilds the chain
 * runs. layer reads the grouping pass from the graph, saves the node order and each node's out-arc
 * and in-arc order, and puts its own weight map under the shared edge-weights key. layerGroup then
 * marks each group's bounds, with added border nodes or with members standing in as
 * representatives, and adds heavy helper edges. After that layer orders plain nodes by their width
 * values, ties groups to their neighbours through their borders, removes the helper elements,
 * refills new runs from the saved run lists, ranks, and restores the saved orders and the caller's
 * weights.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

final class GroupingLayerer
{
    /**
     * Fixed at construction. When true, plain members of equal width are tied and a group is
     * bounded by two of its own members, and the same-parent pass in layer is skipped. When false,
     * two new border nodes bound each group.
     */
    private boolean reversed;
    
    public GroupingLayerer( boolean reversed ) {
        this.reversed = reversed;
    }
    
    
    public final void layer(LayoutGraph graph, ChainList chains, LayoutContext context) {
        ValueReader sourceValues;
        // Without a grouping value nothing happens. Otherwise dispose is called on the pass first,
        // and a disabled pass or empty layer keys end with initialize and no constraints.
        if ((sourceValues = graph.lookup("groupingSupport")) == null) {
            return;
        }
        LayoutPass layoutPass;
        (layoutPass = (LayoutPass)sourceValues.getValue(graph)).dispose();
        if (!layoutPass.isEnabled() || LayerKeys.isEmpty(graph)) {
            layoutPass.initialize();
            return;
        }
        final ValueReader callerWeights;
        // These five maps live for the whole call: layerGroup fills firstBorder and lastBorder and
        // the group-edge pass reads them, while the three order maps are only read by the sorts at
        // the end.
        ValueAccessor firstBorder = graph.createNodeMap();
        ValueAccessor lastBorder = graph.createNodeMap();
        ValueAccessor nodeIndexAccessor = graph.createNodeMap();
        ValueAccessor outArcOrder = graph.createNodeMap();
        ValueAccessor inArcOrder = graph.createNodeMap();
        TreeList[] runNodes = new TreeList[chains.size()];
        // remember the original node order and the order of incident edges
        for (int i = 0; i < chains.size(); ++i) {
            final TreeList nodes;
            // The run lists are kept here because every run is removed later and its nodes are
            // re-added from these saved lists.
            runNodes[i] = (nodes = chains.get(i).getNodes());
            TreeCursor nodeCursor;
            for (nodeCursor = nodes.cursor2(); nodeCursor.hasNext(); nodeCursor.advance()) {
                Node2 node;
                // Node indexes and arc positions are recorded before any helper node or edge
                // exists, so the sorts at the end can put this order back.
                nodeIndexAccessor.setIntValue(node = nodeCursor.tree(), node.getIndex());
                int outIndex = 0;
                for (Arc arc = node.firstOutArc(); arc != null; arc = arc.getNextTail()) {
                    outArcOrder.setIntValue(arc, outIndex);
                    ++outIndex;
                }
                int inIndex = 0;
                for (Arc inArc = node.firstInArc(); inArc != null; inArc = inArc.getNextHead()) {
                    inArcOrder.setIntValue(inArc, inIndex);
                    ++inIndex;
                }
            }
        }
        final ArcIterable helperArcs = new ArcIterable();
        final RankerFactory rankerFactory = new RankerFactory();
        final ValueAccessor values;
        values = graph.createNodeMap();
        // A caller's weights are copied arc by arc into values and the key is taken over for the
        // whole call; the caller's reader is registered again at the end.
        if ((callerWeights = graph.lookup("y.layout.hierarchic.ConstraintLayerer.EDGE_WEIGHTS_DPKEY")) != null) {
            graph.remove("y.layout.hierarchic.ConstraintLayerer.EDGE_WEIGHTS_DPKEY");
            ArcCursorSource edgeCursor;
            for (edgeCursor = graph.arcCursor(); edgeCursor.hasNext(); edgeCursor.advance()) {
                Arc weightedArc;
                weightedArc = edgeCursor.getArc();
                values.setIntValue(weightedArc, callerWeights.getInt(weightedArc));
            }
        }
        // values is registered before the ranker is built from the graph; the helper edges and the
        // same-parent pass write their weights into it afterwards.
        graph.register("y.layout.hierarchic.ConstraintLayerer.EDGE_WEIGHTS_DPKEY", values);
        final Ranker ranker = RankerFactory.create(graph);
        final TreeList borderNodes = new TreeList();
        final ValueAccessor rankOf;
        rankOf = graph.createNodeMap();
        // rankOf receives the width values of each group's borders, which the group-edge pass
        // compares.
        this.layerGroup(graph, ranker, layoutPass, context, null, values, helperArcs, firstBorder, lastBorder, borderNodes, rankOf);
        // Non-reversed mode only: an arc between plain nodes with the same parent orders them by
        // width value. From width 2 to width 5 it adds addConstraint(tail, head, 1) and weight 100
        // * arcCount on the arc; from 5 to 2 it adds addConstraint(head, tail, 1) and leaves the
        // weight; equal widths add a tie.
        if (!this.reversed) {
            ArcCursorSource innerCursor;
            for (innerCursor = graph.arcCursor(); innerCursor.hasNext(); innerCursor.advance()) {
                final Arc innerArc;
                final Node2 tail = (innerArc = innerCursor.getArc()).getTail();
                final Node2 head = innerArc.getHead();
                final NodeState tailState = context.contextOf(tail);
                final NodeState headState = context.contextOf(head);
                // An arc with an endpoint that has no NodeState in the context adds nothing.
                if (tailState != null && headState != null) {
                    final int tailWidth = tailState.getWidth();
                    final int headWidth = headState.getWidth();
                    if (!layoutPass.hasNodeInfo(tail) && !layoutPass.hasNodeInfo(head) && layoutPass.getParent(tail) == layoutPass.getParent(head)) {
                        if (tailWidth < headWidth) {
                            ranker.addConstraint(tail, head, 1);
                            values.setIntValue(innerArc, 100 * graph.arcCount());
                        }
                        else if (headWidth < tailWidth) {
                            ranker.addConstraint(head, tail, 1);
                        }
                        else {
                            ranker.addTie(tail, head);
                        }
                    }
                }
            }
        }
        // Runs in both modes: the same width rule for plain nodes whose parents differ, except
        // that no weight is written.
        ArcCursorSource crossCursor;
        for (crossCursor = graph.arcCursor(); crossCursor.hasNext(); crossCursor.advance()) {
            final Arc crossArc;
            final Node2 source = (crossArc = crossCursor.getArc()).getTail();
            final Node2 target = crossArc.getHead();
            final NodeState sourceState = context.contextOf(source);
            final NodeState targetState = context.contextOf(target);
            if (sourceState != null && targetState != null) {
                final int sourceWidth = sourceState.getWidth();
                final int targetWidth = targetState.getWidth();
                if (!layoutPass.hasNodeInfo(source) && !layoutPass.hasNodeInfo(target) && layoutPass.getParent(source) != layoutPass.getParent(target)) {
                    if (sourceWidth < targetWidth) {
                        ranker.addConstraint(source, target, 1);
                    }
                    else if (targetWidth < sourceWidth) {
                        ranker.addConstraint(target, source, 1);
                    }
                    else {
                        ranker.addTie(source, target);
                    }
                }
            }
        }
        // constrain the edges at group nodes against the group's first and last border nodes
        final ValueAccessor visitedEdges = graph.createNodeMap();
        // visitedEdges is keyed by arc, so an arc joining two groups is handled once, from
        // whichever group the node cursor reaches first.
        for (TreeCursor groupCursor = graph.nodeCursor(); groupCursor.hasNext(); groupCursor.advance()) {
            final Node2 group = groupCursor.tree();
            if (layoutPass.hasNodeInfo(group)) {
                final Node2 groupFirst = (Node2)firstBorder.getValue(group);
                final Node2 groupLast = (Node2)lastBorder.getValue(group);
                // Groups lacking either border are skipped; in reversed mode that is every group
                // without a plain member.
                if (groupFirst != null && groupLast != null) {
                    final int groupFirstValue = rankOf.getInt(groupFirst);
                    final int groupLastValue = rankOf.getInt(groupLast);
                    ArcCursorSource groupArcs;
                    for (groupArcs = new ArcIterable(group.arcs()).newCursor(); groupArcs.hasNext(); groupArcs.advance()) {
                        final Arc groupArc = groupArcs.getArc();
                        if (!visitedEdges.getBoolean(groupArc)) {
                            final Node2 other = groupArc.getOther(group);
                            Node2 otherFirst = other;
                            Node2 otherLast = other;
                            int otherFirstValue;
                            int otherLastValue;
                            // For a neighbouring group its borders and their rankOf values stand
                            // in; a missing border keeps the group node itself together with its
                            // own width value.
                            if (layoutPass.hasNodeInfo(other)) {
                                final Node2 firstOfTarget;
                                if ((firstOfTarget = (Node2)firstBorder.getValue(other)) != null) {
                                    otherFirst = firstOfTarget;
                                    otherFirstValue = rankOf.getInt(otherFirst);
                                }
                                else {
                                    otherFirstValue = context.contextOf(other).getWidth();
                                }
                                final Node2 lastOfTarget;
                                if ((lastOfTarget = (Node2)lastBorder.getValue(other)) != null) {
                                    otherLast = lastOfTarget;
                                    otherLastValue = rankOf.getInt(otherLast);
                                }
                                else {
                                    otherLastValue = context.contextOf(other).getWidth();
                                }
                            }
                            else {
                                otherFirstValue = context.contextOf(otherFirst).getWidth();
                                otherLastValue = context.contextOf(otherLast).getWidth();
                            }
                            // Disjoint ranges get one constraint between the nearer borders; group
                            // values 2..4 against 6..9 give addConstraint(groupLast, otherFirst).
                            // Overlapping ranges pair first with first and last with last in value
                            // order: group 2..6 against 4..9 constrain groupFirst to otherFirst
                            // and groupLast to otherLast. addReverse is used when the other side's
                            // value is smaller, and equal values add nothing.
                            if (groupLastValue < otherFirstValue) {
                                ranker.addConstraint(groupLast, otherFirst);
                            }
                            else if (otherLastValue < groupFirstValue) {
                                ranker.addConstraint(otherLast, groupFirst);
                            }
                            else {
                                if (groupFirstValue < otherFirstValue) {
                                    ranker.addConstraint(groupFirst, otherFirst);
                                }
                                else if (otherFirstValue < groupFirstValue) {
                                    ranker.addReverse(groupFirst, otherFirst);
                                }
                                if (groupLastValue < otherLastValue) {
                                    ranker.addConstraint(groupLast, otherLast);
                                }
                                else if (otherLastValue < groupLastValue) {
                                    ranker.addReverse(groupLast, otherLast);
                                }
                            }
                            visitedEdges.setBooleanValue(groupArc, true);
                        }
                    }
                }
            }
        }
        graph.releaseAccessor(visitedEdges);
        // Initialize comes only after the last hasNodeInfo and getParent query on the pass.
        layoutPass.initialize();
        final ValueAccessor valueAccessor2;
        valueAccessor2 = graph.createNodeMap();
        final ArcIterable collectedArcs;
        collectedArcs = new ArcIterable();
        // collect fills valueAccessor2, which arrange reads below, and gathers arcs that go back
        // into the graph before the helper arcs and border nodes are deleted.
        rankerFactory.collect(graph, valueAccessor2, collectedArcs);
        ArcCursorSource collectedCursor;
        for (collectedCursor = collectedArcs.newCursor(); collectedCursor.hasNext(); collectedCursor.advance()) {
            graph.addEdge(collectedCursor.getArc());
        }
        ArcCursorSource helperCursor;
        for (helperCursor = helperArcs.newCursor(); helperCursor.hasNext(); helperCursor.advance()) {
            graph.removeArc(helperCursor.getArc());
        }
        TreeCursor treeCursor;
        // Border nodes are deleted here, so they are out of the graph when arrange assigns run
        // indices.
        for (treeCursor = borderNodes.cursor2(); treeCursor.hasNext(); treeCursor.advance()) {
            graph.removeNode(treeCursor.tree());
        }
        final ValueAccessor runIndex;
        runIndex = graph.createNodeMap();
        new Rearranger();
        // Returns how many runs are needed and writes each remaining node's run index into
        // runIndex.
        final int runTotal = Rearranger.arrange(graph, valueAccessor2, runIndex);
        // runCount is read before the loop because removeRun(0) shrinks the list; every old run
        // goes, then runTotal empty runs are added.
        final int runCount = chains.size();
        for (int j = 0; j < runCount; ++j) {
            chains.removeRun(0);
        }
        for (int j = 0; j < runTotal; ++j) {
            chains.add((byte)0, 0);
        }
        // Nodes come back in their saved order, each into the run arrange chose for it, so every
        // saved node needs a run index below runTotal.
        for (int j = 0; j < runNodes.length; ++j) {
            final TreeList runList = runNodes[j];
            for (TreeCursor runCursor = runList.cursor2(); runCursor.hasNext(); runCursor.advance()) {
                final Node2 runNode = runCursor.tree();
                chains.get(runIndex.getInt(runNode)).addNode(runNode);
            }
        }
        ranker.rank();
        graph.releaseAccessor(valueAccessor2);
        graph.releaseAccessor(runIndex);
        graph.releaseAccessor(rankOf);
        // Nodes, and each node's out and in arcs, are sorted back to the order saved at the start,
        // undoing the reordering left by adding and removing helper elements.
        graph.sortNodes(new PriorNodeOrderComparator(this, nodeIndexAccessor));
        TreeCursor sortCursor;
        for (sortCursor = graph.nodeCursor(); sortCursor.hasNext(); sortCursor.advance()) {
            final Node2 sortNode;
            (sortNode = sortCursor.tree()).sortTailArcs(new PriorOutArcOrderComparator(this, outArcOrder));
            sortNode.sortHeadArcs(new PriorInArcOrderComparator(this, inArcOrder));
        }
        graph.releaseAccessor(nodeIndexAccessor);
        graph.releaseAccessor(outArcOrder);
        graph.releaseAccessor(inArcOrder);
        graph.releaseAccessor(values);
        // The key is always cleared and then restored only if the caller had one, so a graph that
        // came in without weights leaves without the key.
        graph.remove("y.layout.hierarchic.ConstraintLayerer.EDGE_WEIGHTS_DPKEY");
        if (callerWeights != null) {
            graph.register("y.layout.hierarchic.ConstraintLayerer.EDGE_WEIGHTS_DPKEY", callerWeights);
        }
        graph.releaseAccessor(lastBorder);
        graph.releaseAccessor(firstBorder);
    }
    
    /**
     * Handles one group depth-first, with null meaning the root. Child groups are done before the
     * group's own members. edgeWeights holds edge weights and helperArcs collects helper edges
     * to delete. firstBorder and lastBorder map a group to its first and last border node,
     * borderNodes collects created nodes, and borderValues stores the border width values.
     */
    private void layerGroup(final LayoutGraph layoutGraph, final Ranker ranker, final LayoutPass layoutPass, final LayoutContext layoutContext, final Node2 group, final ValueAccessor edgeWeights, final ArcIterable helperArcs, final ValueAccessor firstBorder, final ValueAccessor lastBorder, final TreeList borderNodes, final ValueAccessor borderValues) {
        // Maps a width value to the first plain child seen with it; used only in reversed mode and
        // cleared on exit.
        final HashMap<Integer, Node2> representatives = new HashMap<Integer, Node2>();
        TreeCursor childCursor;
        for (childCursor = layoutPass.getNeighbors(group).cursor2(); childCursor.hasNext(); childCursor.advance()) {
            final Node2 child = childCursor.tree();
            // Nested groups recurse as the cursor reaches them; plain children are only gathered
            // here, and only in reversed mode.
            if (layoutPass.hasNodeInfo(child)) {
                this.layerGroup(layoutGraph, ranker, layoutPass, layoutContext, child, edgeWeights, helperArcs, firstBorder, lastBorder, borderNodes, borderValues);
            }
            else if (this.reversed) {
                final Integer key = new Integer(layoutContext.contextOf(child).getWidth());
                final Node2 representative;
                if ((representative = representatives.get(key)) != null) {
                    ranker.addTie(representative, child);
                }
                else {
                    representatives.put(key, child);
                }
            }
        }
        if (this.reversed) {
            if (representatives.size() > 0) {
                final Collection<Node2> representativeNodes = representatives.values();
                final Node2[] sorted = representativeNodes.toArray(new Node2[representativeNodes.size()]);
                // Representatives are sorted with NodeComparator and each neighbouring pair gets
                // addConstraint(previous, next, 1).
                Arrays.sort(sorted, new NodeComparator(this, layoutContext));
                if (sorted.length > 1) {
                    for (int i = 1; i < sorted.length; ++i) {
                        ranker.addConstraint(sorted[i - 1], sorted[i], 1);
                    }
                    // A real group with two or more representatives also gets a helper edge from
                    // first to last weighing min(1000 * arcCount, Integer.MAX_VALUE - 1), counted
                    // after the edge exists: 50 arcs before it give 51000. helperArcs records it
                    // so layer can delete it.
                    if (group != null) {
                        final Arc edge = layoutGraph.createEdge(sorted[0], sorted[sorted.length - 1]);
                        edgeWeights.setIntValue(edge, Math.min(1000 * layoutGraph.arcCount(), Integer.MAX_VALUE - 1));
                        helperArcs.add(edge);
                    }
                }
                // The borders are the group's own first and last representatives, so nothing goes
                // into borderNodes; with a single representative that node is both borders.
                if (group != null) {
                    firstBorder.setValue(group, sorted[0]);
                    lastBorder.setValue(group, sorted[sorted.length - 1]);
                    borderValues.setIntValue(sorted[0], layoutContext.contextOf(sorted[0]).getWidth());
                    borderValues.setIntValue(sorted[sorted.length - 1], layoutContext.contextOf(sorted[sorted.length - 1]).getWidth());
                }
            }
        }
        else if (group != null) {
            final Node2 first = layoutGraph.addNode();
            final Node2 last = layoutGraph.addNode();
            firstBorder.setValue(group, first);
            lastBorder.setValue(group, last);
            borderNodes.add(first);
            borderNodes.add(last);
            final Arc edge2 = layoutGraph.createEdge(first, last);
            edgeWeights.setIntValue(edge2, Math.min(1000 * layoutGraph.arcCount(), Integer.MAX_VALUE - 1));
            helperArcs.add(edge2);
            int minWidth = Integer.MAX_VALUE;
            int maxWidth = 0;
            TreeCursor memberCursor;
            Node2 member;
            for (memberCursor = layoutPass.getNeighbors(group).cursor2(); memberCursor.hasNext(); memberCursor.advance()) {
                if (!layoutPass.hasNodeInfo(member = memberCursor.tree())) {
                    // Each plain member gets addConstraint(first, member, 0) and addReverse(last,
                    // member); nested groups are skipped in this loop.
                    ranker.addConstraint(first, member, 0);
                    ranker.addReverse(last, member);
                    minWidth = Math.min(minWidth, layoutContext.contextOf(member).getWidth());
                    maxWidth = Math.max(maxWidth, layoutContext.contextOf(member).getWidth());
                }
            }
            // The border values are the smallest and largest member width values; a group holding
            // only nested groups keeps Integer.MAX_VALUE for first and 0 for last.
            borderValues.setIntValue(first, minWidth);
            borderValues.setIntValue(last, maxWidth);
        }
        representatives.clear();
    }
}
