/*
 * Keeps a list of collected loop arcs and, per tail node, a ForwardingLayeredGraphView holding
 * that node's loop arcs and side tracks. addEdges fills the list and unmarks those arcs,
 * clearUnlocked marks them all again, and applyOffsets shifts the bends of the marked ones.
 * layoutEdges routes only nodes that already have a view in segmentMap, which assignTracks
 * creates, so assignTracks runs first. The static side resolvers and gap accessors are shared with
 * HorizontalSideFunction, VerticalSideFunction, ValueFunction and the min/max providers.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes the arcs for which isLoop() holds, grouping them per tail node in a ForwardingLayeredGraphView and
 * placing their end points on that node's sides before the bends are laid out.
 */
final class TrackRouter {
    
    /**
     * clearUnlocked, assignTracks and applyOffsets each walk this list from its head.
     */
    private ArcIterable edges;
    /**
     * Passed to LoopArcRouter, and the fallback for MinXFunction, MaxXFunction and ValueFunction.
     */
    private double horizontalGap = 15.0;
    /**
     * Passed to LoopArcRouter, and the fallback for MaxYFunction.
     */
    private double verticalGap = 10.0;
    /**
     * Node to ForwardingLayeredGraphView, created lazily; after assignTracks only tail nodes of collected arcs
     * have an entry.
     */
    private Map segmentMap = new HashMap();
    
    public TrackRouter() {
        this.edges = new ArcIterable();
    }
    
    /**
     * Collects every arc whose isLoop() holds and clears its mark first, so right after this call
     * all collected arcs are unmarked.
     */
    public final void addEdges(LayoutGraph delegator) {
        ArcCursorSource arcCursor = delegator.arcCursor();
        while (arcCursor.hasNext()) {
            Arc arc;
            if ((arc = arcCursor.getArc()).isLoop()) {
                if (delegator.isMarked(arc)) {
                    delegator.unmark(arc);
                }
                this.edges.add(arc);
            }
            arcCursor.advance();
        }
    }
    
    /**
     * Marks each collected arc, whatever addEdges did to it; applyOffsets acts only on marked
     * arcs.
     */
    public final void clearUnlocked(LayoutGraph delegator) {
        ListCell link = this.edges.headNode();
        while (link != null) {
            Arc arc = (Arc)link.getValue();
            if (!delegator.isMarked(arc)) {
                delegator.mark(arc);
            }
            link = link.next();
        }
    }
    
    /**
     * The view wraps a NodeBoxView over the box the node has on the first request, and later calls
     * return that same view.
     */
    public final ForwardingLayeredGraphView getOrCreateSegment(LayoutGraph graph, Node2 node) {
        ForwardingLayeredGraphView segmentSet;
        if ((segmentSet = (ForwardingLayeredGraphView)this.segmentMap.get(node)) == null) {
            segmentSet = new ForwardingLayeredGraphView(new NodeBoxView(graph.lookupNodeBox(node)));
            this.segmentMap.put(node, segmentSet);
        }
        return segmentSet;
    }
    
    /**
     * True once getOrCreateSegment has run for the node, even if its view holds no arcs.
     */
    public final boolean containsSegment(Node2 node) {
        return this.segmentMap.containsKey(node);
    }
    
    /**
     * Registers each loop arc with its tail's ForwardingLayeredGraphView and adds it to the side tracks its ends
     * use. The arc is marked while processed and its earlier mark state is restored, so the
     * caller's marks survive.
     */
    public final void assignTracks(LayoutGraph graph, LayoutContext edgeMapper) {
        ListCell link = this.edges.headNode();
        while (link != null) {
            Arc arc = (Arc)link.getValue();
            boolean wasMarked;
            if (!(wasMarked = graph.isMarked(arc))) {
                graph.mark(arc);
            }
            ForwardingLayeredGraphView segmentSet = this.getOrCreateSegment(graph, arc.getTail());
            segmentSet.setEdge(arc);
            // The source end goes through the horizontal resolver and the target end through the
            // vertical one. When neither placement is given, they default to NORTH and WEST.
            PortPlacement sourcePlacement = TrackRouter.resolveHorizontalSide(edgeMapper, arc);
            PortPlacement targetPlacement = TrackRouter.resolveVerticalSide(edgeMapper, arc);
            boolean hasSourceSide = !sourcePlacement.isUnset();
            boolean hasTargetSide = !targetPlacement.isUnset();
            // Before comparing, the source side is rotated by 2 and the target side by 0. For
            // example, sourceSide 3 and targetSide 1 give (1 + 4 - 3) & 3 = 2 turns, and the mask
            // keeps turns within 0 to 3.
            int sourceSide = Sides.rotate(sourcePlacement.getSide(), 2);
            int targetSide = Sides.rotate(targetPlacement.getSide(), 0);
            // number of quarter turns from the source side to the target side
            int turns = targetSide + 4 - sourceSide & 3;
            // An end whose placement isNone gets no track; an arc with both ends None is set on
            // the ForwardingLayeredGraphView but on no side.
            if (hasSourceSide || hasTargetSide) {
                if (hasSourceSide) {
                    // For the source end, 0 turns picks the track before its side, 1 or 2 the
                    // track after, and 3 the side's own track. The target switch below uses
                    // before, at and after instead, and layoutEdges repeats both tables, so all
                    // three must change together.
                    switch (turns) {
                        case 0: {
                            segmentSet.getNodeBefore(sourceSide).addEdge(arc);
                            break;
                        }
                        case 1: 
                        case 2: {
                            segmentSet.getNodeAfter(sourceSide).addEdge(arc);
                            break;
                        }
                        case 3: {
                            segmentSet.getNodeAt(sourceSide).addEdge(arc);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                if (hasTargetSide) {
                    switch (turns) {
                        case 0: {
                            segmentSet.getNodeBefore(targetSide).addEdge(arc);
                            break;
                        }
                        case 1: 
                        case 2: {
                            segmentSet.getNodeAt(targetSide).addEdge(arc);
                            break;
                        }
                        case 3: {
                            segmentSet.getNodeAfter(targetSide).addEdge(arc);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
            if (!wasMarked) {
                graph.unmark(arc);
            }
            link = link.next();
        }
    }
    
    /**
     * Places the end points of each node's loop arcs layer by layer, lets LoopArcRouter route
     * them, then records every resulting segment in the node's port offsets. The four providers
     * exist only during this call.
     */
    public final void layoutEdges(LayoutGraph graph, ChainList layers, LayoutContext edgeMapper) {
        HorizontalSideFunction horizontalSideFunction = new HorizontalSideFunction(this, graph, edgeMapper);
        VerticalSideFunction verticalSideFunction = new VerticalSideFunction(this, graph, edgeMapper);
        MinXFunction minXFunction = new MinXFunction(this, edgeMapper);
        MaxXFunction maxXFunction = new MaxXFunction(this, edgeMapper);
        MaxYFunction maxYFunction = new MaxYFunction(this, edgeMapper);
        ValueFunction valueFunction = new ValueFunction(this, edgeMapper);
        // These four are registered on the graph under LoopArcRouter's keys and removed in the
        // finally block even if routing throws. The two side functions are passed to layoutNode
        // directly.
        graph.register(LoopArcRouter.MAX_Y_KEY, maxYFunction);
        graph.register(LoopArcRouter.MAX_X_KEY, maxXFunction);
        graph.register(LoopArcRouter.VALUE_KEY, valueFunction);
        graph.register(LoopArcRouter.MIN_X_KEY, minXFunction);
        try {
            // Reused for every node: each routed node refills all four slots before use, so
            // profiles from an earlier node never carry over.
            BorderProfile[] portOffsets = new BorderProfile[4];
            LoopArcRouter sideCalculator = new LoopArcRouter(this.horizontalGap, this.verticalGap);
            // One comparator orders the arcs of every view before their end points are placed.
            LoopArcTurnComparator comparator = new LoopArcTurnComparator(graph, edgeMapper);
            for (int n = 0; n < layers.size(); ++n) {
                Layer layer = layers.get(n);
                for (ListCell link = layer.nodes().headNode(); link != null; link = link.next()) {
                    Node2 node = (Node2)link.getValue();
                    NodeBox nodeSize = graph.lookupNodeBox(node);
                    // Nodes without loop arcs never got a ForwardingLayeredGraphView; checking first keeps
                    // getOrCreateSegment from creating empty ones.
                    if (!this.containsSegment(node)) continue;
                    ForwardingLayeredGraphView segmentSet = this.getOrCreateSegment(graph, node);
                    segmentSet.getEdges().sortBy(comparator);
                    // Empty views are skipped before the node is shrunk, so their nodes keep their
                    // size without needing a restore.
                    if (segmentSet.getEdges().size() <= 0) continue;
                    double width = nodeSize.getWidth();
                    double height = nodeSize.getHeight();
                    // route relative to the node, then put the node back
                    nodeSize.setSize(0.0, 0.0);
                    NodeState portInfo;
                    // Kind-0 nodes get one BorderProfile per side, built from the zero-size box.
                    // For any other kind all four slots stay null, and adjustSegment records
                    // nothing.
                    if ((portInfo = edgeMapper.contextOf(node)).getKind() == 0) {
                        for (int i = 0; i < 4; ++i) {
                            portOffsets[i] = portInfo.getLabelAt(i, nodeSize);
                        }
                    } else {
                        for (int i = 0; i < 4; ++i) {
                            portOffsets[i] = null;
                        }
                    }
                    for (ListCell link2 = segmentSet.getStart(); link2 != null; link2 = link2.next()) {
                        Arc arc2 = (Arc)link2.getValue();
                        boolean wasMarked;
                        // Same temporary mark as in assignTracks, undone once both ends are
                        // placed.
                        if (!(wasMarked = graph.isMarked(arc2))) {
                            graph.mark(arc2);
                        }
                        PortPlacement sourcePlacement = TrackRouter.resolveHorizontalSide(edgeMapper, arc2);
                        PortPlacement targetPlacement = TrackRouter.resolveVerticalSide(edgeMapper, arc2);
                        int sourceSide = Sides.rotate(sourcePlacement.getSide(), 2);
                        int targetSide = Sides.rotate(targetPlacement.getSide(), 0);
                        YPoint edgePoint = null;
                        YPoint edgePoint2 = null;
                        int turns = targetSide + 4 - sourceSide & 3;
                        Side pointAt;
                        // An unset placement leaves that end's absolute point untouched. A set one
                        // reads its point from the same track choice assignTracks made for that
                        // end.
                        if (!sourcePlacement.isUnset()) {
                            switch (turns) {
                                case 0: {
                                    edgePoint = (pointAt = segmentSet.getNodeBefore(sourceSide)).pointAt(pointAt.coordinate(), 0.0);
                                    break;
                                }
                                case 1: 
                                case 2: {
                                    edgePoint = (pointAt = segmentSet.getNodeAfter(sourceSide)).pointAt(pointAt.coordinate(), 0.0);
                                    break;
                                }
                                case 3: {
                                    edgePoint = (pointAt = segmentSet.getNodeAt(sourceSide)).pointAt(pointAt.coordinate(), 0.0);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            graph.setAbsoluteSourcePoint(arc2, edgePoint);
                        }
                        if (!targetPlacement.isUnset()) {
                            switch (turns) {
                                case 0: {
                                    edgePoint2 = (pointAt = segmentSet.getNodeBefore(targetSide)).pointAt(pointAt.coordinate(), 0.0);
                                    break;
                                }
                                case 1: 
                                case 2: {
                                    edgePoint2 = (pointAt = segmentSet.getNodeAt(targetSide)).pointAt(pointAt.coordinate(), 0.0);
                                    break;
                                }
                                case 3: {
                                    edgePoint2 = (pointAt = segmentSet.getNodeAfter(targetSide)).pointAt(pointAt.coordinate(), 0.0);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            graph.setAbsoluteTargetPoint(arc2, edgePoint2);
                        }
                        if (!wasMarked) {
                            graph.unmark(arc2);
                        }
                    }
                    sideCalculator.layoutNode(graph, node, segmentSet.getStart(), horizontalSideFunction, verticalSideFunction, portOffsets);
                    // Feeds each straight piece of every routed arc to the profiles: source to
                    // first bend, bend to bend, then last bend to target. An arc with two bends
                    // gives three pieces, and one with none gives a single piece.
                    for (ListCell link2 = segmentSet.getStart(); link2 != null; link2 = link2.next()) {
                        Arc arc2 = (Arc)link2.getValue();
                        EdgeBends edgeBends = graph.lookupEdgeBends(arc2);
                        YPoint edgePoint3 = graph.getAbsoluteSourcePoint(arc2);
                        for (int i = 0; i < edgeBends.size(); ++i) {
                            YPoint point = edgeBends.getPoint(i);
                            TrackRouter.adjustSegment(portOffsets, edgePoint3, point);
                            edgePoint3 = point;
                        }
                        TrackRouter.adjustSegment(portOffsets, edgePoint3, graph.getAbsoluteTargetPoint(arc2));
                    }
                    nodeSize.setSize(width, height);
                }
            }
        }
        finally {
            graph.remove(LoopArcRouter.MAX_Y_KEY);
            graph.remove(LoopArcRouter.MAX_X_KEY);
            graph.remove(LoopArcRouter.VALUE_KEY);
            graph.remove(LoopArcRouter.MIN_X_KEY);
        }
    }
    
    /**
     * Files a segment in the profiles by its longer extent. A segment wider than tall goes to
     * slots 0 and 2 at its low and high y, any other to slots 3 and 1 at its low and high x. For
     * example, (0,0) to (10,3) is horizontal, so slot 0 gets placeAt(0, 10, 0) and slot 2 gets
     * placeAlong(0, 10, 3).
     */
    private static final void adjustSegment(BorderProfile[] portOffsets, YPoint from, YPoint to) {
        double minX = Math.min(from.xCoord, to.xCoord);
        double maxX = Math.max(from.xCoord, to.xCoord);
        double minY = Math.min(from.yCoord, to.yCoord);
        double maxY = Math.max(from.yCoord, to.yCoord);
        // Equal extents, including a zero-length segment, take the vertical branch.
        if (maxX - minX > maxY - minY) {
            if (portOffsets[0] != null) {
                portOffsets[0].placeAt(minX, maxX, minY);
            }
            if (portOffsets[2] != null) {
                portOffsets[2].placeAlong(minX, maxX, maxY);
            }
        } else {
            if (portOffsets[3] != null) {
                portOffsets[3].placeAt(minY, maxY, minX);
            }
            if (portOffsets[1] != null) {
                portOffsets[1].placeAlong(minY, maxY, maxX);
            }
        }
    }
    
    /**
     * Shifts each bend of every marked collected arc by its tail node's width and height; source
     * and target points are not moved. For example, a bend at (5, -8) on a 30 by 20 tail becomes
     * (35, 12).
     */
    public final void applyOffsets(LayoutGraph delegator) {
        ListCell link = this.edges.headNode();
        while (link != null) {
            Arc arc = (Arc)link.getValue();
            if (delegator.isMarked(arc)) {
                EdgeBends edgeBends = delegator.lookupEdgeBends(arc);
                NodeSize nodeSize = delegator.lookupNodeBox(arc.getTail());
                double width = nodeSize.getWidth();
                double height = nodeSize.getHeight();
                int n = 0;
                while (n < edgeBends.size()) {
                    YPoint edgePoint = edgeBends.getPoint(n);
                    edgeBends.setPoint(n, edgePoint.xCoord + width, edgePoint.yCoord + height);
                    ++n;
                }
            }
            link = link.next();
        }
    }
    
    /**
     * Returns the arc's own source placement when set. Otherwise it derives one from the target
     * placement (top gives WEST, right NORTH, bottom EAST, left SOUTH), or returns NORTH when
     * neither is set.
     */
    static final PortPlacement resolveHorizontalSide(LayoutContext edgeMapper, Arc arc) {
        PortPlacement result;
        if ((result = edgeMapper.edgeSpecOf(arc).sourcePlacement()) == null || result.isUnset()) {
            PortPlacement otherPlacement;
            if ((otherPlacement = edgeMapper.edgeSpecOf(arc).targetPlacement()) == null || otherPlacement.isUnset()) {
                return PortPlacement.of(PortPlacement.NORTH);
            }
            if (otherPlacement.isTop()) {
                return PortPlacement.of(PortPlacement.WEST);
            }
            if (otherPlacement.isRight()) {
                return PortPlacement.of(PortPlacement.NORTH);
            }
            if (otherPlacement.isBottom()) {
                return PortPlacement.of(PortPlacement.EAST);
            }
            if (otherPlacement.isLeft()) {
                return PortPlacement.of(PortPlacement.SOUTH);
            }
        }
        // A target placement on none of the four sides falls through, and the null or unset source
        // placement is returned.
        return result;
    }
    
    /**
     * Target-end counterpart: the arc's own target placement when set, otherwise the same mapping
     * applied to the source placement, or WEST when neither is set.
     */
    static final PortPlacement resolveVerticalSide(LayoutContext edgeMapper, Arc arc) {
        PortPlacement result;
        if ((result = edgeMapper.edgeSpecOf(arc).targetPlacement()) == null || result.isUnset()) {
            PortPlacement otherPlacement;
            if ((otherPlacement = edgeMapper.edgeSpecOf(arc).sourcePlacement()) == null || otherPlacement.isUnset()) {
                return PortPlacement.of(PortPlacement.WEST);
            }
            if (otherPlacement.isTop()) {
                return PortPlacement.of(PortPlacement.WEST);
            }
            if (otherPlacement.isRight()) {
                return PortPlacement.of(PortPlacement.NORTH);
            }
            if (otherPlacement.isBottom()) {
                return PortPlacement.of(PortPlacement.EAST);
            }
            if (otherPlacement.isLeft()) {
                return PortPlacement.of(PortPlacement.SOUTH);
            }
        }
        // As above, a source placement on none of the four sides falls through, and the null or
        // unset target placement is returned.
        return result;
    }
    
    /**
     * These static accessors let the provider classes read the gaps of the router they were built
     * with.
     */
    static double getHorizontalGap(TrackRouter trackRouter) {
        return trackRouter.horizontalGap;
    }
    
    static double getVerticalGap(TrackRouter trackRouter) {
        return trackRouter.verticalGap;
    }
}
