package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders the nodes within the layers to cut down crossings: sweeps down and up the layers
 * sort each layer by the mean position of each node's neighbours in the layer just done; the
 * order with the fewest crossings seen, the starting one included, is kept.
 */
final class BarycenterSequencer implements LayoutPhase
{
    private static final int SWEEPS = 24;

    BarycenterSequencer()
    {
    }

    public final void orderLayers(LayoutGraph graph, ChainList layers, LayoutContext context, EdgeFactory factory)
    {
        int count = layers.size();
        Node2[][] order = new Node2[count][];
        for (int i = 0; i < count; i++)
            order[i] = (Node2[]) layers.get(i).nodes().toArray(new Node2[0]);
        Map pos = new HashMap();
        Map layerOf = new HashMap();
        positions(order, pos);
        for (int i = 0; i < count; i++)
            for (int k = 0; k < order[i].length; k++)
                layerOf.put(order[i][k], new Integer(i));
        Node2[][] best = copy(order);
        int bestCrossings = crossings(order, layerOf, pos);
        for (int sweep = 0; sweep < SWEEPS && bestCrossings > 0; sweep++)
        {
            boolean down = sweep % 2 == 0;
            for (int j = 1; j < count; j++)
            {
                int i = down ? j : count - 1 - j;
                sortLayer(order[i], i, layerOf, pos, down);
                for (int k = 0; k < order[i].length; k++)
                    pos.put(order[i][k], new Integer(k));
            }
            int c = crossings(order, layerOf, pos);
            if (c < bestCrossings)
            {
                bestCrossings = c;
                best = copy(order);
            }
        }
        for (int i = 0; i < count; i++)
        {
            TreeList list = new TreeList(best[i]);
            layers.get(i).setNodes(list);
        }
    }

    private static void positions(Node2[][] order, Map pos)
    {
        for (int i = 0; i < order.length; i++)
            for (int k = 0; k < order[i].length; k++)
                pos.put(order[i][k], new Integer(k));
    }

    private static Node2[][] copy(Node2[][] order)
    {
        Node2[][] c = new Node2[order.length][];
        for (int i = 0; i < order.length; i++)
            c[i] = (Node2[]) order[i].clone();
        return c;
    }

    /**
     * Stable sort by the mean position of the neighbours in the layer above (down) or below;
     * nodes without such neighbours keep their place.
     */
    private static void sortLayer(Node2[] layer, int index, Map layerOf, Map pos, boolean down)
    {
        final Map keyOf = new HashMap();
        for (int k = 0; k < layer.length; k++)
        {
            List others = LayoutSettings2.neighbours(layer[k], down ? index - 1 : index + 1, layerOf);
            double sum = 0;
            for (int j = 0; j < others.size(); j++)
                sum += ((Integer) pos.get(others.get(j))).intValue();
            keyOf.put(layer[k], new Double(others.isEmpty() ? k : sum / others.size()));
        }
        Arrays.sort(layer, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                return Double.compare(((Double) keyOf.get(a)).doubleValue(), ((Double) keyOf.get(b)).doubleValue());
            }
        });
    }

    /** Number of crossings between the arcs of each two adjacent layers. */
    static int crossings(Node2[][] order, Map layerOf, Map pos)
    {
        int total = 0;
        for (int i = 0; i + 1 < order.length; i++)
        {
            ArrayList ends = new ArrayList();
            for (int k = 0; k < order[i].length; k++)
            {
                List others = LayoutSettings2.neighbours(order[i][k], i + 1, layerOf);
                for (int j = 0; j < others.size(); j++)
                    ends.add(new int[] {k, ((Integer) pos.get(others.get(j))).intValue()});
            }
            for (int x = 0; x < ends.size(); x++)
            {
                int[] e = (int[]) ends.get(x);
                for (int y = x + 1; y < ends.size(); y++)
                {
                    int[] f = (int[]) ends.get(y);
                    if ((e[0] - f[0]) * (e[1] - f[1]) < 0)
                        total++;
                }
            }
        }
        return total;
    }
}
