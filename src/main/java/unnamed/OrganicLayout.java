/*
 * Force directed placement of a layout graph's leaf nodes; group nodes that have members are
 * placed afterwards round those members. apply reads the settings fields, lists the nodes, and
 * fills parallel arrays (x, y, radius, movable, group id) indexed by each node's position in that
 * list. It also collects the edges between listed nodes as index pairs with a length. start,
 * simulate and removeOverlaps then change the arrays in place and in that order. apply writes the
 * centers back before placeGroups, because group bounds are taken from the members' written boxes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Organic (force directed) layout of a layout graph: nodes push each other away, edges pull their
 * end nodes toward their preferred length (ENDPOINT_PENALTY_KEY, 80 when none is given), members
 * of one group draw together, and the movement cools down until it settles. Afterwards nodes that
 * still overlap are pushed apart, group nodes are put round their members and, with routing on,
 * edges run straight from center to center.
 */
public final class OrganicLayout
{
    /** Marks a setting that has no value. */
    public static final Object NO_VALUE = new Object()
    {
        public String toString()
        {
            return "NO_VALUE";
        }
    };

    /** Node to true for a node to be placed; with mode 2 only these nodes move. */
    public static final Object LABEL_FLAGS_KEY = "LanneTia.layout.NODE_SUBSET";

    /** Edge to its preferred length (an int). */
    public static final Object ENDPOINT_PENALTY_KEY = "LanneTia.layout.PREFERRED_EDGE_LENGTH";

    /**
     * Number of simulation steps. The step limit (temperature) falls linearly from ideal toward 0
     * over them.
     */
    private static final int ROUNDS = 300;
    /**
     * Used for edges without a positive length and as the base of the ideal distance.
     */
    private static final double DEFAULT_LENGTH = 80;

    /**
     * Default 0.5 gives an ideal distance of 80 * (1.5 - 0.5) = 80.
     */
    private double compactness = 0.5;
    private boolean sizeAware;
    private boolean routing;
    /**
     * Only the value 2 is handled specially; every other value behaves like 0.
     */
    private byte mode;

    public OrganicLayout()
    {
    }

    /** How close the layout packs the nodes, from 0 (loose) to 1 (tight). */
    public final void setSpacing(double compactness)
    {
        // Both ends are allowed: 0 gives an ideal distance of 120 and 1 gives 40.
        if (compactness < 0 || compactness > 1)
            throw new IllegalArgumentException("Compactness out of 0..1: " + compactness);
        this.compactness = compactness;
    }

    /** With true, node sizes count: distances are taken between borders and overlaps removed. */
    public final void setCompact(boolean sizeAware)
    {
        this.sizeAware = sizeAware;
    }

    /** With true, edges are routed straight between the node centers afterwards. */
    public final void setRouting(boolean routing)
    {
        this.routing = routing;
    }

    /** 0 places every node anew; 2 moves only the nodes flagged under LABEL_FLAGS_KEY. */
    public final void setMode(byte mode)
    {
        this.mode = mode;
    }

    public final void apply(LayoutGraph graph)
    {
        // groups stays null when the graph has no grouping data, and all group handling below is
        // skipped.
        LayerKeys groups = LayerKeys.isEmpty(graph) ? null : new LayerKeys(graph);
        List nodes = new ArrayList();
        for (TreeCursor c = graph.nodeCursor(); c.hasCurrent(); c.moveNext())
        {
            Node2 n = c.tree();
            // Group nodes that have members are left out and placed later by placeGroups. A group
            // node without members is laid out like any other node.
            if (groups == null || !groups.contains(n) || groups.childrenOf(n).size() == 0)
                nodes.add(n);
        }
        int count = nodes.size();
        // Nothing to place, so the graph is left untouched.
        if (count == 0)
            return;
        Map index = new HashMap();
        for (int i = 0; i < count; i++)
            index.put(nodes.get(i), new Integer(i));
        double[] x = new double[count], y = new double[count], radius = new double[count];
        boolean[] movable = new boolean[count];
        ValueReader subset = graph.lookup(LABEL_FLAGS_KEY);
        for (int i = 0; i < count; i++)
        {
            Node2 n = (Node2) nodes.get(i);
            x[i] = graph.getCenterX(n);
            y[i] = graph.getCenterY(n);
            // Half the box diagonal, so a 60 by 80 node gets radius 50. With sizeAware off every
            // radius is 0 and nodes act as points.
            radius[i] = sizeAware ? Math.sqrt(graph.getWidth(n) * graph.getWidth(n) + graph.getHeight(n) * graph.getHeight(n)) / 2 : 0;
            // Every node is movable unless mode is 2 and a subset map exists, in which case only
            // flagged nodes move.
            movable[i] = mode != 2 || subset == null || subset.getBoolean(n);
        }

        // Edges between the laid out nodes, with their preferred lengths.
        ValueReader lengths = graph.lookup(ENDPOINT_PENALTY_KEY);
        List ends = new ArrayList();
        for (ArcCursorSource c = graph.arcCursor(); c.hasCurrent(); c.moveNext())
        {
            Arc a = c.getArc();
            Integer s = (Integer) index.get(a.getTail()), t = (Integer) index.get(a.getHead());
            // Skipped: edges touching a group node with members or any other unlisted node, and
            // edges whose two ends are the same node.
            if (s == null || t == null || s.equals(t))
                continue;
            double length = lengths == null ? DEFAULT_LENGTH : lengths.getInt(a);
            // A length of 0 falls back to 80, just as a missing length map does.
            if (length == 0)
                length = DEFAULT_LENGTH;
            // Stores both indices and the length in one double array. The indices are cast back to
            // int where they are used.
            ends.add(new double[] {s.intValue(), t.intValue(), length});
        }
        // Members of one group: each index to the indices of its siblings' group.
        int[] groupOf = new int[count];
        java.util.Arrays.fill(groupOf, -1);
        if (groups != null)
        {
            Map groupIds = new HashMap();
            for (int i = 0; i < count; i++)
            {
                Node2 parent = groups.parentOf((Node2) nodes.get(i));
                // Top level nodes keep group id -1, so cohere does not pull them.
                if (parent == LayerKeys.root())
                    continue;
                Integer id = (Integer) groupIds.get(parent);
                if (id == null)
                {
                    // Group ids are numbered 0, 1, 2, ... in the order parents are first met.
                    id = new Integer(groupIds.size());
                    groupIds.put(parent, id);
                }
                groupOf[i] = id.intValue();
            }
        }

        double ideal = DEFAULT_LENGTH * (1.5 - compactness);
        // start overwrites the coordinates just read: for every node unless mode is 2, and for the
        // movable nodes when it is. Fixed nodes keep their current centers.
        start(x, y, movable, ends, ideal);
        simulate(x, y, radius, movable, ends, groupOf, ideal);
        // Overlap removal runs only when node sizes count.
        if (sizeAware)
            removeOverlaps(graph, nodes, x, y, movable);
        // Moves the result so the smallest left and top border is at 0. With mode 2 this is
        // skipped so fixed nodes stay where they are.
        if (mode != 2)
        {
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
            for (int i = 0; i < count; i++)
            {
                Node2 n = (Node2) nodes.get(i);
                minX = Math.min(minX, x[i] - graph.getWidth(n) / 2);
                minY = Math.min(minY, y[i] - graph.getHeight(n) / 2);
            }
            for (int i = 0; i < count; i++)
            {
                x[i] -= minX;
                y[i] -= minY;
            }
        }
        for (int i = 0; i < count; i++)
            graph.setCenterCoords((Node2) nodes.get(i), x[i], y[i]);
        if (groups != null)
        {
            // Runs after the centers are written because group bounds come from the members' final
            // boxes; the group data is disposed only after that.
            placeGroups(graph, groups);
            groups.dispose();
        }
        if (routing)
        {
            for (ArcCursorSource c = graph.arcCursor(); c.hasCurrent(); c.moveNext())
            {
                Arc a = c.getArc();
                // Each edge gets an empty bend list and both end points set to YPoint.ORIGIN.
                graph.setEdgeBends(a, new LinkedNodeList());
                graph.setSourcePoint(a, YPoint.ORIGIN);
                graph.setTargetPoint(a, YPoint.ORIGIN);
            }
        }
    }

    /**
     * Start positions of the nodes to be placed: with mode 0 on a circle in node order; with
     * mode 2 at the mean of their placed neighbours, or right of the drawing when they have none.
     */
    private void start(double[] x, double[] y, boolean[] movable, List ends, double ideal)
    {
        int count = x.length;
        if (mode != 2)
        {
            // The circle grows with the square root of the node count. For 16 nodes and ideal 80,
            // r = 80 * 4 / 2 = 160.
            double r = ideal * Math.max(1, Math.sqrt(count)) / 2;
            for (int i = 0; i < count; i++)
            {
                double angle = 2 * Math.PI * i / count;
                // Offsets of 0 to 6 and 0 to 4 keep the nodes off an exactly regular circle.
                x[i] = r * Math.cos(angle) + (i % 7);
                y[i] = r * Math.sin(angle) + (i % 5);
            }
            return;
        }
        double right = -Double.MAX_VALUE, top = Double.MAX_VALUE;
        for (int i = 0; i < count; i++)
            if (!movable[i])
            {
                right = Math.max(right, x[i]);
                top = Math.min(top, y[i]);
            }
        // With no fixed node at all, new nodes are anchored at the origin.
        if (right == -Double.MAX_VALUE)
        {
            right = 0;
            top = 0;
        }
        int loose = 0;
        for (int i = 0; i < count; i++)
        {
            if (!movable[i])
                continue;
            double sx = 0, sy = 0;
            int m = 0;
            for (int e = 0; e < ends.size(); e++)
            {
                double[] end = (double[]) ends.get(e);
                // Edges are stored in one direction only, so both ends are checked. A neighbour
                // counts only if it is fixed.
                int other = end[0] == i ? (int) end[1] : end[1] == i ? (int) end[0] : -1;
                if (other >= 0 && !movable[other])
                {
                    sx += x[other];
                    sy += y[other];
                    m++;
                }
            }
            if (m > 0)
            {
                x[i] = sx / m + ideal / 2 + (i % 7);
                y[i] = sy / m + ideal / 2 + (i % 5);
            }
            else
            {
                // A node with no fixed neighbour goes into a column one ideal distance right of
                // the rightmost fixed center, placed downward ideal apart. With right 200, top 10
                // and ideal 80, the first such node lands at (280, 10) and the second at (280,
                // 90).
                x[i] = right + ideal;
                y[i] = top + ideal * loose++;
            }
        }
    }

    private void simulate(double[] x, double[] y, double[] radius, boolean[] movable, List ends, int[] groupOf, double ideal)
    {
        int count = x.length;
        double[] dx = new double[count], dy = new double[count];
        // For ideal 80, repulsion = 1600. Two point nodes 100 apart then push each other with
        // magnitude 1600 / 100 = 16.
        double repulsion = ideal * ideal / 4;
        for (int round = 0; round < ROUNDS; round++)
        {
            // Round 0 may move a node by up to ideal; the last round by only ideal / 300.
            double temperature = ideal * (1 - (double) round / ROUNDS);
            java.util.Arrays.fill(dx, 0);
            java.util.Arrays.fill(dy, 0);
            for (int i = 0; i < count; i++)
                for (int j = i + 1; j < count; j++)
                {
                    double ux = x[i] - x[j], uy = y[i] - y[j];
                    double d = Math.sqrt(ux * ux + uy * uy);
                    // Nodes at the same spot get a tiny made-up separation that depends on i - j,
                    // so different pairs are pushed in different directions and d is never 0.
                    if (d < 1e-6)
                    {
                        ux = 1e-3 * (i - j);
                        uy = 1e-3;
                        d = Math.sqrt(ux * ux + uy * uy);
                    }
                    // The free distance between borders is at least 1, so the force stays finite
                    // when boxes touch or overlap.
                    double free = Math.max(d - radius[i] - radius[j], 1);
                    double f = repulsion / free / d;
                    dx[i] += ux * f;
                    dy[i] += uy * f;
                    dx[j] -= ux * f;
                    dy[j] -= uy * f;
                }
            for (int e = 0; e < ends.size(); e++)
            {
                double[] end = (double[]) ends.get(e);
                int s = (int) end[0], t = (int) end[1];
                double ux = x[t] - x[s], uy = y[t] - y[s];
                double d = Math.max(Math.sqrt(ux * ux + uy * uy), 1e-6);
                // Spring of the edge: the gap between the borders pulls with its square.
                double gap = d - radius[s] - radius[t];
                // Force magnitude is gap squared over the preferred length, with the sign kept.
                // Gap 40 and length 80 pull with 20; a negative gap (overlapping borders) pushes
                // apart.
                double f = gap * Math.abs(gap) / (end[2] * d);
                dx[s] += ux * f;
                dy[s] += uy * f;
                dx[t] -= ux * f;
                dy[t] -= uy * f;
            }
            // Group pull is added on top of the forces before the moves are capped.
            cohere(x, y, dx, dy, groupOf);
            for (int i = 0; i < count; i++)
            {
                // Fixed nodes take part in the forces on others but never move themselves.
                if (!movable[i])
                    continue;
                double d = Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]);
                // Caps the move at the temperature while keeping its direction.
                if (d > temperature)
                {
                    dx[i] *= temperature / d;
                    dy[i] *= temperature / d;
                }
                x[i] += dx[i];
                y[i] += dy[i];
            }
        }
    }

    /** Pulls the members of each group toward the group's centre. */
    private static void cohere(double[] x, double[] y, double[] dx, double[] dy, int[] groupOf)
    {
        // For each group id, holds the sum of x, the sum of y and the member count, in that order.
        Map sums = new HashMap();
        for (int i = 0; i < x.length; i++)
        {
            if (groupOf[i] < 0)
                continue;
            Integer key = new Integer(groupOf[i]);
            double[] s = (double[]) sums.get(key);
            if (s == null)
                sums.put(key, s = new double[3]);
            s[0] += x[i];
            s[1] += y[i];
            s[2]++;
        }
        for (int i = 0; i < x.length; i++)
        {
            if (groupOf[i] < 0)
                continue;
            double[] s = (double[]) sums.get(new Integer(groupOf[i]));
            // Adds a tenth of the distance to the group mean each round: a member at x 0 with a
            // mean of 50 gains +5. Fixed members count in the mean as well.
            dx[i] += (s[0] / s[2] - x[i]) * 0.1;
            dy[i] += (s[1] / s[2] - y[i]) * 0.1;
        }
    }

    /** Pushes overlapping boxes apart along the line of their centres, a few rounds. */
    private static void removeOverlaps(LayoutGraph graph, List nodes, double[] x, double[] y, boolean[] movable)
    {
        int count = x.length;
        // At most 50 passes. The method stops early after a pass in which no pair overlapped.
        for (int round = 0; round < 50; round++)
        {
            boolean moved = false;
            for (int i = 0; i < count; i++)
                for (int j = i + 1; j < count; j++)
                {
                    Node2 a = (Node2) nodes.get(i), b = (Node2) nodes.get(j);
                    // Overlap plus a 10 unit margin. Widths 40 and 60 with centers 30 apart give
                    // 50 + 10 - 30 = 30. Only pairs with both values positive overlap.
                    double ox = (graph.getWidth(a) + graph.getWidth(b)) / 2 + 10 - Math.abs(x[i] - x[j]);
                    double oy = (graph.getHeight(a) + graph.getHeight(b)) / 2 + 10 - Math.abs(y[i] - y[j]);
                    if (ox <= 0 || oy <= 0 || !movable[i] && !movable[j])
                        continue;
                    moved = true;
                    // Along the axis that needs the smaller push.
                    boolean alongX = ox < oy;
                    // A pair in which both nodes are movable splits the push; otherwise the
                    // movable one takes all of it.
                    double push = (alongX ? ox : oy) / (movable[i] && movable[j] ? 2 : 1);
                    // Equal coordinates fall back to index order, so the lower index always goes
                    // the negative way.
                    double sign = alongX ? (x[i] < x[j] || x[i] == x[j] && i < j ? -1 : 1) : (y[i] < y[j] || y[i] == y[j] && i < j ? -1 : 1);
                    if (movable[i])
                    {
                        if (alongX)
                            x[i] += sign * push;
                        else
                            y[i] += sign * push;
                    }
                    if (movable[j])
                    {
                        if (alongX)
                            x[j] -= sign * push;
                        else
                            y[j] -= sign * push;
                    }
                }
            if (!moved)
                return;
        }
    }

    /** Puts each group node with members round them, innermost first, leaving its insets free. */
    static void placeGroups(LayoutGraph graph, LayerKeys groups)
    {
        ValueReader insets = graph.lookup(LabelKeys.INSETS_KEY);
        Object[] order = groups.layersFrom(LayerKeys.root()).toArray();
        // Walks the order backwards. A group's bounds use its members' current boxes, so a member
        // that is itself a group must already have been placed.
        for (int i = order.length - 1; i >= 0; i--)
        {
            Node2 group = (Node2) order[i];
            TreeList members = groups.childrenOf(group);
            // Skips entries that are not groups and groups with no members.
            if (!groups.contains(group) || members.size() == 0)
                continue;
            // Without an insets map every group uses an inset of 15.
            double inset = insets == null ? 15 : insets.getDouble(group);
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (ListCell c = members.headNode(); c != null; c = c.next())
            {
                Node2 m = (Node2) c.value();
                minX = Math.min(minX, graph.getX(m));
                minY = Math.min(minY, graph.getY(m));
                maxX = Math.max(maxX, graph.getX(m) + graph.getWidth(m));
                maxY = Math.max(maxY, graph.getY(m) + graph.getHeight(m));
            }
            // Members spanning x from 100 to 300 with inset 15 give width 230 and left 85.
            graph.setSizeCoords(group, maxX - minX + 2 * inset, maxY - minY + 2 * inset);
            graph.setLocationCoords(group, minX - inset, minY - inset);
        }
    }
}
