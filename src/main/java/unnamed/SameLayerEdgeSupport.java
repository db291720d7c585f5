/*
 * Routes edges whose end nodes share a layer along that layer, and computes the bounding box of
 * edges routed between two nodes. collectEdges stores matching arcs, detaches their bends and
 * registers them with the DummyFactory, and restoreEdges reattaches the bends and empties the
 * list. For each chain, applyEdgePositions adds one interval per qualifying arc to a
 * TimelineLayout. setEdgeBounds later turns the positions read from that same index into bend
 * points. computeBounds builds its own TimelineLayout for a given list of edges between two nodes.
 */
package unnamed;

import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

/**
 *  Collects edges between nodes of the same layer and routes them
 *  alongside the layer.
 */
final class SameLayerEdgeSupport
{
	/**
	 * Arcs stored by collectEdges; restoreEdges removes them again.
	 */
	private ArcIterable edges;
	private LayoutContext context;

	private DummyFactory dummies;

	/**
	 * Defaults to 10. It is the gap for edges without EdgeSpacing info and the margin added around
	 * the tracks in computeBounds.
	 */
	private double minimumEdgeDistance;
	
	/**
	 * Thickness passed for every interval added to a TimelineLayout; defaults to 0.
	 */
	private double defaultThickness;

	/**
	 *  Creates an SEL object.
	 *
	 *  @param  c  context
	 *  @param  f  receives the collected edges
	 */
	public SameLayerEdgeSupport(final LayoutContext c, DummyFactory f)
	{
		super();
		this.minimumEdgeDistance = 10;
		this.defaultThickness = 0;
		
		this.edges = new ArcIterable();
		
		this.context = c;
		this.dummies = f;
	}

	
	/**
	 * A key that is missing or not a Number leaves its current value unchanged; an Integer 12
	 * becomes 12.0.
	 */
	final void configure(Map config)
	{
		final Object distance = config.get("SameLayerEdgeSupport.minimumEdgeDistance");
		
		if (distance instanceof Number)
		{
			this.minimumEdgeDistance = ((Number) distance).doubleValue();
		}
		
		final Object thickness = config.get("SameLayerEdgeSupport.defaultThickness");
		
		if (thickness instanceof Number)
		{
			this.defaultThickness = ((Number) thickness).doubleValue();
		}
	}
	
	
	/**
	 *  Registers the same layer edges and detaches their bends.
	 *
	 *  @param  graph  graph to process
	 */
	public final void collectEdges(final LayoutGraph graph)
	{
		for (ArcCursorSource ca = graph.arcCursor(); ca.ok(); ca.advance())
		{
			final Arc edge = ca.getArc();
			final Node2 source = edge.getTail(), target = edge.getHead();
			
			// An arc qualifies when both end node states report the same getWidth() value.
			if (context.contextOf(source).getWidth() == context.contextOf(target).getWidth())
			{
				// Bends are detached only when the arc has them; the arc is then both registered
				// with the factory and kept in the local list.
				if (graph.hasBends(edge))
					graph.detachBends(edge);
				
				dummies.register(edge);
				edges.add(edge);
			}
		}
	}


	/**
	 * Restores previously collected same layer edges.
	 */
	public final void restoreEdges(final LayoutGraph graph)
	{
		for (ListCell c = edges.firstCell(); c != null; c = c.next())
		{
			// Each cell is removed as it is visited, so the list is empty after the loop; bends
			// are reattached only where the arc has none.
			edges.removeCell(c);
			
			Arc e = (Arc) c.value();
			
			if (!graph.hasBends(e))
			{
				graph.attachBends(e);
			}
		}
	}
	
	public final void applyEdgePositions(final LayoutGraph graph, final TimelineLayout index, final ChainRun chain, final LayoutContext context, final boolean topEdges, final double sign)
	{
		for (ListCell cell = chain.getNodes().firstCell(); cell != null; cell = cell.next())
		{
			NodeState nodeState;
			
			if ((nodeState = context.contextOf((Node2) cell.value())).getDepth() > 0)
			{
				for (ListCell c = nodeState.getCursor(); c != null; c = c.next())
				{
					final Arc a = (Arc) c.value();

					// Each arc is handled only from its tail node, and only when its reversed flag
					// equals topEdges, so one pass covers one side of the chain.
					if (a.getTail() == (Node2) cell.value() && (topEdges == isReversed(context, a)))
					{
						YPoint ps, pt;
						

						double leftMost, rightMost;
						
						// These start as sentinels, so an extent stays at the maximum magnitude
						// when neither end contributes.
						leftMost = Double.MAX_VALUE;
						rightMost = -Double.MAX_VALUE;

						final EdgeInfo info = context.edgeSpecOf(a);
						
						if (info.type() != 4)
						{
							Constraint constraint;
							// For an east or west start constraint, the first bend point serves as
							// the start and no extent is taken from that end.
							if ((constraint = info.startConstraint()) != null && (constraint.getSide() == PortPlacement.EAST || constraint.getSide() == PortPlacement.WEST))
							{
								ps = graph.lookupEdgeBends(a).getPoint(0);
							}
							else
							{
								ps = graph.getAbsoluteSourcePoint(a);
		
								if (topEdges)
								{
									if (isSimpleNodeSide(context.contextOf(a.getTail())))
									{
										// With ps.y 100, sign 1 and port spacing 10, the lower
										// extent becomes 91.
										leftMost = ps.yCoord + sign - getPortSpacing(context, a, true);
									}
								}
								else
								{
									if (isSimpleNodeSide(context.contextOf(a.getTail())))
									{
										rightMost = ps.yCoord + getPortSpacing(context, a, true);
									}
								}
								
							}
	
							if ((constraint = info.endConstraint()) != null && (constraint.getSide() == PortPlacement.EAST || constraint.getSide() == PortPlacement.WEST))
							{
								final EdgeBends bends = graph.lookupEdgeBends(a);
								pt = bends.getPoint(bends.size() - 1);
							}
							else
							{
								pt = graph.getAbsoluteTargetPoint(a);
								
								if (topEdges)
								{
									if (isSimpleNodeSide(context.contextOf(a.getHead())))
									{
										// Taking the minimum keeps the extent reaching furthest
										// beyond either end.
										leftMost = Math.min(leftMost, pt.yCoord + sign - getPortSpacing(context, a, false));
									}
								}
								else
								{
									if (isSimpleNodeSide(context.contextOf(a.getHead())))
									{
										rightMost = Math.max(rightMost, pt.yCoord + getPortSpacing(context, a, false));
									}
								}
							}
							
							final double spacing = getEdgeSpacing(context, a);
	
							LayoutItem item = index.addInterval(a, defaultThickness, spacing, ps.xCoord, !topEdges, pt.xCoord, !topEdges);
							
							// Only the extent on the side being processed is set; the other keeps
							// the interval's own value.
							if (topEdges)
								item.lowerExtent = leftMost;
							else
								item.upperExtent = rightMost;
						}
						
					}
				}
			}
		}
	}
	
	private static final boolean isSimpleNodeSide(NodeState ns)
	{
		// Kinds 0 and 5 are the only ones whose port spacing feeds an extent.
		return ns.getKind() == 0 || ns.getKind() == 5;
	}
	
	/**
	 * When the edge is flipped, start and end spacing swap. Without EdgeSpacing info the defaults
	 * are 10 at the source and 15 at the target, or 15 and 10 when flipped.
	 */
	private static double getPortSpacing(LayoutContext context, Arc e, boolean source)
	{
		final EdgeInfo ci = context.edgeSpecOf(e);
		final EdgeSpacing ai = ci.info2();
		
		if (ai != null)
		{
			if (source)
				return ci.isFlipped() ? ai.endSpacing() : ai.startSpacing();
			else
				return ci.isFlipped() ? ai.startSpacing() : ai.endSpacing();
		}
		
		if (source)
		{
			return ci.isFlipped() ? 15 : 10;
		}
		else
		{
			return ci.isFlipped() ? 10 : 15;
		}		
	}
	
	/**
	 * Uses the edge's own gap when it has EdgeSpacing info, or minimumEdgeDistance otherwise.
	 */
	private double getEdgeSpacing(LayoutContext context, Arc e)
	{
		final EdgeSpacing ai = context.edgeSpecOf(e).info2();

		if (ai != null)
			return ai.gap();
		else
			return minimumEdgeDistance;
	}

	/**
	 *  Routes the given edges between two nodes and computes the bounds
	 *  of the routed edges; left and top are absolute.
	 *
	 *  @return  the bounds, or <code>null</code> if there are no edges
	 */
	public final Rectangle2D.Double computeBounds(final LayoutGraph g, final LayoutContext c, final Node2 n0, final Node2 n1, final List edges)
	{
		// An empty list yields null, with no bends changed.
		if (edges.size() > 0)
		{
			final NodeBox northBox = g.lookupNodeBox(n0);
			final NodeBox southBox = g.lookupNodeBox(n1);
			TimelineLayout in = new TimelineLayout();
			
			
			double left = 0;
			double top = Double.MAX_VALUE;
			double bottom = -Double.MAX_VALUE;

			double rmax = -Double.MAX_VALUE;
			double lmin = Double.MAX_VALUE;
			
			// The default value NaN marks arcs that receive no position, and those are skipped
			// when the bends are written.
			in.clearLowerBound(0.0);
			in.markDirty(true);
			in.setDefaultValue(Double.NaN);
			
			for (int i = 0; i < edges.size(); i++)
			{
				final Arc arc = (Arc) edges.get(i);
				
				final EdgeBends bends = g.lookupEdgeBends(arc);
				
				// Old bends are cleared, so every arc ends up with exactly the bends added below,
				// or none.
				bends.clear();
				
				double thickness, spacing;

				spacing = getEdgeSpacing(c, arc);
				thickness = defaultThickness;
				
				if (arc.getTail() == n0)
				{
					// Absolute y of each port: the box center plus the port offset; an arc leaving
					// n0 takes its source offset at the north box.
					double ny = northBox.getY() + northBox.getHeight() * 0.5 + bends.getSourcePoint().yCoord;
					double sy = southBox.getY() + southBox.getHeight() * 0.5 + bends.getTargetPoint().yCoord;

					top = Math.min(top, Math.min(ny, sy));
					bottom = Math.max(bottom, Math.max(ny, sy));
					in.addInterval(arc, thickness, spacing, ny, true, sy, false);
					
					final EdgeSpacing info2 = c.edgeSpecOf(arc).info2();
					
					if (info2 != null)
					{
						// left grows to cover any spacing that the vertical span does not; spacing
						// 30 with ny 100 and sy 80 gives 10.
						left = Math.max(left, info2.spacing() - Math.abs(ny - sy));
					}
				}
				else
				{
					// This arc runs from n1 to n0, so its target offset belongs to the north box
					// and its source offset to the south box.
					double ny = northBox.getY() + northBox.getHeight() * 0.5 + bends.getTargetPoint().yCoord;
					double sy = southBox.getY() + southBox.getHeight() * 0.5 + bends.getSourcePoint().yCoord;
					
					top = Math.min(top, Math.min(sy, ny));
					bottom = Math.max(bottom, Math.max(sy, ny));
					in.addInterval(arc, thickness, spacing, ny, true, sy, false);
					
					final EdgeSpacing info2 = c.edgeSpecOf(arc).info2();
					
					if (info2 != null)
					{
						left = Math.max(left, info2.spacing() - Math.abs(sy - ny));
					}
				}
			}
			
			// Must run before positionOf is read, or no track positions are available.
			in.layoutAll();
			
			
			for (int i = 0; i < edges.size(); i++)
			{
				final Arc arc = (Arc) edges.get(i);
				final EdgeBends bends = g.lookupEdgeBends(arc);
				
				double mid;
			
				if (!Double.isNaN(mid = in.positionOf(arc)))
				{
					lmin = Math.min(lmin, mid);
					rmax = Math.max(rmax, mid);
					
					
					// Every track is shifted right by half of left.
					mid += left * 0.5;
					
					
					if (arc.getTail() == n0)
					{
						// Two bends at the same x give a vertical segment between the two port
						// heights.
						bends.addPoint(mid, northBox.getY() + northBox.getHeight() * 0.5 + bends.getSourcePoint().yCoord);
						bends.addPoint(mid, southBox.getY() + southBox.getHeight() * 0.5 + bends.getTargetPoint().yCoord);
					}
					else
					{
						bends.addPoint(mid, southBox.getY() + southBox.getHeight() * 0.5 + bends.getSourcePoint().yCoord);
						bends.addPoint(mid, northBox.getY() + northBox.getHeight() * 0.5 + bends.getTargetPoint().yCoord);
					}
				}
			}
			
			// lmin stays above rmax only when no arc got a position; the box then starts at x 0
			// with width left.
			if (lmin > rmax)
			{
				return new Rectangle2D.Double(0,top,left,bottom - top);
			}
			else
			{
				final double dist = minimumEdgeDistance;
				final double distM = dist + dist;
				// With lmin 5, rmax 25, dist 10 and left 0, the box starts at -5 and is 40 wide.
				return new Rectangle2D.Double(lmin - dist, top, Math.max(left, distM + rmax - lmin),bottom - top);			
			}
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Writes the bends of the same layer edges of the chain from the computed positions.
	 */
	public final void setEdgeBounds(final LayoutGraph graph, final TimelineLayout index, final ChainRun chain, final LayoutContext context, final boolean topEdges, final double sign)
	{
		for (ListCell cell = chain.getNodes().firstCell(); cell != null; cell = cell.next())
		{
			NodeState nodeState;
			
			if ((nodeState = context.contextOf((Node2) cell.value())).getDepth() > 0)
			{
				for (ListCell c = nodeState.getCursor(); c != null; c = c.next())
				{
					final Arc a = (Arc) c.value();
					if (a.getTail() == (Node2) cell.value() && (topEdges == isReversed(context, a)))
					{
						YPoint ps, pt;
						
						// Bends are attached only while they are edited and are detached again at
						// the end, matching the state left by collectEdges.
						graph.attachBends(a);
						
						final EdgeBends bends = graph.lookupEdgeBends(a);
						
						final EdgeInfo info = context.edgeSpecOf(a);
						
						if (info.type() != 4)
						{
							Constraint constraint;
							// For an east or west start, the first bend keeps its x but moves to
							// the absolute source y plus sign.
							if ((constraint = info.startConstraint()) != null && (constraint.getSide() == PortPlacement.EAST || constraint.getSide() == PortPlacement.WEST))
							{
								ps = bends.getPoint(0);
								
								bends.setPoint(0, ps.xCoord, graph.getAbsoluteSourcePoint(a).yCoord + sign);
							}
							else
							{
								ps = graph.getAbsoluteSourcePoint(a);
							}
		
							// For an east or west end, the last bend moves to the source x at the
							// track. Two more points follow: across to the target x, then to the
							// target y plus sign.
							if ((constraint = info.endConstraint()) != null && (constraint.getSide() == PortPlacement.EAST || constraint.getSide() == PortPlacement.WEST))
							{
								pt = bends.getPoint(bends.size() - 1);
								
								bends.setPoint(bends.size() - 1, ps.xCoord, index.positionOf(a));
		
								bends.addPoint(pt.xCoord, index.positionOf(a));
								bends.addPoint(pt.xCoord, graph.getAbsoluteTargetPoint(a).yCoord + sign);
							}
							else
							{
								pt = graph.getAbsoluteTargetPoint(a);
		
								// Otherwise two bends place the horizontal run at the track
								// position, above the source and the target x.
								bends.addPoint(ps.xCoord, index.positionOf(a));
								bends.addPoint(pt.xCoord, index.positionOf(a));
							}
						}
						
						graph.detachBends(a);
					}
				}
			}
		}
	}


	private static boolean isReversed(final LayoutContext context, final Arc e)
	{
		return context.edgeSpecOf(e).isReversed();
	}
	
	
	

	/**
	 * Returns the field itself, so restoreEdges also empties what callers hold.
	 */
	public final ArcIterable getEdges()
	{
		return edges;
	}

	public final void setMinimumEdgeDistance(double minimumEdgeDistance)
	{
		this.minimumEdgeDistance = minimumEdgeDistance;
	}
}
