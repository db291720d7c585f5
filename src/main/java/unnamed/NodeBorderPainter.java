/*
 * Adds the label rectangles of selected nodes to the node's border profiles. addNodeBoundaries
 * picks each node whose bounds metric matches the requested side, or that has no metric when
 * unlabeledNodes is set, and hands it to paint. paint acts only on nodes whose state kind is 0 and
 * that have a non-empty label array. It feeds every label to up to four profiles obtained from the
 * node state, using coordinates measured from the node box's top-left corner.
 */
package unnamed;

final class NodeBorderPainter
{

	public NodeBorderPainter()
	{
		
	}
	
	public final void addNodeBoundaries(final LayoutGraph graph, final LayoutContext context, final byte side, boolean unlabeledNodes)
	{
		for (final TreeCursor nc = graph.nodeCursor(); nc.ok(); nc.advance())
		{
			Metric m = context.contextOf(nc.node()).getBounds();
			
			// A node with a metric is taken only when its kind equals side; a node without a
			// metric is taken only if unlabeledNodes is true.
			if ((m != null && m.kind() == side) || (m == null && unlabeledNodes))
			{
				paint(graph, context, nc.node());	
			}
		}
	}

	private static final void paint(final LayoutGraph graph, final LayoutContext context, final Node2 n)
	{
		final NodeState ns = context.contextOf(n);
		
		if (ns.getKind() == 0)
		{
			final DataMap labels = graph.lookup(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY);
			final PositionedLabelLayout[] p = labels != null ? (PositionedLabelLayout[]) labels.getValue(n) : null;
			
			if (p != null && p.length > 0)
			{
				final NodeBox nb = graph.lookupNodeBox(n);
				
				// The absolute position is saved because the box is moved to the origin while the
				// profiles are queried and filled, and must be put back afterwards.
				double nx = nb.getX(), ny = nb.getY();
				
				// label positions are relative to the node center
				nb.setLocation(0, 0);
				
				for (int i = 0; i < p.length; i++)
				{
					PositionedLabelLayout pl = p[i];
					
					// Label coordinates are relative to the node center, so adding half the box
					// size gives offsets from the corner; for example, width 40 and label x -10
					// give px 10.
					final double snx = nb.getWidth() * 0.5;
					final double sny = nb.getHeight() * 0.5;
					final double px = pl.getX() + snx;
					final double py = pl.getY() + sny;
					final double width = pl.getWidth();
					final double height = pl.getHeight();
					
					BorderProfile o;
					// Each of the four profile slots may be null and is then skipped; slots 0 and
					// 3 use placeAt, slots 1 and 2 use placeAlong, each with an interval and a
					// position taken from the label rectangle.
					if ((o = ns.getLabelAt(0, nb)) != null)
					{
						o.placeAt(px, px + width, py);
					}
					if ((o = ns.getLabelAt(1, nb)) != null)
					{
						o.placeAlong(py, py + height, px + width);										
					}
					if ((o = ns.getLabelAt(2, nb)) != null)
					{
						o.placeAlong(px, px + width, py + height);
					}
					if ((o = ns.getLabelAt(3, nb)) != null)
					{
						o.placeAt(py, py + height, px);
					}
				}
				
				// Restores the saved location so the node keeps its real place.
				nb.setLocation(nx, ny);
			}
		}
	}

}
