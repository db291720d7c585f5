package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Assigns integer ranks (layers) to nodes under constraints: {@link #addConstraint} asks a node
 * to lie at least some ranks below another, {@link #addTie} asks two nodes to share a rank and
 * {@link #addReverse} asks a node not to lie above another. The arcs of the graph, when the ranker
 * has one, ask for their head to lie at least one rank below their tail; an arc that would close a
 * cycle with the constraints is left out. Every node gets the smallest rank the constraints allow,
 * the smallest rank being 0.
 */
final class Ranker
{
    /**
     * May be null. Then only the nodes named in constraints or ties are ranked.
     */
    private final LayoutGraph graph;
    private final ArrayList from = new ArrayList();
    private final ArrayList to = new ArrayList();
    private final ArrayList gaps = new ArrayList();
    private final ArrayList ties = new ArrayList();
    /**
     * Cached result. Every addConstraint and addTie sets it back to null, so the next rankOf ranks
     * again.
     */
    private Map ranks;

    Ranker(LayoutGraph graph)
    {
        this.graph = graph;
    }

    /** The head must lie at least one rank below the tail. */
    public final void addConstraint(Node2 tail, Node2 head)
    {
        addConstraint(tail, head, 1);
    }

    /** The head must lie at least minDistance ranks below the tail. */
    public final void addConstraint(Node2 tail, Node2 head, int minDistance)
    {
        from.add(tail);
        to.add(head);
        gaps.add(new Integer(minDistance));
        ranks = null;
    }

    /** The node must not lie above the other node: rank(node) >= rank(other). */
    public final void addReverse(Node2 node, Node2 other)
    {
        addConstraint(other, node, 0);
    }

    /** Both nodes must share one rank. */
    public final void addTie(Node2 a, Node2 b)
    {
        ties.add(new Node2[] {a, b});
        ranks = null;
    }

    /** The rank of the node after {@link #rank()}, or -1 for a node the ranker does not know. */
    public final int rankOf(Node2 node)
    {
        // The first rankOf after a change runs the whole ranking and may throw
        // IllegalStateException.
        if (ranks == null)
            rank();
        Integer r = (Integer) ranks.get(node);
        return r == null ? -1 : r.intValue();
    }

    /**
     * Computes the ranks and returns how many distinct ranks there are (the largest rank plus
     * one). Throws IllegalStateException when the constraints contradict each other.
     */
    public final int rank()
    {
        // Gather the nodes and merge tied nodes into one class.
        ArrayList nodes = new ArrayList();
        Map index = new HashMap();
        if (graph != null)
        {
            for (TreeCursor c = graph.nodeCursor(); c.hasCurrent(); c.moveNext())
                indexOf(c.tree(), nodes, index);
        }
        for (int i = 0; i < from.size(); i++)
        {
            indexOf((Node2) from.get(i), nodes, index);
            indexOf((Node2) to.get(i), nodes, index);
        }
        for (int i = 0; i < ties.size(); i++)
        {
            Node2[] pair = (Node2[]) ties.get(i);
            indexOf(pair[0], nodes, index);
            indexOf(pair[1], nodes, index);
        }
        int n = nodes.size();
        // Union-find over node indexes, where cls[i] == i marks a class root.
        int[] cls = new int[n];
        for (int i = 0; i < n; i++)
            cls[i] = i;
        for (int i = 0; i < ties.size(); i++)
        {
            Node2[] pair = (Node2[]) ties.get(i);
            int a = find(cls, ((Integer) index.get(pair[0])).intValue());
            int b = find(cls, ((Integer) index.get(pair[1])).intValue());
            if (a != b)
                cls[a] = b;
        }

        // Constraints of gap zero that close a cycle ask for equal ranks: merge such nodes.
        boolean merged = true;
        // Each pass merges at most one pair, then rebuilds the zero-gap edges, because class roots
        // change with every merge.
        while (merged)
        {
            merged = false;
            ArrayList[] zero = new ArrayList[n];
            for (int i = 0; i < n; i++)
                zero[i] = new ArrayList();
            for (int i = 0; i < from.size(); i++)
            {
                int a = find(cls, ((Integer) index.get(from.get(i))).intValue());
                int b = find(cls, ((Integer) index.get(to.get(i))).intValue());
                if (a != b && ((Integer) gaps.get(i)).intValue() == 0)
                    zero[a].add(new int[] {b, 0});
            }
            for (int i = 0; i < from.size() && !merged; i++)
            {
                int a = find(cls, ((Integer) index.get(from.get(i))).intValue());
                int b = find(cls, ((Integer) index.get(to.get(i))).intValue());
                // Along a cycle of zero gaps, rank(a) <= rank(b) <= ... <= rank(a), so all ranks
                // on it are equal. Example: addReverse(x,y) and addReverse(y,x) put x and y in one
                // class.
                if (a != b && ((Integer) gaps.get(i)).intValue() == 0 && reaches(zero, n, b, a))
                {
                    cls[a] = b;
                    merged = true;
                }
            }
        }

        // The hard constraints, then the graph's arcs where they keep the system free of cycles.
        ArrayList[] out = new ArrayList[n];
        for (int i = 0; i < n; i++)
            out[i] = new ArrayList();
        for (int i = 0; i < from.size(); i++)
        {
            int a = find(cls, ((Integer) index.get(from.get(i))).intValue());
            int b = find(cls, ((Integer) index.get(to.get(i))).intValue());
            int gap = ((Integer) gaps.get(i)).intValue();
            // A positive gap inside one class (tied or merged) can never be met.
            if (a == b && gap > 0)
                throw new IllegalStateException("Contradicting rank constraints");
            if (a != b)
                out[a].add(new int[] {b, gap});
        }
        if (graph != null)
        {
            for (ArcCursorSource c = graph.arcCursor(); c.hasCurrent(); c.moveNext())
            {
                Arc arc = c.getArc();
                int a = find(cls, ((Integer) index.get(arc.getTail())).intValue());
                int b = find(cls, ((Integer) index.get(arc.getHead())).intValue());
                // Constraints go in first, so an arc that would close a cycle with them is
                // dropped. Example: a constraint putting a below b drops the arc a->b. Earlier
                // arcs count too.
                if (a == b || reaches(out, n, b, a))
                    continue;
                out[a].add(new int[] {b, 1});
            }
        }

        // Longest paths in topological order give the smallest ranks.
        int[] indeg = new int[n];
        for (int i = 0; i < n; i++)
            for (int j = 0; j < out[i].size(); j++)
                indeg[((int[]) out[i].get(j))[0]]++;
        int[] rank = new int[n];
        int[] queue = new int[n];
        int head = 0, tail = 0;
        // Indexes that are not roots have no edges, so they enter the queue at once. Their rank is
        // read through find below.
        for (int i = 0; i < n; i++)
            if (indeg[i] == 0)
                queue[tail++] = i;
        while (head < tail)
        {
            int v = queue[head++];
            for (int j = 0; j < out[v].size(); j++)
            {
                int[] e = (int[]) out[v].get(j);
                rank[e[0]] = Math.max(rank[e[0]], rank[v] + e[1]);
                if (--indeg[e[0]] == 0)
                    queue[tail++] = e[0];
            }
        }
        // Nodes left out of the topological order lie on a cycle of the hard constraints (the
        // graph's arcs were only added where they close none).
        if (tail < n)
            throw new IllegalStateException("Contradicting rank constraints");
        // With no nodes, min stays Integer.MAX_VALUE and max stays -1, so rank() returns 0.
        int min = Integer.MAX_VALUE, max = -1;
        for (int i = 0; i < n; i++)
        {
            int r = rank[find(cls, i)];
            min = Math.min(min, r);
        }
        ranks = new HashMap();
        for (int i = 0; i < n; i++)
        {
            // The n > 0 guard keeps MAX_VALUE from being subtracted when there are no nodes.
            int r = rank[find(cls, i)] - (n > 0 ? min : 0);
            ranks.put(nodes.get(i), new Integer(r));
            max = Math.max(max, r);
        }
        // Counts every rank from 0 to max, including ranks no node holds when a gap is larger than
        // 1.
        return max + 1;
    }

    /**
     * Indexes follow first sight. A node seen again keeps its first index.
     */
    private static void indexOf(Node2 node, ArrayList nodes, Map index)
    {
        if (!index.containsKey(node))
        {
            index.put(node, new Integer(nodes.size()));
            nodes.add(node);
        }
    }

    /**
     * Path halving: each step links a node to its grandparent, which shortens later lookups.
     */
    private static int find(int[] cls, int i)
    {
        while (cls[i] != i)
        {
            cls[i] = cls[cls[i]];
            i = cls[i];
        }
        return i;
    }

    /**
     * Depth-first search from start over out. Each index is pushed at most once, so n stack slots
     * suffice. It returns true when start equals goal.
     */
    private static boolean reaches(ArrayList[] out, int n, int start, int goal)
    {
        boolean[] seen = new boolean[n];
        int[] stack = new int[n];
        int top = 0;
        stack[top++] = start;
        seen[start] = true;
        while (top > 0)
        {
            int v = stack[--top];
            if (v == goal)
                return true;
            for (int j = 0; j < out[v].size(); j++)
            {
                int w = ((int[]) out[v].get(j))[0];
                if (!seen[w])
                {
                    seen[w] = true;
                    stack[top++] = w;
                }
            }
        }
        return false;
    }
}
