package unnamed;

/**
 * Places the nodes of a layered graph: every layer gets a horizontal band, the bands follow each
 * other at the layer distance, and within a band the nodes keep the order of their layer, at least
 * the node distance apart (the edge distance between two bend nodes of long edges), each as close
 * as the others allow to the mean position of its neighbours in the adjacent layers.
 */
public final class LayoutSettings2 implements LayoutParameter
{
    private double layerDistance = 40;
    private double nodeDistance = 30;
    private double edgeDistance = 15;
    private int rounds = 12;

    public LayoutSettings2()
    {
    }

    /** The free space between two adjacent layers. */
    public final void setSpacing(double distance)
    {
        if (distance < 0)
            throw new IllegalArgumentException("Negative layer distance: " + distance);
        layerDistance = distance;
    }

    public final double getSpacing()
    {
        return layerDistance;
    }

    public final void setNodeDistance(double distance)
    {
        nodeDistance = distance;
    }

    public final void setEdgeDistance(double distance)
    {
        edgeDistance = distance;
    }

    /** Places the nodes of the layers; node to node distances come from the settings. */
    public final void emit(LayoutGraph graph, LayoutContext host, ChainList layers)
    {
        place(graph, layers, null);
    }

    /** Places the nodes of the layers, asking the model for the distance of each two neighbours. */
    public final void emitWithOptions(LayoutGraph graph, LayoutContext host, ChainList layers, PairCostModel model)
    {
        if (model == null)
        {
            place(graph, layers, null);
            return;
        }
        model.initialize(graph, layers, host);
        try
        {
            place(graph, layers, new Object[] {model, host});
        }
        finally
        {
            model.finish(graph, layers, host);
        }
    }

    /** A node of size 0 by 0 stands for a bend of a long edge. */
    static boolean isBendNode(LayoutGraph graph, Node2 node)
    {
        return graph.getWidth(node) == 0 && graph.getHeight(node) == 0;
    }

    private double gap(LayoutGraph graph, ChainRun run, Node2 a, Node2 b, Object[] model)
    {
        double half = (graph.getWidth(a) + graph.getWidth(b)) / 2;
        if (model != null)
            return half + ((PairCostModel) model[0]).measure(graph, run, (LayoutContext) model[1], a, b);
        return half + (isBendNode(graph, a) && isBendNode(graph, b) ? edgeDistance : nodeDistance);
    }

    private void place(LayoutGraph graph, ChainList layers, Object[] model)
    {
        int count = layers.size();
        Node2[][] order = new Node2[count][];
        double[][] gaps = new double[count][];
        java.util.HashMap x = new java.util.HashMap();
        java.util.HashMap layerOf = new java.util.HashMap();
        // Bands: each layer as high as its highest node.
        double top = 0;
        for (int i = 0; i < count; i++)
        {
            ChainRun run = layers.get(i);
            TreeList nodes = run.nodes();
            order[i] = new Node2[nodes.size()];
            gaps[i] = new double[Math.max(0, nodes.size() - 1)];
            double height = 0;
            int k = 0;
            for (ListCell cell = nodes.headNode(); cell != null; cell = cell.next())
            {
                Node2 node = (Node2) cell.value();
                order[i][k++] = node;
                layerOf.put(node, new Integer(i));
                height = Math.max(height, graph.getHeight(node));
            }
            double left = 0;
            for (k = 0; k < order[i].length; k++)
            {
                if (k > 0)
                {
                    gaps[i][k - 1] = gap(graph, run, order[i][k - 1], order[i][k], model);
                    left += gaps[i][k - 1];
                }
                x.put(order[i][k], new Double(left));
                graph.setCenterCoords(order[i][k], left, top + height / 2);
            }
            top += height + layerDistance;
        }
        // Rounds of moving each layer toward its neighbours: downward, upward, then both ways.
        for (int round = 0; round < rounds; round++)
        {
            int mode = round % 3;
            if (mode == 1)
            {
                for (int i = count - 2; i >= 0; i--)
                    balance(graph, order[i], i, layerOf, gaps[i], x, mode);
            }
            else
            {
                for (int i = mode == 0 ? 1 : 0; i < count; i++)
                    balance(graph, order[i], i, layerOf, gaps[i], x, mode);
            }
        }
        // The leftmost node border goes to x = 0.
        double min = Double.MAX_VALUE;
        for (int i = 0; i < count; i++)
            if (order[i].length > 0)
                min = Math.min(min, ((Double) x.get(order[i][0])).doubleValue() - graph.getWidth(order[i][0]) / 2);
        for (int i = 0; i < count; i++)
            for (int k = 0; k < order[i].length; k++)
            {
                Node2 node = order[i][k];
                graph.setCenterCoords(node, ((Double) x.get(node)).doubleValue() - min, graph.getCenterY(node));
            }
    }

    /**
     * Moves the nodes of one layer as close as possible to the mean x of their neighbours (mode 0:
     * in the layer above, 1: below, 2: both), keeping order and gaps. Bend nodes weigh more so
     * long edges run straight. The least squares placement under the gap constraints is found by
     * pooling adjacent violators.
     */
    private void balance(LayoutGraph graph, Node2[] layer, int index, java.util.Map layerOf, double[] gaps, java.util.Map x, int mode)
    {
        int n = layer.length;
        if (n == 0)
            return;
        double[] target = new double[n];
        double[] weight = new double[n];
        double offset = 0;
        for (int k = 0; k < n; k++)
        {
            if (k > 0)
                offset += gaps[k - 1];
            Node2 node = layer[k];
            java.util.List others = new java.util.ArrayList();
            if (mode != 1)
                others.addAll(neighbours(node, index - 1, layerOf));
            if (mode != 0)
                others.addAll(neighbours(node, index + 1, layerOf));
            double sum = 0;
            int m = others.size();
            for (int j = 0; j < m; j++)
                sum += ((Double) x.get(others.get(j))).doubleValue();
            double current = ((Double) x.get(node)).doubleValue();
            target[k] = (m > 0 ? sum / m : current) - offset;
            weight[k] = m == 0 ? 0.01 : (isBendNode(graph, node) ? 4 * m : m);
        }
        // Pool adjacent violators on y = x - offset, which must not decrease.
        double[] blockValue = new double[n];
        double[] blockWeight = new double[n];
        int[] blockSize = new int[n];
        int blocks = 0;
        for (int k = 0; k < n; k++)
        {
            blockValue[blocks] = target[k];
            blockWeight[blocks] = weight[k];
            blockSize[blocks] = 1;
            blocks++;
            while (blocks > 1 && blockValue[blocks - 2] > blockValue[blocks - 1])
            {
                double w = blockWeight[blocks - 2] + blockWeight[blocks - 1];
                blockValue[blocks - 2] = (blockValue[blocks - 2] * blockWeight[blocks - 2]
                    + blockValue[blocks - 1] * blockWeight[blocks - 1]) / w;
                blockWeight[blocks - 2] = w;
                blockSize[blocks - 2] += blockSize[blocks - 1];
                blocks--;
            }
        }
        offset = 0;
        int k = 0;
        for (int b = 0; b < blocks; b++)
            for (int j = 0; j < blockSize[b]; j++, k++)
            {
                if (k > 0)
                    offset += gaps[k - 1];
                x.put(layer[k], new Double(blockValue[b] + offset));
            }
    }

    /** The nodes of the given layer that share an arc with the node. */
    static java.util.List neighbours(Node2 node, int layer, java.util.Map layerOf)
    {
        java.util.List result = new java.util.ArrayList();
        for (Arc a = node.firstOutArc(); a != null; a = a.getNextTail())
        {
            Integer l = (Integer) layerOf.get(a.getHead());
            if (l != null && l.intValue() == layer)
                result.add(a.getHead());
        }
        for (Arc a = node.firstInArc(); a != null; a = a.getNextHead())
        {
            Integer l = (Integer) layerOf.get(a.getTail());
            if (l != null && l.intValue() == layer)
                result.add(a.getTail());
        }
        return result;
    }
}
