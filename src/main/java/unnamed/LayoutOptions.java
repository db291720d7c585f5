package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layered (hierarchic) layout of a layout graph. Its steps: the layerer (run through
 * {@link GroupingLayouter}) puts every node into a layer so that edges run from a layer to a
 * later one where the graph allows it; edges that span several layers get a bend node in every
 * layer between; {@link CrossingMinimizer} orders the nodes of each layer to cut down edge
 * crossings; {@link SpacingOptimizer} places them, the gaps between neighbours coming from
 * {@link CompositeLayout}, the layers {@link LayeredLayoutSettings#getSpacing()} apart; the edges are
 * routed through their bend nodes. Group nodes (see {@link LayerKeys}) are laid round their members afterwards.
 * The stages of the filter pipeline (self loops, parallel edges, orientation, components, labels)
 * run around this.
 */
public final class LayoutOptions extends YFilterPipeline
{
    /**
     * Node or edge to a hint of the {@link OffsetProvider}: when laying out from the current
     * drawing, the hinted elements are placed anew and the others keep their relative places.
     */
    public static final Object NODE_LOCATIONS_KEY = TopologicalLayerer.HINTS_KEY;

    /** Distance between the edges that leave or enter one side of a node. */
    private static final double PORT_SPACING = 10;

    private final LayeredLayoutSettings settings = new LayeredLayoutSettings();
    /**
     * Shares the settings object, so a new layer distance reaches the offset provider too.
     */
    private final OffsetProvider offsetProvider = new OffsetProvider(settings);
    private final TopologicalLayerer defaultLayerer = new TopologicalLayerer();
    /**
     * setDirectionMode configures defaultLayerer only, so it has effect while no other layerer is
     * set.
     */
    private LayerProcessor layerer = defaultLayerer;
    private final LayoutPhase sequencer = new CrossingMinimizer();
    private final SpacingOptimizer placer = new SpacingOptimizer();
    /** Layers each group on its own (see GroupingLayouter) with the layerer. */
    private final LayoutStrategy strategy = new LayoutStrategy(SweepContext.ALIGN_START);
    private final PairCostModel distances = new CompositeLayout();
    /** The groups of the graph being laid out, while process runs; null without groups. */
    private LayerKeys groupsOfRun;
    /**
     * 0 (top to bottom) by default; it picks the mirror bit in layoutLayers.
     */
    private byte orientation = 0;
    private byte mirrorMode = 0;
    private boolean orthogonal = true;

    public LayoutOptions()
    {
    }

    public final LayeredLayoutSettings getSettings()
    {
        return settings;
    }

    /** The node placer. */
    public final LayoutParameter getParameter()
    {
        return placer;
    }

    public final OffsetProvider getOffsetProvider()
    {
        return offsetProvider;
    }

    public final LayerProcessor getLayerer()
    {
        return layerer;
    }

    public final void setLayerer(LayerProcessor layerer)
    {
        // null is refused, so process always has a layerer.
        if (layerer == null)
            throw new IllegalArgumentException("No layerer");
        this.layerer = layerer;
    }

    /** 0 top to bottom, 1 left to right, 2 bottom to top, 3 right to left. */
    public final void setOrientationCode(byte code)
    {
        if (code < 0 || code > 3)
            throw new IllegalArgumentException("Unknown orientation: " + code);
        orientation = code;
        // Also handed to the orientation stage of the pipeline.
        setOrientationLayouterValue(code);
    }

    /** 0 lays out from the current drawing (see {@link #NODE_LOCATIONS_KEY}), 1 from scratch. */
    public final void setDirectionMode(byte mode)
    {
        if (mode != 0 && mode != 1)
            throw new IllegalArgumentException("Unknown mode: " + mode);
        defaultLayerer.setFromSketch(mode == 0);
    }

    /**
     * Mirror mask: bit (1 &lt;&lt; orientation) set mirrors the order within the layers for that
     * orientation.
     */
    public final void setMirrorMode(byte mask)
    {
        // Only bits 0 to 3 are read. Example: orientation 1 with mask 2 mirrors, mask 1 does not.
        mirrorMode = mask;
    }

    /** true routes edges with horizontal and vertical segments only, false as straight lines through their bends. */
    public final void setFlag(boolean orthogonal)
    {
        this.orthogonal = orthogonal;
    }

    /** Runs the whole layout with its pipeline stages. */
    public final void apply(LayoutGraph graph)
    {
        layout(graph);
    }

    protected final void process(LayoutGraph graph)
    {
        // An empty graph is left as it is, groups included.
        if (graph.nodeCount() == 0)
            return;
        // Group nodes with members are left out of the layers (the grouping support hides them)
        // and put round their members at the end.
        LayerKeys groups = LayerKeys.isEmpty(graph) ? null : new LayerKeys(graph);
        List hiddenGroups = new ArrayList();
        List hiddenArcs = new ArrayList();
        if (groups != null)
        {
            Node2[] nodes = graph.getNodes();
            for (int i = 0; i < nodes.length; i++)
            {
                // Groups without members stay in the layers like ordinary nodes.
                if (groups.contains(nodes[i]) && groups.childrenOf(nodes[i]).size() > 0)
                    hiddenGroups.add(nodes[i]);
            }
        }
        // Self loops have no place in layers; the self loop stage routes them when it runs.
        Arc[] arcs = graph.getArcs();
        for (int i = 0; i < arcs.length; i++)
        {
            if (arcs[i].getTail() == arcs[i].getHead())
            {
                // Put back in the finally block, even when a stage throws; they get no points from
                // this run.
                graph.removeArc(arcs[i]);
                hiddenArcs.add(arcs[i]);
            }
        }
        // Read by groupsOf, groupShifts and the choice of distances; cleared in the finally block.
        groupsOfRun = groups;
        try
        {
            if (graph.nodeCount() > 0)
                layoutLayered(graph);
        }
        finally
        {
            groupsOfRun = null;
            for (int i = 0; i < hiddenArcs.size(); i++)
                graph.reinsertArc((Arc) hiddenArcs.get(i));
        }
        // Runs only when the layered steps finished, after the self loops are back.
        if (groups != null)
        {
            placeGroups(graph, groups, hiddenGroups);
            groups.dispose();
        }
    }

    private void layoutLayered(LayoutGraph graph)
    {
        // The layout data of the nodes and arcs that the stages read: every node is a free node
        // of kind 0, centered in its layer; bend nodes are of kind 1.
        ValueAccessor nodeData = graph.createNodeMap();
        ValueAccessor arcData = graph.createNodeMap();
        LayoutContext context = new LayoutContext(nodeData, arcData);
        for (TreeCursor c = graph.nodeCursor(); c.hasCurrent(); c.moveNext())
            nodeData.setValue(c.tree(), new PortNode(new NodeMetric((byte) 0, 0.5, 0), null, null));
        // The grouping support hides the groups with members while the stages run; the layerer
        // lays each group's members out on their own (see GroupingLayouter).
        final LayoutPass grouping = new LayoutPass(graph, context);
        // The lookup gives the same LayoutPass for every key; it is removed only after dispose.
        graph.register("groupingSupport", new AbstractValueMapping()
        {
            public Object getValue(Object key)
            {
                return grouping;
            }
        });
        grouping.initialize();
        try
        {
            ChainList layers = new ChainList();
            // The strategy wraps the layerer so that each group is layered on its own.
            strategy.createLayerer(layerer, null, null).process(graph, layers, context);
            // The later stages keep no group order of their own: the groups are laid round
            // their members afterwards.
            graph.register(PropertyKeys.ENABLED, GraphTraverser.forMap(new HashMap()));
            layoutLayers(graph, layers, context, nodeData, arcData);
        }
        finally
        {
            graph.remove(PropertyKeys.ENABLED);
            grouping.dispose();
            graph.remove("groupingSupport");
        }
    }

    /** Splits the long arcs, orders and places the layers and routes the arcs. */
    private void layoutLayers(LayoutGraph graph, ChainList layers, LayoutContext context, ValueAccessor nodeData,
        ValueAccessor arcData)
    {
        Map layerOf = new HashMap();
        // Every node's layout data learns its layer; layerOf gives the layer index.
        for (int i = 0; i < layers.size(); i++)
            for (ListCell c = layers.get(i).nodes().headNode(); c != null; c = c.next())
            {
                layerOf.put(c.value(), new Integer(i));
                ((AbstractLayoutNode) nodeData.getValue(c.value())).setLayer(layers.get(i));
            }
        Node2[] nodes = graph.getNodes();
        for (int i = 0; i < nodes.length; i++)
        {
            // Checked here because layerOf is unboxed for every arc end below.
            if (!layerOf.containsKey(nodes[i]))
                throw new IllegalStateException("The layerer left a node out of the layers");
        }

        // Long edges are split at a bend node in every layer they cross; edges whose head lies
        // in an earlier layer are split the other way round.
        Arc[] arcs = graph.getArcs();
        Map chains = new HashMap();
        List bendNodes = new ArrayList();
        List bendArcs = new ArrayList();
        // While the layers are ordered and placed, every arc runs from a layer to the next:
        // arcs to an earlier layer are turned round, arcs within one layer are taken out.
        List turnedArcs = new ArrayList();
        List flatArcs = new ArrayList();
        // Example: an arc from layer 1 to layer 4 gives the chain tail, bend in 2, bend in 3, head
        // and three part arcs. An arc from 3 to 1 gives head, bend in 2, tail.
        for (int i = 0; i < arcs.length; i++)
        {
            Arc arc = arcs[i];
            int from = ((Integer) layerOf.get(arc.getTail())).intValue();
            int to = ((Integer) layerOf.get(arc.getHead())).intValue();
            boolean up = to < from;
            Node2 upper = up ? arc.getHead() : arc.getTail();
            Node2 lower = up ? arc.getTail() : arc.getHead();
            int top = Math.min(from, to);
            int bottom = Math.max(from, to);
            // Length is the span plus 1; an arc within one layer gives length 1.
            Node2[] chain = new Node2[bottom - top + 1];
            chain[0] = upper;
            chain[chain.length - 1] = lower;
            for (int l = top + 1; l < bottom; l++)
            {
                Node2 bend = graph.createNode();
                // Size 0 by 0 marks it as a bend node for isBendNode.
                graph.setSizeCoords(bend, 0, 0);
                EdgeStep bendData = new EdgeStep(arc, null);
                bendData.setLayer(layers.get(l));
                nodeData.setValue(bend, bendData);
                layers.get(l).add(bend);
                bendNodes.add(bend);
                chain[l - top] = bend;
            }
            chains.put(arc, chain);
            // arcs was taken before the loop, so the new part arcs are not visited.
            if (chain.length > 2)
            {
                graph.removeArc(arc);
                for (int k = 0; k + 1 < chain.length; k++)
                {
                    Arc part = graph.createEdge(chain[k], chain[k + 1]);
                    arcData.setValue(part, new EdgeData(arc, up));
                    bendArcs.add(part);
                }
            }
            else if (chain.length == 1)
            {
                graph.removeArc(arc);
                flatArcs.add(arc);
            }
            else
            {
                // An arc between adjacent layers stays; an upward one is turned round and recorded
                // so it can be turned back.
                arcData.setValue(arc, new EdgeData(arc, up));
                if (up)
                {
                    graph.reverseEdge(arc);
                    turnedArcs.add(arc);
                }
            }
        }
        // If a stage throws, the finally block turns the arcs back, removes the bend nodes and
        // reinserts the arcs; the lists are cleared on the normal path so this runs once.
        try
        {
            sequencer.orderLayers(graph, layers, context, null);
            // Mirrored after ordering, before placing, so the placer sees the mirrored order.
            if ((mirrorMode & (1 << orientation)) != 0)
            {
                for (int i = 0; i < layers.size(); i++)
                {
                    TreeList list = layers.get(i).nodes();
                    list.reverse();
                }
            }
            // Positions within and across the layers; the layers then move apart by the
            // layer distance, and further by the insets of the groups that end or begin between
            // two layers; neighbours in different groups keep those insets free as well.
            placer.emit(graph, context, layers);
            double[] groupShift = groupShifts(graph, layers, context);
            for (int i = 0; i < layers.size(); i++)
                for (ListCell c = layers.get(i).nodes().headNode(); c != null; c = c.next())
                {
                    Node2 node = (Node2) c.value();
                    // Example: spacing 40, layer 2, one group inset 15 above gives y + 80 + 15.
                    graph.setCenterCoords(node, graph.getCenterX(node),
                        graph.getCenterY(node) + i * settings.getSpacing() + groupShift[i]);
                }
            // Placed again, with the distances widened by group insets when groups exist.
            placer.emitWithOptions(graph, context, layers, groupsOfRun == null ? distances : new GroupGaps());
            // Turned back before routing, so route sees the real tail and head.
            for (int i = 0; i < turnedArcs.size(); i++)
                graph.reverseEdge((Arc) turnedArcs.get(i));
            // Cleared so the finally block does not turn them again.
            turnedArcs.clear();
            // The chains' point lists are read while the bend nodes still stand.
            double[] bandTop = new double[layers.size()];
            double[] bandBottom = new double[layers.size()];
            for (int i = 0; i < layers.size(); i++)
            {
                bandTop[i] = Double.MAX_VALUE;
                bandBottom[i] = -Double.MAX_VALUE;
                for (ListCell c = layers.get(i).nodes().headNode(); c != null; c = c.next())
                {
                    Node2 node = (Node2) c.value();
                    // Adds the bend nodes to layerOf; route reads the layer of every chain node.
                    layerOf.put(node, new Integer(i));
                    // Top and bottom of each layer's nodes; route turns orthogonal edges halfway
                    // between adjacent bands.
                    bandTop[i] = Math.min(bandTop[i], graph.getY(node));
                    bandBottom[i] = Math.max(bandBottom[i], graph.getY(node) + graph.getHeight(node));
                }
            }
            Map points = new HashMap();
            for (int i = 0; i < arcs.length; i++)
                points.put(arcs[i], route(graph, arcs[i], (Node2[]) chains.get(arcs[i]), layerOf, bandTop, bandBottom));
            // Part arcs go before their bend nodes.
            for (int i = 0; i < bendArcs.size(); i++)
                graph.removeArc((Arc) bendArcs.get(i));
            for (int i = 0; i < bendNodes.size(); i++)
                graph.removeNode((Node2) bendNodes.get(i));
            // Cleared so the finally block does not remove them again.
            bendNodes.clear();
            for (int i = 0; i < arcs.length; i++)
            {
                // Brings back the long and same-layer arcs that were taken out, then sets the
                // points routed above.
                graph.reinsertArc(arcs[i]);
                graph.setEdgePoints(arcs[i], (LinkedNodeList) points.get(arcs[i]));
            }
            // Runs after the points are set, since it reads and changes them.
            spreadPorts(graph, arcs, layerOf);
        }
        finally
        {
            for (int i = 0; i < turnedArcs.size(); i++)
                graph.reverseEdge((Arc) turnedArcs.get(i));
            for (int i = 0; i < bendNodes.size(); i++)
                graph.removeNode((Node2) bendNodes.get(i));
            for (int i = 0; i < arcs.length; i++)
                graph.reinsertArc(arcs[i]);
        }
    }

    /**
     * The points of an edge from its source end to its target end: it leaves the lower side of
     * the upper node and enters the upper side of the lower node, through the centers of its bend
     * nodes; orthogonal routes turn halfway between the layers. An edge within one layer runs
     * above the layer.
     */
    private LinkedNodeList route(LayoutGraph graph, Arc arc, Node2[] chain, Map layerOf, double[] bandTop, double[] bandBottom)
    {
        ArrayList pts = new ArrayList();
        // Same-layer arc: up from the source top to a third of the layer distance above the higher
        // of the two, across, then down. Spacing 40 gives a lift of 13.33.
        if (chain.length == 1)
        {
            Node2 s = arc.getTail(), t = arc.getHead();
            double top = Math.min(graph.getY(s), graph.getY(t));
            double lift = settings.getSpacing() / 3;
            pts.add(new YPoint(graph.getCenterX(s), graph.getY(s)));
            pts.add(new YPoint(graph.getCenterX(s), top - lift));
            pts.add(new YPoint(graph.getCenterX(t), top - lift));
            pts.add(new YPoint(graph.getCenterX(t), graph.getY(t)));
        }
        else
        {
            for (int k = 0; k < chain.length; k++)
            {
                Node2 node = chain[k];
                double cx = graph.getCenterX(node);
                if (k == 0)
                    pts.add(new YPoint(cx, graph.getY(node) + graph.getHeight(node)));
                else
                {
                    YPoint last = (YPoint) pts.get(pts.size() - 1);
                    // Only when x changes: two points at the middle between the previous band's
                    // bottom and this band's top. layer is at least 1 here, since k is at least 1.
                    if (orthogonal && last.xCoord != cx)
                    {
                        int layer = ((Integer) layerOf.get(node)).intValue();
                        double mid = (bandBottom[layer - 1] + bandTop[layer]) / 2;
                        pts.add(new YPoint(last.xCoord, mid));
                        pts.add(new YPoint(cx, mid));
                    }
                    // The last point is on the upper side of the lower node; bends pass through
                    // their centers.
                    if (k == chain.length - 1)
                        pts.add(new YPoint(cx, graph.getY(node)));
                    else
                        pts.add(new YPoint(cx, graph.getCenterY(node)));
                }
            }
            // For an upward arc the chain runs head to tail, so the points are turned into
            // source-to-target order.
            if (chain[0] != arc.getTail())
                java.util.Collections.reverse(pts);
        }
        LinkedNodeList list = new LinkedNodeList();
        for (int i = 0; i < pts.size(); i++)
        {
            YPoint p = (YPoint) pts.get(i);
            // Points that repeat the one before add nothing to the route.
            if (i > 0 && i < pts.size() - 1 && p.equals(pts.get(i - 1)))
                continue;
            list.add(p);
        }
        return list;
    }

    /**
     * Spreads the ends of the edges that meet one side of a node over that side, in the order of
     * the nodes at their other ends, so they do not all meet at one point.
     */
    private void spreadPorts(LayoutGraph graph, Arc[] arcs, Map layerOf)
    {
        Map lowerSide = new HashMap();
        Map upperSide = new HashMap();
        for (int i = 0; i < arcs.length; i++)
        {
            Arc arc = arcs[i];
            int from = ((Integer) layerOf.get(arc.getTail())).intValue();
            int to = ((Integer) layerOf.get(arc.getHead())).intValue();
            // Same-layer arcs keep the points route gave them.
            if (from == to)
                continue;
            boolean up = to < from;
            // A downward arc meets the tail's lower side and the head's upper side; an upward arc
            // the other way round. TRUE marks the source end.
            sideList(up ? upperSide : lowerSide, arc.getTail()).add(new Object[] {arc, Boolean.TRUE});
            sideList(up ? lowerSide : upperSide, arc.getHead()).add(new Object[] {arc, Boolean.FALSE});
        }
        spread(graph, lowerSide);
        spread(graph, upperSide);
    }

    private static List sideList(Map map, Node2 node)
    {
        List list = (List) map.get(node);
        if (list == null)
        {
            list = new ArrayList();
            map.put(node, list);
        }
        return list;
    }

    private static void spread(final LayoutGraph graph, Map sides)
    {
        for (java.util.Iterator it = sides.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            Node2 node = (Node2) entry.getKey();
            List ends = (List) entry.getValue();
            // A single end stays where route put it.
            if (ends.size() < 2)
                continue;
            Object[][] sorted = (Object[][]) ends.toArray(new Object[ends.size()][]);
            // By the x of the next point along the edge, seen from this node.
            final Map key = new HashMap();
            for (int i = 0; i < sorted.length; i++)
            {
                Arc arc = (Arc) sorted[i][0];
                boolean atSource = ((Boolean) sorted[i][1]).booleanValue();
                LinkedNodeList pts = graph.getEdgePointListWithEnds(arc);
                // Index 1 from the source end, size - 2 from the target end; with two points this
                // is the other end.
                YPoint next = (YPoint) (atSource ? pts.get(1) : pts.get(pts.size() - 2));
                key.put(sorted[i], new Double(next.xCoord));
            }
            // Arrays.sort on objects is stable, so equal x keep the order of arcs.
            Arrays.sort(sorted, new Comparator()
            {
                public int compare(Object a, Object b)
                {
                    return Double.compare(((Double) key.get(a)).doubleValue(), ((Double) key.get(b)).doubleValue());
                }
            });
            double width = graph.getWidth(node);
            // 10 apart, or less so the ends fit inside the width. Example: width 30 with 3 ends
            // gives min(10, 7.5) = 7.5, so the ends sit at cx - 7.5, cx and cx + 7.5.
            double step = Math.min(PORT_SPACING, width / (sorted.length + 1));
            double first = graph.getCenterX(node) - step * (sorted.length - 1) / 2;
            for (int i = 0; i < sorted.length; i++)
            {
                Arc arc = (Arc) sorted[i][0];
                boolean atSource = ((Boolean) sorted[i][1]).booleanValue();
                double x = first + i * step;
                LinkedNodeList pts = graph.getEdgePointListWithEnds(arc);
                int endIndex = atSource ? 0 : pts.size() - 1;
                int nextIndex = atSource ? 1 : pts.size() - 2;
                YPoint end = (YPoint) pts.get(endIndex);
                YPoint next = (YPoint) pts.get(nextIndex);
                pts.set(endIndex, new YPoint(x, end.yCoord));
                // A vertical first segment stays vertical.
                if (pts.size() > 2 && next.xCoord == end.xCoord && nextIndex != (atSource ? pts.size() - 1 : 0))
                    pts.set(nextIndex, new YPoint(x, next.yCoord));
                graph.setEdgePoints(arc, pts);
            }
        }
    }

    /**
     * The groups (innermost first) of the node: its own for a node of the graph, those of both
     * ends for a bend node of an arc.
     */
    private List groupsOf(LayoutGraph graph, Node2 node, LayoutContext context)
    {
        // The placer asks for the distances at the ends of a layer with a null neighbour.
        if (node == null)
            return new ArrayList();
        NodeState state = context.contextOf(node);
        // Kind 1 is a bend node: it belongs to the groups that both ends of its arc share.
        if (state != null && state.getKind() == 1)
        {
            List tail = groupsOf(graph, state.getRoute().getTail(), context);
            tail.retainAll(groupsOf(graph, state.getRoute().getHead(), context));
            return tail;
        }
        List result = new ArrayList();
        // Innermost first; the root, null, ends the walk.
        for (Node2 g = groupsOfRun.parentOf(node); g != null; g = groupsOfRun.parentOf(g))
            result.add(g);
        return result;
    }

    private static double inset(LayoutGraph graph, Node2 group)
    {
        ValueReader insets = graph.lookup(LabelKeys.INSETS_KEY);
        // 15 when no inset data is registered; otherwise the reader's value for the group.
        return insets == null ? 15 : insets.getDouble(group);
    }

    /**
     * For every layer, how much further down it moves for the groups: the insets of each group
     * that ends before it or begins with it, summed up over it and the layers above.
     */
    private double[] groupShifts(LayoutGraph graph, ChainList layers, LayoutContext context)
    {
        // All zero without groups.
        double[] shift = new double[layers.size()];
        if (groupsOfRun == null)
            return shift;
        Map first = new HashMap(), last = new HashMap();
        for (int i = 0; i < layers.size(); i++)
            for (ListCell c = layers.get(i).nodes().headNode(); c != null; c = c.next())
            {
                List groups = groupsOf(graph, (Node2) c.value(), context);
                for (int k = 0; k < groups.size(); k++)
                {
                    // first and last are the layers where a group's members, or bend nodes within
                    // the group, start and end.
                    if (!first.containsKey(groups.get(k)))
                        first.put(groups.get(k), new Integer(i));
                    last.put(groups.get(k), new Integer(i));
                }
            }
        double[] gap = new double[layers.size()];
        for (java.util.Iterator it = first.keySet().iterator(); it.hasNext();)
        {
            Node2 group = (Node2) it.next();
            int from = ((Integer) first.get(group)).intValue(), to = ((Integer) last.get(group)).intValue();
            // A group starting in layer 0 adds no gap above it; one ending in the last layer adds
            // none below.
            if (from > 0)
                gap[from] += inset(graph, group);
            if (to + 1 < layers.size())
                gap[to + 1] += inset(graph, group);
        }
        // Running sum: gaps [0, 15, 0, 15] give shifts [0, 15, 15, 30].
        for (int i = 1; i < layers.size(); i++)
            shift[i] = shift[i - 1] + gap[i];
        return shift;
    }

    /**
     * The distances between neighbours, widened by the insets of the groups that one of the two
     * lies in and the other does not.
     */
    private final class GroupGaps implements PairCostModel
    {
        public void initialize(LayoutGraph graph, ChainList layers, LayoutContext context)
        {
            distances.initialize(graph, layers, context);
        }

        public double measure(LayoutGraph graph, ChainRun layer, LayoutContext context, Node2 left, Node2 right)
        {
            double gap = distances.measure(graph, layer, context, left, right);
            // Example: left in groups A and B, right in B alone adds A's inset once; left in A,
            // right in C adds both insets.
            List a = groupsOf(graph, left, context), b = groupsOf(graph, right, context);
            for (int k = 0; k < a.size(); k++)
                if (!b.contains(a.get(k)))
                    gap += inset(graph, (Node2) a.get(k));
            for (int k = 0; k < b.size(); k++)
                if (!a.contains(b.get(k)))
                    gap += inset(graph, (Node2) b.get(k));
            return gap;
        }

        public void finish(LayoutGraph graph, ChainList layers, LayoutContext context)
        {
            distances.finish(graph, layers, context);
        }
    }

    /**
     * Puts every group node with members round its members, innermost groups first, leaving the
     * group's insets (LabelKeys.INSETS_KEY, 15 when none is given) free on each side. Edges at
     * group nodes run straight between the centers.
     */
    private void placeGroups(LayoutGraph graph, LayerKeys groups, List hiddenGroups)
    {
        // Sizes and places the groups round their members before their arcs are straightened.
        OrganicLayout.placeGroups(graph, groups);
        for (int i = 0; i < hiddenGroups.size(); i++)
        {
            Node2 group = (Node2) hiddenGroups.get(i);
            // Only groups that had members and were hidden from the layers; the layered steps gave
            // their arcs no route.
            for (Arc a = group.firstOutArc(); a != null; a = a.getNextTail())
                straighten(graph, a);
            for (Arc a = group.firstInArc(); a != null; a = a.getNextHead())
                straighten(graph, a);
        }
    }

    private static void straighten(LayoutGraph graph, Arc arc)
    {
        // Bends are cleared first, then both end points are set to the origin.
        graph.setEdgeBends(arc, new LinkedNodeList());
        graph.setSourcePoint(arc, YPoint.ORIGIN);
        graph.setTargetPoint(arc, YPoint.ORIGIN);
    }
}
