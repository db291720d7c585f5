package unnamed;

import java.awt.geom.Rectangle2D;

/**
 * Places the labels of every node after a layout: the label model gives the box that holds all
 * labels of a node; the labels are stacked in it from top to bottom, each centered. Without a
 * model the box is centered on the node.
 */
final class LabelPlacer
{
    private NodeLabelBoundsProvider model;

    LabelPlacer()
    {
    }

    public final void setLabelModel(NodeLabelBoundsProvider model)
    {
        this.model = model;
    }

    public final void placeLabels(LayoutGraph graph)
    {
        for (TreeCursor c = graph.nodeCursor(); c.hasCurrent(); c.moveNext())
        {
            Node2 node = c.tree();
            LabelOwner[] labels = graph.getNodePorts(node);
            // Nodes without labels have nothing to place.
            if (labels.length == 0)
                continue;
            // The labels are stacked, so width is the widest label and height is their sum. For
            // example, labels of 40x10 and 60x12 give 60x22.
            double width = 0, height = 0;
            TreeList list = new TreeList();
            for (int i = 0; i < labels.length; i++)
            {
                YRectangle box = labels[i].getLayout();
                width = Math.max(width, box.getWidth());
                height += box.getHeight();
                list.add(labels[i]);
            }
            Rectangle2D bounds;
            if (model != null)
                bounds = model.computeBounds(graph, node, list);
            else
                bounds = new Rectangle2D.Double(graph.getCenterX(node) - width / 2,
                    graph.getCenterY(node) - height / 2, width, height);
            // Labels start at the box's top and are centred on its centre. If the model's box is
            // taller than the stack, the extra space stays below.
            double y = bounds.getY();
            for (int i = 0; i < labels.length; i++)
            {
                YRectangle box = labels[i].getLayout();
                // Only LabelBase labels are moved. The others keep their box but still take up
                // their height in the stack.
                if (labels[i] instanceof LabelBase)
                {
                    double x = bounds.getCenterX() - box.getWidth() / 2;
                    ((LabelBase) labels[i]).setLayout(new YRectangle(x, y, box.getWidth(), box.getHeight()));
                }
                y += box.getHeight();
            }
        }
    }
}
