/*
 * Keeps the nesting of group nodes aligned with the chain runs (layers) that a layered layout
 * works on, across the stages of one pass. The constructor builds a PassState that maps group
 * nodes to NestingTreeNode infos, and swaps the value under LabelKeys.SAVED_KEY for a
 * PassValueMapping, which release puts back. During a pass, computeRanges records the first and
 * last run each group spans; port holder nodes of kinds 12 and 13 are linked, ordered and used to
 * measure group bounds before they are removed; and edges ending at group nodes are split into
 * border nodes, redirected and finally clipped to the group bounds. Nearly every method returns at
 * once when isEnabled is false, and initialize and dispose then hand label work to a
 * NodeLabelLayouter instead. The fields graph, nodeData, state and scratch are shared by all
 * methods.
 */
package unnamed;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * Keeps the group information of a layout pass (one {@link NestingTreeNode} per
 * group node, kept in {@link PassState}) in sync with the chain runs the
 * layout stages work on. Most operations do nothing unless
 * {@link #isEnabled()} is true.
 */
public final class LayoutPass {
    // the graph that is laid out
    LayoutGraph graph;

    // traverser that visits the group nodes of the graph
    private GraphTraverser sweep;

    // data holder for the nodes during a layout pass
    LayoutContext nodeData;

    // Info object representing the root.
    private PassState state;
    /**
     * Only read by getSpacing; the local variable of the same name in adjustSlack shadows it and
     * does not change it.
     */
    private double spacing = 10.0;
    // Used when grouping is not enabled
    private NodeLabelLayouter rollback;

    // the value registered under the saved key before this pass replaced it
    private ValueReader savedProperty;

    /**
     * Seeded with a fixed value, so any sequence drawn from it is the same in every pass.
     */
    private Random random = new Random(0L);

    // Used for general purpose. Temporarily shared between
    // methods
    ValueReader scratch;

    /**
     * Builds the pass state before anything else, because isEnabled, and with it nearly every
     * other method, reads state.active.
     */
    LayoutPass(LayoutGraph graph, LayoutContext ld) {
        this.graph = graph;
        this.nodeData = ld;
        // The state is given this pass, and later code reaches back into it through p.pass
        // (getNodeInfo, isAncestor).
        this.state = new PassState(this, graph, ld);

        // The lookup has to come before register below, since register replaces whatever is stored
        // under the key; release restores this value when it is not null.
        savedProperty = graph.lookup(LabelKeys.SAVED_KEY);

        // A PassValueMapping is installed only when some value was registered before; otherwise the key
        // is left empty for the whole pass.
        if (savedProperty != null) {
            PassValueMapping dh = new PassValueMapping(this);
            graph.register(LabelKeys.SAVED_KEY, dh);
        }
    }

    /**
     * Must run before dispose. splitGroupEdges calls dispose and then this method again, so each
     * call builds a fresh traverser rather than reusing the old one.
     */
    public final void initialize() {
        // In the disabled case the rollback instance created here is the one dispose later relies
        // on, so dispose without a prior initialize would find rollback null.
        if (!isEnabled()) {
            // Without grouping, the edge label work goes to a plain NodeLabelLayouter, and dispose
            // must later call finishLabels on the same instance.
            rollback = new NodeLabelLayouter();
            rollback.prepareLabels(graph);
            return;
        }

        sweep = new GraphTraverser(graph);
        // Each info that carries a group node is handed to the traverser; infos whose node is null
        // are left out.
        for (int i = 0; i < state.infos.size(); i++) {
            NestingTreeNode info = (NestingTreeNode) state.infos.get(i);
            if (info.node != null) {
                sweep.visitNode(info.node);
            }
        }
    }

    /**
     * Ends the work started by initialize: in the disabled case the label layouter finishes,
     * otherwise the traverser is drained.
     */
    public final void dispose() {
        if (!isEnabled()) {
            rollback.finishLabels(graph);
            return;
        }

        // Clearing sweep after draining means a second dispose, or a dispose before initialize,
        // does nothing in the enabled case.
        if (sweep != null) {
            sweep.drain();
            sweep = null;
        }
    }

    /**
     * Passes no skip set, so every node in every run counts toward the group ranges.
     */
    final void relayout(ChainList segments) {
        computeRanges(segments, null);
    }

    /**
     * Assigns to each node info the first and last chain runs that contain
     * one of its nodes. Nodes flagged in skipped are ignored.
     */
    private void computeRanges(ChainList segments, ValueAccessor skipped) {
        if (!isEnabled()) {
            return;
        }
        PassState p = state;
        ChainRun chain;
        TreeList ghead;
        NestingTreeNode info;
        NodeState nd;
        // All four range fields are reset first, so a group with no member in the given runs ends
        // with null ranges instead of values from an earlier call; clearFlags and markPortHolders
        // test for these nulls.
        for (Iterator pruns = p.infos.iterator(); pruns.hasNext();) {
            info = (NestingTreeNode) pruns.next();
            info.minRank = null;
            info.maxRank = null;
            info.leftLevel = null;
            info.rightLevel = null;
        }

        for (int i = 0; i < segments.size(); i++) {
            chain = segments.get(i);
            ghead = chain.nodes();
            ListEntry cell = ghead.headNode();
            while (cell != null) {
                Node2 prn = (Node2) cell.value();
                if (skipped == null || !skipped.getBool(prn)) {
                    // Nodes that have no info of their own fall back to the info of the group
                    // recorded as their source in nodeData.
                    info = p.infoOf(prn);
                    if (info == null) {
                        nd = p.nodeData.contextOf(prn);
                        info = p.pass.getNodeInfo(nd.getSource());
                    }

                    // chainruns appear in order, so the first one seen is the first run.
                    if (info.minRank == null)
                        info.minRank = chain;
                    // runs of type 2 and 3 are not counted as inner runs
                    if (info.leftLevel == null) {
                        if (chain.type() != 2 && chain.type() != 3)
                            info.leftLevel = chain;
                    }

                    if (chain.type() != 2 && chain.type() != 3)
                        info.rightLevel = chain;

                    // Overwritten on every hit, so it ends as the last run holding a member.
                    // Example: members in runs 2 (type 0), 4 (type 0) and 6 (type 3) give minRank
                    // 2, leftLevel 2, rightLevel 4 and maxRank 6.
                    info.maxRank = chain;
                }
                cell = cell.next();
            }
        }
        // Runs only once every run has been scanned, so the merge sees the final ranges of all
        // groups.
        p.mergeBounds();
    }

    /**
     * For each chain of kind-1 nodes, records on every chain node the deepest group shared by both
     * ends of the chain's route, plus an enclosing group on each side whose layer range reaches
     * the node's layer, then adds every kind-1 node as a child of its info.
     */
    final void rebalanceEdges() {
        if (!isEnabled()) {
            return;
        }
        PassState p = state;
        LayoutContext ld = nodeData;
        ListEntry pcells;
        // One flag per node, indexed by node index, so a chain is walked once from its first node
        // even though the cursor visits every node of the graph.
        ValueAccessor stack = GraphTraverser.forBooleanArray(new boolean[p.graph.nodeCount()]);

        TreeCursor cursor = p.graph.nodeCursor();
        while (cursor.hasCurrent()) {
            Node2 prn = cursor.node();
            LabelHolder ndlh = (LabelHolder) ld.contextOf(prn);
            if (ndlh.getKind() == 1) {
                Arc conn = ndlh.getRoute();
                // Only the node whose first in-arc starts at the route's source begins a walk, so
                // the walk always starts at the head of the chain.
                if (!stack.getBool(prn) && prn.firstInArc().source() == conn.source()) {
                    stack.setBool(prn, true);

                    // walk along the chain of nodes of type 1
                    for (; ndlh.getKind() == 1; ndlh = (LabelHolder) ld.contextOf(prn)) {
                        Node2 source = conn.source();
                        Node2 target = conn.target();
                        TreeList conns = new TreeList();
                        conns.add(source);
                        conns.add(target);
                        LinkedNodeList sourcePath = p.ancestorPath(source);
                        LinkedNodeList targetPath = p.ancestorPath(target);

                        // find the deepest common group of both end nodes
                        NestingTreeNode til = p;
                        // The paths end with their outermost group, so equal tails are removed
                        // from the back. Example: source path [A, B, R] and target path [C, B, R]
                        // pop R and then B, leaving til = B with [A] and [C]; if the tails differ
                        // at once, til stays the root info p.
                        while (!sourcePath.isEmpty() && !targetPath.isEmpty() && sourcePath.lastValue() == targetPath.lastValue()) {
                            til = (NestingTreeNode) sourcePath.pollLast();
                            targetPath.pollLast();
                        }

                        ndlh.addEdge(til.node);

                        // getWidth is treated as the node's layer index here, since it is compared
                        // with run indices.
                        int rank = ndlh.getWidth();
                        // Searches from the innermost remaining source-side group outward and
                        // stops at the first whose last run lies at or below this layer.
                        for (pcells = sourcePath.headNode(); pcells != null; pcells = pcells.next()) {
                            NestingTreeNode pinfo = (NestingTreeNode) pcells.value();
                            if (pinfo.maxRank.index() >= rank) {
                                ndlh.addEdge(pinfo.node);
                                ndlh.addEdge(pinfo.node);
                                break;
                            }
                        }

                        // On the target side the first group whose first run lies at or above this
                        // layer is taken, again searching from the inside out.
                        for (pcells = targetPath.headNode(); pcells != null; pcells = pcells.next()) {
                            NestingTreeNode pinfo = (NestingTreeNode) pcells.value();
                            if (pinfo.minRank.index() <= rank) {
                                ndlh.addEdge(pinfo.node);
                                break;
                            }
                        }

                        // Moves to the next chain node; the loop ends once the node reached is no
                        // longer of kind 1.
                        prn = prn.firstOutArc().target();
                    }
                }
            }
            cursor.moveNext();
        }
        // A second full pass, so every kind-1 node is added to its info, whether or not it lay on
        // a chain processed above.
        cursor = p.graph.nodeCursor();
        while (cursor.hasCurrent()) {
            Node2 node = cursor.node();
            NodeState nd = ld.contextOf(node);
            if (nd.getKind() == 1) {
                p.infoOf(node).addChild(node);
            }
            cursor.moveNext();
        }
    }

    /**
     * Builds the per-layer level lists of every group from the runs and the state's owner data.
     */
    final void applyLayout(ChainList segments) {
        if (!isEnabled()) {
            return;
        }
        state.buildLevels(segments, nodeData, state.owners);
    }

    /**
     * Measures each group's bounds from the positions of its port holders and writes them to the
     * group nodes as size and location.
     */
    final void updateBounds(ChainList segments) {
        if (!isEnabled()) {
            return;
        }

        // collect the bounds of each group from its port holders.
        for (int i = 0; i < segments.size(); i++) {
            ChainRun rs = segments.get(i);
            if (rs.type() == 2 || rs.type() == 3)
                continue;
            ListEntry ghead = rs.nodes().headNode();
            while (ghead != null) {
                Node2 prn = (Node2) ghead.value();
                NodeState nd = nodeData.contextOf(prn);
                if (nd.getKind() == 12 || nd.getKind() == 13) {
                    // Kind 12 holders mark the left side and kind 13 the right side, so only the
                    // latter adds its width to reach the right edge.
                    double x = graph.getX(prn);
                    if (nd.getKind() == 13)
                        x += graph.getWidth(prn);
                    NestingTreeNode nri;
                    nri = getNodeInfo(nd.getSource());
                    if (nri.bounds == null) {
                        nri.bounds = new Rectangle2D.Double(x, graph.getY(prn), 0.0, 0.0);
                    } else
                        nri.bounds.add(x, graph.getY(prn));
                    // On the group's first inner run the box is stretched up by topShift, and on
                    // its last inner run down by bottomShift. Example: a kind-12 holder at (40,
                    // 100) in leftLevel with topShift 15 adds (40, 100) and (40, 85).
                    if (nd.getKind() == 12 && nri.leftLevel == rs) {
                        nri.bounds.add(x, graph.getY(prn) - nri.topShift);
                    }
                    if (nd.getKind() == 12 && nri.rightLevel == rs) {
                        nri.bounds.add(x, graph.getY(prn) + nri.bottomShift);
                    }
                }
                ghead = ghead.next();
            }
        }
        // now assign the collected bounds to the group nodes
        NestingTreeNode info;
        // Expects every group info to have gained bounds above; the root info is skipped as it is
        // the pass state itself and is not written back to a node.
        for (Iterator runs = state.infos.iterator(); runs.hasNext();) {
            info = (NestingTreeNode) runs.next();
            if (info == state)
                continue;
            // Rectangle2D.add only grows the box, so the result is the smallest rectangle around
            // all points gathered for the group.
            graph.setSizeCoords(info.node, info.bounds.getWidth(), info.bounds.getHeight());
            // apply current location
            graph.setLocationCoords(info.node, info.bounds.getX(), info.bounds.getY());
        }
    }

    /**
     * Reorders the nodes of each layer in the root's range by group, using each node's current
     * position in its run as the starting order.
     */
    final void reorderSegments(ChainList segments) {
        if (!isEnabled()) {
            return;
        }
        // Indexed by node index; each layer writes the positions of its own nodes before that
        // layer is processed.
        float[] row = new float[graph.nodeCount()];

        // Remove flags on all nodes.
        clearFlags(0, segments.size());
        LinkedNodeList parr;
        ListEntry cells;
        // The flags are cleared before this check, so even a pass with no range resets the order
        // marks.
        if (state.minRank == null || state.maxRank == null)
            return;
        int j = state.minRank.index();
        int pos = state.maxRank.index();
        while (j <= pos) {
            parr = segments.get(j).nodes();
            cells = parr.headNode();
            int k = 0;
            while (cells != null) {
                row[((Node2) cells.value()).index()] = k;
                cells = cells.next();
                k++;
            }
            // The same three calls in the same order appear in applyOrder and layoutRow: positions
            // are taken, the level is sorted, and then collectLeaves rebuilds the run from the
            // sorted groups.
            state.positionLevel(j, row, scratch, nodeData);
            state.sortLevel(j, scratch);
            state.collectLeaves(j, parr.headNode());
            j++;
        }
    }

    /**
     * Hands the row index to the state, which sets the order of the groups in that row.
     */
    final void applyRow(int row) {
        if (!isEnabled()) {
            return;
        }
        state.assignOrder(row);
    }

    /**
     * Like reorderSegments, but the starting positions come from the caller's index array, and the
     * array is updated with the new positions after each layer.
     */
    final void applyOrder(LinkedNodeList[] rows, int[] index, boolean indexOnly) {
        if (!isEnabled()) {
            return;
        }
        PassState p = state;
        ValueReader scratch = this.scratch;

        // Copied once up front; unlike reorderSegments, row is not refilled per layer here.
        float[] row = new float[graph.nodeCount()];
        for (int i = 0; i < row.length; i++)
            row[i] = index[i];

        // Remove flags on all nodes.
        clearFlags(0, rows.length);
        LinkedNodeList parr;

        // Reads the root range without a null check, so computeRanges must have given the root a
        // range before this call.
        int j = state.minRank.index();
        int pos = state.maxRank.index();
        while (j <= pos) {
            parr = rows[j];
            p.positionLevel(j, row, scratch, nodeData);
            p.sortLevel(j, scratch);
            p.collectLeaves(j, parr.headNode());
            // Writing the new positions back lets the caller see the sorted order layer by layer.
            indexNodes(parr, index);
            j++;
        }
    }

    /**
     * Marks as unvisited every node info whose runs lie in the range
     * starting at lo and ending at hi.
     */
    private void clearFlags(int lo, int hi) {
        // Both bounds are inclusive. Example: with lo 0 and hi 4 an info spanning runs 3 to 5
        // keeps its order, one spanning 1 to 4 is reset, and infos with no range are skipped.
        if (!isEnabled()) {
            return;
        }
        ArrayList runs = state.infos;
        NestingTreeNode pn;
        for (int i = runs.size() - 1; i >= 0; i--) {
            pn = (NestingTreeNode) runs.get(i);
            if (pn.minRank != null && pn.maxRank != null && pn.minRank.index() >= lo
                    && pn.maxRank.index() <= hi) {
                // Set it unvisited
                pn.order = -1;
            }
        }
    }

    // stores the position of each node of the list in index
    private void indexNodes(LinkedNodeList parr, int[] index) {
        if (!isEnabled()) {
            return;
        }
        ListEntry cells;
        cells = parr.headNode();
        // Positions count from zero in list order. Example: a list [a, b, c] sets index[a] = 0,
        // index[b] = 1 and index[c] = 2.
        int par = 0;
        while (cells != null) {
            index[((Node2) cells.value()).index()] = par;
            cells = cells.next();
            par++;
        }
    }

    /**
     * Processes a single layer with positions chosen by the caller, then stores the resulting
     * order in index.
     */
    final void layoutRow(LinkedNodeList parr, int row, float[] vpos,
            int[] index) {
        if (!isEnabled()) {
            return;
        }
        PassState p = this.state;
        ValueReader scratch = this.scratch;

        p.positionLevel(row, vpos, scratch, nodeData);
        p.sortLevel(row, scratch);
        p.collectLeaves(row, parr.headNode());

        indexNodes(parr, index);
    }

    /**
     * Lets the state resolve overlaps between groups once the layout stages have run.
     */
    final void finish() {
        if (!isEnabled()) {
            return;
        }
        state.computeOverlaps();
    }

    final void release() {
        // After this, isEnabled reads a null state, so no other method of this pass may be called.
        state = null;
        // Matches the constructor, which replaced the key only when a value was found there.
        if (savedProperty != null) {
            graph.register(LabelKeys.SAVED_KEY, savedProperty);
        }
    }

    /**
     * Chains the port holders of each group from run to run: kind 12 holders form one chain and
     * kind 13 holders another.
     */
    final void linkPairs(ChainList segments, EdgeFactory connector) {
        if (!isEnabled()) {
            return;
        }
        Node2 holder, target;
        NodeState nd;

        // the latest port holder seen for each partner, per type
        HashMap ptl = new HashMap<>();
        // Separate maps keep the left-side and right-side chains of the same group apart.
        HashMap htl = new HashMap<>();
        TreeList exns;
        ChainRun rs;
        ListEntry lcell;
        // Runs are visited in list order, so each holder is linked to the closest holder seen in
        // an earlier run. Example: kind-12 holders h1, h2, h3 of one group in runs 2, 3 and 4 give
        // connect(h1, h2) and connect(h2, h3).
        for (int i = 0; i < segments.size(); i++) {
            rs = segments.get(i);
            exns = rs.nodes();
            for (lcell = exns.headNode(); lcell != null; lcell = lcell.next()) {
                holder = (Node2) lcell.value();
                nd = nodeData.contextOf(holder);
                if (nd.getKind() == 12) {
                    target = nd.getTarget();
                    Node2 partner;
                    // The edgeTo check skips pairs already joined, so running this twice adds no
                    // duplicate edges.
                    if ((partner = (Node2) ptl.get(target)) != null && partner.edgeTo(holder) == null) {
                        connector.connect(partner, holder);
                    }
                    ptl.put(target, holder);
                }
                if (nd.getKind() == 13) {
                    target = nd.getTarget();
                    Node2 partner;
                    if ((partner = (Node2) htl.get(target)) != null && partner.edgeTo(holder) == null) {
                        connector.connect(partner, holder);
                    }
                    htl.put(target, holder);
                }
            }
        }
    }

    /**
     * Lets the state place the edge ports for every run, starting each time at the run's first
     * node cell.
     */
    final void connectNodes(ChainList psegs, DummyFactory connector) {
        if (!isEnabled()) {
            return;
        }
        PassState p = state;
        ChainRun run;
        ListEntry head;

        for (int i = 0; i < psegs.size(); i++) {
            run = psegs.get(i);
            head = run.nodes().headNode();
            p.placeEdgePorts(run, (ListCell) head, connector, p.owners);
        }
    }

    /**
     * Removes every port holder from the runs, from the groups' border data and then from the
     * graph; the bounds must be measured by updateBounds beforehand.
     */
    final void mergeEdges(ChainList segments) {
        if (!isEnabled()) {
            return;
        }
        ChainRun rs;
        TreeList hd;
        ListEntry curr;
        byte kind;
        Node2 prn;
        for (int i = 0; i < segments.size(); i++) {
            rs = segments.get(i);
            hd = rs.nodes();
            // remove the port holders from the run
            for (curr = hd.headNode(); curr != null;) {
                prn = (Node2) curr.value();
                kind = nodeData.contextOf(prn).getKind();
                if (kind == 12 || kind == 13) {
                    hd.removeCell(curr);
                }
                curr = curr.next();
            }
            // Setting the edited list back lets the run pick up the removal.
            rs.setNodes(hd);
        }
        // Runs after the holders have left the runs but before they leave the graph, so the state
        // can still read their data.
        state.removeBorderNodes(nodeData);
        // now remove all port holders from the graph
        TreeCursor cursor = graph.nodeCursor();
        while (cursor.hasCurrent()) {
            Node2 node = cursor.node();
            kind = nodeData.contextOf(node).getKind();
            if (kind == 12 || kind == 13) {
                graph.removeNode(node);
            }
            cursor.moveNext();
        }
    }

    /**
     * Returns the insets stored for the node under LabelKeys.INSETS_KEY, or new zero insets when
     * none are stored; null only when disabled.
     */
    final Insets getInsets(Node2 node) {
        if (!isEnabled()) {
            return null;
        }
        Insets ins = null;

        ValueReader insets = graph.lookup(LabelKeys.INSETS_KEY);
        if (insets != null) {
            ins = (Insets) insets.getValue(node);
        }

        if (ins == null)
            ins = new Insets(0, 0, 0, 0);
        return ins;
    }

    /**
     * Forwards to the state, which applies the offset on the given side of the run.
     */
    final void placeEdge(TimelineLayout slack, ChainRun rsrc, boolean src, double offset) {
        if (!isEnabled())
            return;
        state.applyOffsets(slack, rsrc, src, offset);
    }

    /**
     * For each kind-12 holder in the run whose group lies in the slack chain, sets the group's
     * topShift on its first inner run or bottomShift on its last, and marks that edge on the upper
     * envelope.
     */
    final void adjustEdgeOffsets(TimelineLayout slackchain, ChainRun rsrc,
            boolean src, double setoffset) {
        if (!isEnabled())
            return;

        ListEntry cell = rsrc.nodes().headNode();
        Node2 prn;
        NestingTreeNode info;
        NodeState nd;
        double posx;
        // May be null; the shifts are still stored when no envelope is present.
        BorderProfile dist = slackchain.getUpperEnvelope();
        while (cell != null) {
            prn = (Node2) cell.value();

            nd = nodeData.contextOf(prn);
            if (nd.getKind() == 12) {
                info = getNodeInfo(nd.getSource());
                if (slackchain.hasKey(info)) {
                    posx = slackchain.positionOf(info);
                    getInsets(info.node);

                    // Chosen so that posx + topShift always equals the holder's y plus setoffset.
                    // Example: position 50, originX 5, y 30, offset 10 gives posx 45 and topShift
                    // -5, so the envelope is placed at 40.
                    if (src && info.leftLevel == rsrc) {
                        posx = posx - info.originX;
                        info.topShift = ((graph.getY(prn) + setoffset) - posx);
                        if (dist != null) {
                            LayoutItem entry = slackchain.getItem(info);
                            dist.placeAlong(entry.start, entry.end, posx
                                    + info.topShift);
                        }
                    } else if (!src && info.rightLevel == rsrc) {
                        // Mirror of the case above: bottomShift is the gap from the holder's y
                        // plus setoffset down to position plus originY.
                        posx = posx + info.originY;
                        info.bottomShift = (posx - setoffset - graph.getY(prn));
                        if (dist != null) {
                            LayoutItem entry = slackchain.getItem(info);
                            dist.placeAlong(entry.start, entry.end, posx);
                        }
                    }
                }
            }
            cell = cell.next();
        }
    }

    public final double getSpacing() {
        return spacing;
    }

    /**
     * Gives each arc's end nodes a group, preferring the parent of a group whose border node lies
     * at one end when the other end is inside that group.
     */
    final void routeFlows(ChainList rl) {
        if (isEnabled()) {
        PassState h = state;
        LayoutContext local = nodeData;
        Node2 source, target, end;
        // The parameter rl is not read; only the arcs of the graph are visited.
        ArcCursorSource arcs = h.graph.arcCursor();
        while (arcs.hasCurrent()) {
            Arc conn = arcs.getArc();
            source = conn.source();
            target = conn.target();
            NestingTreeNode node;

            NodeState nda = local.contextOf(source);
            NodeState ndb = local.contextOf(target);
            node = null;
            // A kind-9 target whose partner is a group node (kind 15) names a group; the other
            // end, or its partner when that end is of kind 8, is then tested for lying inside that
            // group.
            if (ndb.getKind() == 9) {
                Node2 partner = ndb.getTarget();
                if (local.contextOf(partner).getKind() == 15) {
                    NestingTreeNode til = h.infoOf(partner);
                    end = source;
                    if (nda.getKind() == 8)
                        end = nda.getTarget();
                    if (h.pass.isAncestor(end, til.node))
                        node = h.parentOf(til);
                }
            }
            // The same test from the source side, tried only when the target side found no group.
            if (node == null && nda.getKind() == 8) {
                Node2 partner = nda.getTarget();
                if (local.contextOf(partner).getKind() == 15) {
                    NestingTreeNode til = h.infoOf(partner);
                    end = target;
                    if (ndb.getKind() == 9)
                        end = ndb.getTarget();
                    if (h.pass.isAncestor(end, til.node))
                        node = h.parentOf(til);
                }
            }

            boolean placed = false;
            if (node != null) {
                placed = true;
                h.assign(target, node);
                h.assign(source, node);
                node.addChild(target);
                node.addChild(source);
            }
            // Fallback when neither end is inside the group found above, or no group node takes
            // part.
            if (!placed) {
                source = conn.source();
                target = conn.target();
                nda = local.contextOf(source);
                ndb = local.contextOf(target);
                if (ndb.getKind() == 9) {
                    Node2 partner = ndb.getTarget();
                    if (local.contextOf(partner).getKind() == 15) {
                        node = h.parentOf(h.infoOf(partner));
                        h.assign(target, node);
                        h.assign(source, node);
                        node.addChild(target);
                        node.addChild(source);
                    } else {
                        if (nda.getKind() == 8) {
                            node = h.infoOf(nda.getTarget());
                            h.assign(source, node);
                            node.addChild(source);
                        } else
                            node = h.infoOf(source);
                        // Climbs from the source's group until one ends at or below the target's
                        // layer. Example: a group over layers 1 to 3 inside one over 0 to 6, with
                        // the target at layer 5, moves to the outer group.
                        int col = ndb.getWidth();
                        // climb until a group reaches the target layer
                        while (node != h && node.maxRank.index() < col)
                            node = h.parentOf(node);
                        h.assign(target, node);
                        node.addChild(target);
                    }
                } else if (nda.getKind() == 8) {
                    Node2 partner = nda.getTarget();
                    if (local.contextOf(partner).getKind() == 15) {
                        node = h.parentOf(h.infoOf(partner));
                        h.assign(target, node);
                        h.assign(source, node);
                        node.addChild(target);
                        node.addChild(source);
                    } else {
                        // Mirror of the case above: climbs from the target's group until one
                        // starts at or above the source's layer.
                        node = h.infoOf(target);
                        int col = nda.getWidth();
                        // climb until a group reaches the source layer
                        while (node != h && node.minRank.index() > col)
                            node = h.parentOf(node);
                        h.assign(source, node);
                        node.addChild(source);
                    }
                }
            }
            arcs.moveNext();
        }
    }
    }

    /**
     * Gives each kind-10 node a group based on its one predecessor and one successor; psegs is not
     * read.
     */
    final void shiftEndpoints(ChainList psegs) {
        if (!isEnabled()) {
            return;
        }
        PassState p = this.state;
        LayoutContext td = nodeData;
        NestingTreeNode target;
        NodeState nd;
        NodeState nda;
        NodeState ndb;
        TreeCursor nodes = p.graph.nodeCursor();
        while (nodes.hasCurrent()) {
            Node2 node = nodes.node();
            nd = td.contextOf(node);
            // Kind-10 nodes are read through their first in-arc and first out-arc only.
            if (nd.getKind() == 10) {
                Node2 pred = node.firstInArc().source();
                nda = td.contextOf(pred);
                ndb = td.contextOf(node.firstOutArc().target());
                // Default when no neighbor is a group node, or when two neighboring groups are
                // neither nested nor equal.
                target = p.infoOf(pred);
                // When both neighbors are group nodes, the one whose group encloses the other's is
                // used, and either when both belong to the same group.
                if (nda.getKind() == 15
                        && ndb.getKind() == 15) {
                    if (p.pass.isAncestor(nda.getSource(), ndb.getSource())) {
                        target = p.infoOf(ndb.getSource());
                    } else if (p.pass.isAncestor(ndb.getSource(), nda.getSource())) {
                        target = p.infoOf(nda.getSource());
                    } else if (ndb.getSource() == nda.getSource())
                        target = p.infoOf(nda.getSource());
                } else if (nda.getKind() == 15)
                    target = p.infoOf(nda.getSource());
                else if (ndb.getKind() == 15)
                    target = p.infoOf(ndb.getSource());

                p.assign(node, target);
                target.addChild(node);
            }
            nodes.moveNext();
        }
    }

    /**
     * Flags all port holders in skipped, then clears the flag again for
     * those lying within the layer range of their group.
     */
    final void markPortHolders(ChainList segments, ValueAccessor skipped) {
        if (!isEnabled()) {
            return;
        }
        // Port holders are flagged first so that computeRanges measures each group from its other
        // members only.
        TreeCursor cursor = graph.nodeCursor();
        while (cursor.hasCurrent()) {
            Node2 prn = cursor.node();
            NodeState nd = nodeData.contextOf(prn);
            if (nd.getKind() == 12 || nd.getKind() == 13) {
                skipped.setBool(prn, true);
            }
            cursor.moveNext();
        }
        computeRanges(segments, skipped);
        // The levels are rebuilt right after, so they match the ranges just computed.
        applyLayout(segments);
        // Holders whose layer falls inside their group's range are unflagged; the others stay
        // flagged for the caller. Example: with range 2 to 5 a holder at layer 4 is cleared and
        // one at layer 6 is not.
        TreeCursor cursor1 = graph.nodeCursor();
        while (cursor1.hasCurrent()) {
            Node2 prn = cursor1.node();
            NodeState nd;
            NestingTreeNode info;
            if (((nd = nodeData.contextOf(prn)).getKind() == 12 || nd.getKind() == 13)
                    && (info = getNodeInfo(nd.getSource())).minRank != null && info.maxRank != null
                    && info.minRank.index() <= nd.getWidth() && info.maxRank.index() >= nd.getWidth()) {
                skipped.setBool(prn, false);
            }
            cursor1.moveNext();
        }
    }

    /**
     * Gives each kind-6 node the group of its predecessor's source and each kind-7 node the group
     * of its successor's source, recording it on the node's label data and in that group's
     * children.
     */
    public final void assignHolderGroups(ChainList segments) {
        if (!isEnabled()) {
            return;
        }
        for (int i = 0; i < segments.size(); i++) {
            ChainRun rs = segments.get(i);
            for (ListEntry cell = rs.nodes().headNode(); cell != null; cell = cell.next()) {
                Node2 prn = (Node2) cell.value();
                NodeState nd = nodeData.contextOf(prn);
                if (nd.getKind() == 6) {
                    // Kind-6 nodes are read through their first in-arc; kind-7 nodes below through
                    // their first out-arc.
                    Node2 pred = prn.firstInArc().source();
                    NodeState predState = nodeData.contextOf(pred);
                    ((LabelHolder) nd).addEdge(predState.getSource());
                    getNodeInfo(predState.getSource()).addChild(prn);
                } else if (nd.getKind() == 7) {
                    Node2 succ = prn.firstOutArc().target();
                    NodeState succState = nodeData.contextOf(succ);
                    ((LabelHolder) nd).addEdge(succState.getSource());
                    getNodeInfo(succState.getSource()).addChild(prn);
                }
            }
        }
    }

    /**
     * True only when prn itself is a key in the info map, that is a group node with its own info,
     * not a member of one.
     */
    public final boolean hasNodeInfo(Node2 prn) {
        if (!isEnabled()) {
            return false;
        }
        if (state.infoMap.get(prn) != null) {
            return true;
        }
        return false;
    }

    /**
     * Replaces each end of an edge that lies at a group node by a new node
     * inserted into a suitable chain run of that group.
     */
    final void splitGroupEdges(ChainList segments, EdgeFactory factory) {
        if (!isEnabled()) {
            return;
        }
        // The traverser is drained before the graph changes and rebuilt by initialize at the end.
        dispose();
        ArcCursorSource edges = graph.arcCursor();
        while (edges.hasCurrent()) {
            Arc edge = edges.getArc();
            nodeData.getArcState(edge);
            Node2 source = edge.source();
            Node2 target = edge.target();
            if (hasNodeInfo(source)) {
                Node2 group = source;
                Node2 other = target;
                NestingTreeNode info = getNodeInfo(group);
                ChainRun first = info.minRank;
                ChainRun last = info.maxRank;
                NodeState otherState;
                // Every node must have layout data here; a missing entry stops the pass with an
                // exception naming the node.
                if ((otherState = nodeData.contextOf(other)) == null) {
                    throw new IllegalStateException(new StringBuffer().append("nodeData == null for node ").append(other)
                            .toString());
                }
                ChainRun run;
                if (!hasNodeInfo(other)) {
                    // The group end is placed in the group run nearest to the other node. Example:
                    // a group over runs 3 to 7 uses run 3 for a node at layer 1, run 7 for one at
                    // layer 9, and run 5 for a non-member at layer 5.
                    if (first.index() > otherState.getWidth()) {
                        run = first;
                    } else if (last.index() < otherState.getWidth()) {
                        run = last;
                    } else if (isAncestor(other, group)) {
                        run = last;
                        factory.assignPort(edge, true, PortPlacement.of(PortPlacement.SOUTH));
                        factory.assignPort(edge, false, PortPlacement.of(PortPlacement.NORTH));
                    } else {
                        run = segments.get(otherState.getWidth());
                    }
                } else {
                    // When both ends are groups, nesting or equality forces a fixed run with south
                    // and north ports; otherwise disjoint ranges pick the nearer end, and
                    // overlapping ones pick this group's first run or the other's first run.
                    NestingTreeNode otherInfo = getNodeInfo(other);
                    if (isAncestor(other, group)) {
                        run = last;
                        factory.assignPort(edge, true, PortPlacement.of(PortPlacement.SOUTH));
                        factory.assignPort(edge, false, PortPlacement.of(PortPlacement.NORTH));
                    } else if (isAncestor(group, otherInfo.node)) {
                        run = last;
                        factory.assignPort(edge, true, PortPlacement.of(PortPlacement.SOUTH));
                        factory.assignPort(edge, false, PortPlacement.of(PortPlacement.NORTH));
                    } else if (group == otherInfo.node) {
                        run = first;
                        factory.assignPort(edge, true, PortPlacement.of(PortPlacement.SOUTH));
                        factory.assignPort(edge, false, PortPlacement.of(PortPlacement.NORTH));
                    } else if (first.index() > otherInfo.maxRank.index()) {
                        run = first;
                    } else if (last.index() < otherInfo.minRank.index()) {
                        run = last;
                    } else if (first.index() < otherInfo.minRank.index()) {
                        run = first;
                    } else {
                        run = otherInfo.minRank;
                    }
                }
                // The new border node joins the group, takes over the edge end and sits where the
                // old source port was.
                Node2 border = factory.insertNode(group, run);
                YPoint point = graph.getSourcePoint(edge);
                info.addChild(border);
                graph.reconnectEdge(edge, border, edge.target());
                graph.setCenter(border, point);
                // Reset because the border node's center now marks the edge's start.
                graph.setSourcePoint(edge, YPoint.ORIGIN);
            }
            if (hasNodeInfo(target)) {
                Node2 group = target;
                Node2 other = source;
                NestingTreeNode info = getNodeInfo(group);
                ChainRun first = info.minRank;
                ChainRun last = info.maxRank;
                NodeState otherState;
                if ((otherState = nodeData.contextOf(other)) == null) {
                    throw new IllegalStateException(new StringBuffer().append("nodeData == null for node ").append(other)
                            .toString());
                }
                // Mirror of the source side; where the ends are nested, the group's first run is
                // used instead of its last.
                ChainRun run;
                if (!hasNodeInfo(other)) {
                    if (first.index() > otherState.getWidth()) {
                        run = first;
                    } else if (last.index() < otherState.getWidth()) {
                        run = last;
                    } else if (isAncestor(other, group)) {
                        run = first;
                        factory.assignPort(edge, true, PortPlacement.of(PortPlacement.SOUTH));
                        factory.assignPort(edge, false, PortPlacement.of(PortPlacement.NORTH));
                    } else {
                        run = segments.get(otherState.getWidth());
                    }
                } else {
                    NestingTreeNode otherInfo = getNodeInfo(other);
                    if (isAncestor(other, group)) {
                        run = first;
                        factory.assignPort(edge, true, PortPlacement.of(PortPlacement.SOUTH));
                        factory.assignPort(edge, false, PortPlacement.of(PortPlacement.NORTH));
                    } else if (isAncestor(group, otherInfo.node)) {
                        run = first;
                        factory.assignPort(edge, true, PortPlacement.of(PortPlacement.SOUTH));
                        factory.assignPort(edge, false, PortPlacement.of(PortPlacement.NORTH));
                    } else if (first.index() > otherInfo.maxRank.index()) {
                        run = first;
                    } else if (last.index() < otherInfo.minRank.index()) {
                        run = last;
                    } else if (first.index() < otherInfo.minRank.index()) {
                        run = first;
                    } else {
                        run = otherInfo.minRank;
                    }
                }
                Node2 border = factory.insertNode(group, run);
                YPoint point = graph.getTargetPoint(edge);
                info.addChild(border);
                graph.reconnectEdge(edge, edge.source(), border);
                graph.setCenter(border, point);
                // Reset because the border node's center now marks the edge's end.
                graph.setTargetPoint(edge, YPoint.ORIGIN);
            }
            edges.moveNext();
        }
        // Rebuilds the traverser from the infos, which now include the new border nodes as
        // children.
        initialize();
    }

    /**
     * Moves the edges of group nodes (type 15) to the border nodes of their
     * row and removes group nodes that are left without edges.
     */
    final void redirectGroupEdges(ChainList segments) {
        if (!isEnabled()) {
            return;
        }
        // Handles one run at a time; row holds the group level last used in the run so it can be
        // cleaned once nodes were removed.
        for (int i = 0; i < segments.size(); i++) {
            ChainRun rs = segments.get(i);
            LinkedNodeList row = null;
            boolean removed = false;
            for (ListEntry cell = rs.nodes().headNode(); cell != null; cell = cell.next()) {
                Node2 prn = (Node2) cell.value();
                NodeState nd;
                ListEntry edgeCell;
                if ((nd = nodeData.contextOf(prn)).getKind() == 15 && (edgeCell = nd.getCursor()) != null) {
                    EdgeLabelSet gs = (EdgeLabelSet) nd;
                    NestingTreeNode info = getNodeInfo(gs.getSource());
                    Arc firstEdge = (Arc) edgeCell.value();
                    PathView cdd;
                    // Edges stay on the group node only when it sits on the group's first layer
                    // with its first edge pointing up, or on the last layer with it pointing down;
                    // type-4 edges are always moved.
                    if ((cdd = nodeData.getArcState(firstEdge)).type() == 4
                            || (info.minRank.index() != gs.getWidth() || !cdd.pointsUp())
                                    && (info.maxRank.index() != gs.getWidth() || cdd.pointsUp())) {
                        // The first and last entries of the group's level at this layer serve as
                        // the left and right border nodes.
                        Node2 leftBorder = (Node2) (row = info.levelAt(gs.getWidth())).firstValue();
                        Node2 rightBorder = (Node2) row.lastValue();
                        LabelHolder leftState = (LabelHolder) nodeData.contextOf(leftBorder);
                        LabelHolder rightState = (LabelHolder) nodeData.contextOf(rightBorder);
                        for (; edgeCell != null; edgeCell = edgeCell.next()) {
                            Arc edge = (Arc) edgeCell.value();
                            Node2 other = edge.getOther(prn);
                            LabelHolder otherState = (LabelHolder) nodeData.contextOf(other);
                            Node2 border = null;
                            LabelHolder borderState = null;
                            // The other end's getHeight is compared with the two borders' to
                            // choose the left or the right one.
                            if (otherState.getHeight() < leftState.getHeight()) {
                                border = leftBorder;
                                borderState = leftState;
                            } else if (otherState.getHeight() > rightState.getHeight()) {
                                border = rightBorder;
                                borderState = rightState;
                            }
                            // The label moves to the chosen border before the edge is reconnected,
                            // so the edge's label data follows the edge.
                            borderState.addLabel(edge);
                            gs.removeLabel((ListCell) edgeCell);
                            if (edge.source() == prn) {
                                graph.reconnectEdge(edge, border, edge.target());
                            } else {
                                graph.reconnectEdge(edge, edge.source(), border);
                            }
                        }
                        // A group node left with no edges and depth 0 is removed from the graph,
                        // the run and the level.
                        if (prn.degree() == 0 && gs.getDepth() == 0) {
                            graph.removeNode(prn);
                            rs.nodes().removeCell(cell);
                            row.remove(prn);
                            removed = true;
                        }
                    }
                }
            }
            // Setting the list back lets the run pick up the removals; the sweep then drops level
            // entries whose nodes left the graph.
            if (removed) {
                rs.setNodes(rs.nodes());
                // drop nodes that no longer belong to a graph
                for (ListEntry cell = row.headNode(); cell != null; cell = cell.next()) {
                    if (cell.value() instanceof Node2 && ((Node2) cell.value()).graph() == null) {
                        row.removeCell(cell);
                    }
                }
            }
        }
        // Resorts the levels and rebuilds every run after the changes above.
        updateRows(segments);
    }

    /**
     * Sorts each nested group in the root's level by barycenter, then rebuilds each run's node
     * list from the sorted groups.
     */
    final void updateRows(ChainList segments) {
        if (!isEnabled()) {
            return;
        }
        PassState p = state;
        LayoutContext ld = nodeData;
        for (int i = 0; i < segments.size(); i++) {
            Level rowList = p.levelAt(i);
            for (ListEntry cell = rowList.headNode(); cell != null; cell = cell.next()) {
                if (cell.value() instanceof NestingTreeNode) {
                    ((NestingTreeNode) cell.value()).sortByBarycenter(segments, i, ld);
                }
            }
        }
        // A second loop, so every layer is sorted before any run is rebuilt.
        for (int i = 0; i < segments.size(); i++) {
            LinkedNodeList parr = segments.get(i).nodes();
            state.collectLeaves(i, parr.headNode());
            segments.get(i).setNodes(parr);
        }
    }

    /**
     * Moves edges from group placeholders (kind 15) and port holders (kinds 12 and 13) to the
     * group nodes, clipping each path at the group's bounds.
     */
    final void routeEdges() {
        if (!isEnabled()) {
            return;
        }
        Node2 parent;
        TreeCursor cursor = this.graph.nodeCursor();

        while (cursor.hasCurrent()) {
            Node2 prn = cursor.node();
            NodeState nd = nodeData.contextOf(prn);

            if (nd.getKind() == 15) {
                NestingTreeNode pnode;
                // move the in-edges to the group node.
                ArcCursorSource conns = new ArcIterable(prn.inArcs())
                        .newCursor();
                while (conns.hasCurrent()) {
                    Arc conn = conns.getArc();
                    nodeData.getArcState(conn);
                    pnode = getNodeInfo(nd.getSource());
                    parent = pnode.node;
                    Rectangle2D pr = pnode.bounds;
                    // The point list, including end points, is read while the edge still ends at
                    // the placeholder, so the clip starts from the laid out path.
                    LinkedNodeList points = graph.getEdgePointListWithEnds(conn);
                    clipPath(points, false, true, new ClipRect(pr
                            .getX(), pr.getY(), pr.getWidth(), pr
                            .getHeight()));
                    // In-edges are clipped at their target end and then attached to the group
                    // node.
                    graph.reconnectEdge(conn, conn.source(), parent);
                    graph.setEdgePoints(conn, points);
                    conns.moveNext();
                }
                // also move the out-edges.
                ArcCursorSource conn0 = new ArcIterable(prn.outArcs())
                        .newCursor();
                while (conn0.hasCurrent()) {
                    Arc oc = conn0.getArc();
                    nodeData.getArcState(oc);

                    pnode = getNodeInfo(nd.getSource());
                    parent = pnode.node;

                    LinkedNodeList points = graph.getEdgePointListWithEnds(oc);
                    Rectangle2D pr = pnode.bounds;

                    graph.reconnectEdge(oc, parent, oc.target());
                    clipPath(points, true, false, new ClipRect(pr.getX(),
                            pr.getY(), pr.getWidth(), pr
                                    .getHeight()));
                    graph.setEdgePoints(oc, points);
                    conn0.moveNext();
                }
                // Removed only after all its in-edges and out-edges were moved, so none are lost
                // with it.
                graph.removeNode(prn);
            } else if (nd.getKind() == 12
                    || nd.getKind() == 13) {
                ArcCursorSource conns = new ArcIterable(prn.arcs())
                        .newCursor();
                while (conns.hasCurrent()) {
                    Arc conn = conns.getArc();
                    Node2 child = conn.getOther(prn);
                    nodeData.contextOf(child);
                    PathView cdd = nodeData.getArcState(conn);

                    // Edges whose arc state has type 6 stay on the port holder.
                    if (cdd.type() != 6) {
                        NestingTreeNode pnode = getNodeInfo(nd.getSource());
                        parent = pnode.node;

                        if (conn.target() == prn) {
                            LinkedNodeList points = graph.getEdgePointListWithEnds(conn);
                            Rectangle2D pr = pnode.bounds;
                            clipPath(points, false, true, new ClipRect(pr
                                            .getX(), pr.getY(),
                                            pr.getWidth(), pr
                                                    .getHeight()));
                            graph.reconnectEdge(conn, conn.source(), parent);
                            graph.setEdgePoints(conn, points);
                        } else if (conn.source() == prn) {
                            LinkedNodeList points = graph.getEdgePointListWithEnds(conn);
                            Rectangle2D pr = pnode.bounds;
                            graph.reconnectEdge(conn, parent, conn.target());
                            clipPath(points, true, false, new ClipRect(pr
                                            .getX(), pr.getY(),
                                            pr.getWidth(), pr
                                                    .getHeight()));
                            graph.setEdgePoints(conn, points);
                        }
                    }
                    conns.moveNext();
                }
            }
            cursor.moveNext();
        }
    }

    /**
     * Lets the state compute spacing for every run in the list.
     */
    final void updateRoutes(ChainList rl) {
        if (!isEnabled()) {
            return;
        }
        for (int i = 0; i < rl.size(); i++) {
            state.computeSpacing(rl.get(i), graph);
        }
    }

    // cut the path where it enters or leaves the clip rectangle.
    private void clipPath(LinkedNodeList points, boolean src, boolean tgt,
            ClipRect clip) {
        // Paths of fewer than two points are left as they are.
        if (points.size() < 2)
            return;
        // Built from the points before any are removed, so the path can be put back at the end.
        LinkedNodeList original = new LinkedNodeList(points.cursor());

        // Example with a clip of x 0 to 100 and y 0 to 50: (50, 25), (60, 40), (150, 40), (200,
        // 80) loses its first two points and gains (100, 40) at the front.
        if (src) {
            PathPoint lastInside = null;
            PathPoint firstOutside = null;
            while (!points.isEmpty()) {
                if (!clip.contains((PathPoint) points.firstValue())) {
                    firstOutside = (PathPoint) points.firstValue();
                    break;
                }
                lastInside = (PathPoint) points.pollFirst();
            }
            if (lastInside != null) {
                // If every point was inside, firstOutside stays null, clampPoint returns null and
                // null is pushed to the front.
                points.pushFront(clampPoint(lastInside, firstOutside, clip));
            }
        }
        // Same trimming from the back of the path for the target end.
        if (tgt) {
            PathPoint lastInside = null;
            PathPoint firstOutside = null;
            while (!points.isEmpty()) {
                if (!clip.contains((PathPoint) points.lastValue())) {
                    firstOutside = (PathPoint) points.lastValue();
                    break;
                }
                lastInside = (PathPoint) points.pollLast();
            }
            if (lastInside != null) {
                points.addLast(clampPoint(lastInside, firstOutside, clip));
            }
        }
        // restore the original path if too few points are left
        if (points.size() < 2) {
            // Restores the path when clipping left fewer than two points, so an edge never ends up
            // without a segment.
            points.clear();
            points.appendList(original);
        }
    }

    /**
     * Starts from the inside point and moves each coordinate onto the clip edge that the outside
     * point lies beyond; a coordinate within range keeps the inside value. Returns null when
     * either point is null.
     */
    private static PathPoint clampPoint(PathPoint inside, PathPoint out, ClipRect clip) {
        if (inside != null && out != null) {
            double x = inside.getX();
            double y = inside.getY();
            if (out.x < clip.getX()) {
                x = clip.getX();
            } else if (out.x > clip.getX() + clip.getWidth()) {
                x = clip.getX() + clip.getWidth();
            }
            if (out.y < clip.getY()) {
                y = clip.getY();
            } else if (out.y > clip.getY() + clip.getHeight()) {
                y = clip.getY() + clip.getHeight();
            }
            return new PathPoint(x, y);
        }
        return null;
    }

    /**
     * For runs of type 1, gives each kind-1 or kind-4 node the group of the node just before it;
     * if any such run exists, rebuilds all group levels and stores each node's position in its run
     * as its lane.
     */
    public final void assignTracks(ChainList rl) {
        if (!isEnabled()) {
            return;
        }
        boolean found = false;
        ChainRun pruns;
        ListEntry cell;
        NestingTreeNode pnode;
        for (int i = 0; i < rl.size(); i++) {
            pruns = rl.get(i);
            if (pruns.type() != 1)
                continue;
            found = true;
            // The first node of each run is attached to the root group.
            pnode = state;
            Node2 prn;
            LabelHolder nd;

            cell = pruns.nodes().headNode();
            while (cell != null) {
                prn = (Node2) cell.value();

                nd = (LabelHolder) nodeData.contextOf(prn);
                if (nd.getKind() == 1 || nd.getKind() == 4) {
                    nd.addEdge(pnode.node);
                    pnode.addChild(prn);
                }
                // Updated after every node, so the next node is tied to the group of this one.
                pnode = getNodeInfo(nd.getSource());
                cell = cell.next();
            }
        }
        if (found) {
            // rebuild the row lists of all node infos
            if (isEnabled()) {
                PassState p = state;
                LayoutContext ld = nodeData;
                for (int i = 0; i < p.infos.size(); i++) {
                    NestingTreeNode info = (NestingTreeNode) p.infos.get(i);
                    int lo = info.minRank.index();
                    int hi = info.maxRank.index();
                    // One level per layer of the range. Example: a group over runs 2 to 5 gets
                    // four levels.
                    info.levelNodes = new Level[hi - lo + 1];
                    for (int k = lo; k <= hi; k++) {
                        info.levelNodes[k - lo] = new Level();
                    }
                }
                for (int i = 0; i < rl.size(); i++) {
                    ChainRun rs = rl.get(i);
                    for (ListEntry nc = rs.nodes().headNode(); nc != null; nc = nc.next()) {
                        Node2 prn = (Node2) nc.value();
                        NestingTreeNode info = p.infoOf(prn);
                        info.levelAt(i).add(prn);
                        // A kind-12 holder also places its group in the parent's level, so a
                        // nested group is listed in each layer where its left holder appears.
                        if (ld.contextOf(prn).getKind() == 12) {
                            p.parentOf(info).levelAt(i).add(info);
                        }
                    }
                }
            }
            // store the position of each node within its run
            if (isEnabled()) {
                for (int i = 0; i < rl.size(); i++) {
                    ChainRun rs = rl.get(i);
                    int track = 0;
                    ListEntry nc = rs.nodes().headNode();
                    while (nc != null) {
                        Node2 prn = (Node2) nc.value();
                        NodeState nd = nodeData.contextOf(prn);
                        // Lanes count from zero in run order; nodes without label data still take
                        // up a lane number.
                        if (nd instanceof LabelHolder) {
                            ((LabelHolder) nd).setLane(track);
                        }
                        nc = nc.next();
                        track++;
                    }
                }
            }
        }
    }

    /**
     * Kinds 12 and 13 are the port holders throughout this class; unlike most methods this does
     * not check isEnabled.
     */
    final boolean isPortNode(Node2 prn) {
        byte kind = nodeData.contextOf(prn).getKind();
        if (kind != 12 && kind != 13)
            return false;
        return true;
    }

    /**
     * Measures the gap between the top and bottom group borders after the groups' placements are
     * added to copies of the envelopes, and shifts the chain when the gap is below h0.
     */
    public final double adjustSlack(TimelineLayout slackchain, double h0, double h1) {
        if (isEnabled()) {
            Iterator entries;
            LayoutItem sm;
            // Copies, so the placements below do not alter the slack chain's own envelopes.
            BorderProfile alone = slackchain.getUpperEnvelope().copy();
            double posx0;
            double posx1;

            BorderProfile dist = slackchain.getLowerEnvelope().copy();
            alone.gapTo(dist);
            for (entries = slackchain.itemIterator(); entries.hasNext();) {
                sm = (LayoutItem) entries.next();
                if (!(sm.key instanceof NestingTreeNode))
                    continue;
                // Side 0 marks the group's lower edge, at position plus originY; the other side
                // marks its top, at position minus originX.
                if (sm.side == 0) {
                    posx1 = slackchain.positionOf(sm.key) + ((NestingTreeNode) sm.key).originY;
                    alone.placeAlong(sm.start, sm.end, posx1);
                } else {
                    posx0 = slackchain.positionOf(sm.key) - ((NestingTreeNode) sm.key).originX;
                    dist.placeAt(sm.start, sm.end, posx0);
                }
            }
            double spacing = alone.gapTo(dist);
            // Example: h0 20 and a gap of 12 shift the chain by 8 and return h1 plus 8; otherwise
            // h1 is returned unchanged.
            if (spacing < h0) {
                double slack = (h0 - spacing);
                slackchain.shift(slack);
                h1 += slack;
            }
        }
        return h1;
    }

    /**
     * Null when disabled or when prn has no info of its own.
     */
    final NestingTreeNode getNodeInfo(Node2 prn) {
        if (!isEnabled())
            return null;
        return (NestingTreeNode) state.infoMap.get(prn);
    }

    /**
     * True only when the state is active and nothing is registered under PropertyKeys.ENABLED.
     */
    public final boolean isEnabled() {
        return state.active
                && !(graph.lookup(PropertyKeys.ENABLED) != null);
    }

    // returns the nodes directly contained in the group of prn.
    public final TreeList getNeighbors(Node2 prn) {
        // Null when disabled; prn must have its own info, or the loop below has no info to read.
        if (!isEnabled())
            return null;
        NestingTreeNode pn0 = getNodeInfo(prn);
        TreeList res = new TreeList();
        // Children are either plain nodes or nested infos; infos are replaced by their group node.
        for (Object o : pn0.getChildren()) {
            if (o instanceof Node2) {
                res.add(o);
            } else
                res.add(((NestingTreeNode) o).node);
        }
        return res;
    }

    /**
     * Returns the node of the info the state holds for prn; it does not check isEnabled.
     */
    public final Node2 getParent(Node2 prn) {
        return state.infoOf(prn).node;
    }

    /**
     * Walks up from the child's parent until parent or null is reached. Example: with a in G and G
     * in H, isAncestor(a, H) steps from G to H and returns true; a null parent makes the walk
     * return true at the top.
     */
    public final boolean isAncestor(Node2 child, Node2 parent) {
        Node2 n = getParent(child);
        while (parent != n && n != null)
            n = getParent(n);
        if (n == parent)
            return true;
        return false;
    }

}
