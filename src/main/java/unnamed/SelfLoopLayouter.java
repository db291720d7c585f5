package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Specialized handler node that places ports and computes
 * reasonable loop shapes for self-loop edges.
 */
public final class SelfLoopLayouter extends YHandlerNode
{
	// Temporary storage for pending self-loops
	private ArcIterable pendingEdges = new ArcIterable();
	/**
	 * Data provider key; when it is present in the graph, node centers are recorded so flagged
	 * self loops can follow their nodes.
	 */
	private static Object keepSelfLoopKey = 
			"y.layout.SelfLoopLayouter.KEEP_SELF_LOOP_LAYOUT_DPKEY";
	private Map savedPositions;
	
	/**
	 * {@inheritDoc}
	 */
	public final void layout(LayoutGraph graph)
	{
		// Check for keep flag
		ValueReader keepValues;
		// The saved positions act as the keep flag for isLayoutableEdge, so they must exist before
		// assignSelfLoopPorts runs and are cleared after it.
		if ((keepValues = graph.lookup(keepSelfLoopKey)) != null)
		{
			// Remember the node centers
			savedPositions = new HashMap();
			TreeCursor nodes = graph.nodeCursor();
			while(nodes.hasNext())
			{
				savedPositions.put
				(
					nodes.tree(),
					graph.getCenter(nodes.tree())
				);
				nodes.next();
			}
		}
		// Buffer self loops if appropriate
		if (getHandler() != null)
		{
			// Self loops are kept out of the core layout and restored before routing, because
			// routing reads their tails' final boxes.
			detachSelfLoops(graph);
			forward(graph);
			reattachSelfLoops(graph);
		}
		// Route the self loops
		assignSelfLoopPorts(graph);
		// Reset 
		savedPositions = null;
	}
	
	/**
	 * Moves kept self loops along with their nodes and routes the others.
	 */
	private void assignSelfLoopPorts(LayoutGraph graph)
	{
		// For changed nodes, conserve already routed edges
		if (savedPositions != null)
		{
			// Iterate over nodes
			TreeCursor nodes = graph.nodeCursor();
			while(nodes.hasNext())
			{
				// Check for changed position
				YPoint current = graph.getCenter(nodes.tree());
				YPoint saved = (YPoint)savedPositions.get(nodes.tree());
				// Nodes that had no recorded center are skipped; a null saved value would make the
				// subtraction below throw.
				if (!current.equals(saved) && saved != null)
				{
					// Move shape by difference
					double dx = current.xCoord - saved.xCoord;
					double dy = current.yCoord - saved.yCoord;
					ArcCursorSource arcs = nodes.tree().arcs();
					while(arcs.hasNext())
					{
						// Conserve previously assigned points
						if (arcs.getArc().isLoop() && !isLayoutableEdge(graph, arcs.getArc()))
						{
							LinkedNodeList list;
							if ((list = graph.getEdgePointList(arcs.getArc())).size() > 0)
							{
								for(ListCell cell = list.headNode(); cell != null; cell = cell.next())
								{
									YPoint point = (YPoint)cell.value();
									cell.setValue(new YPoint(point.xCoord + dx, point.yCoord + dy));
								}
								// Written back so kept loops move by the same delta as their node
								// and keep their shape.
								graph.setEdgeBends(arcs.getArc(), list);
							}
						}
						arcs.next();
					}
				}
				nodes.next();
			}
		} 
		// Counts the edge directions per quadrant, per node
		int[][] counts = new int[2][2];
		// Remembers selected corner
		int[] direction = new int[2];
		// Iterate over nodes
		TreeCursor nodes = graph.nodeCursor();
		while(nodes.hasNext())
		{
			// Clean array
			Node2 node = nodes.tree();
			// Counts are indexed [x < center ? 0 : 1][y < center ? 0 : 1] and tally the first bend
			// or end point of every edge that is not being routed.
			counts[0][0] = counts[0][1] = counts[1][0] = counts[1][1] = 0;
			// Determine the quadrants used by the edges
			ArcCursorSource arcs = node.arcs();
			while(arcs.hasNext())
			{
				// Find the first point next to the node
				Arc edge;
				if (!(edge = arcs.getArc()).isLoop() || !isLayoutableEdge(graph, edge))
				{	
					YPoint center = graph.getCenter(node);
					EdgeBends bends;
					YPoint other;
					if ((bends = graph.getEdgeBends(edge)).size() == 0)
					{
						if (edge.getTail() == node)
							other = graph.getAbsoluteTargetPoint(edge);
						else other = graph.getAbsoluteSourcePoint(edge);
					}
					else if (edge.getTail() == node)
						other = bends.getPoint(0);
					else other = bends.getPoint(bends.size()-1);
					++counts[other.getXCoord() - center.getXCoord() < 0 ? 0 : 1][other.getYCoord() - center.getYCoord() < 0 ? 0 : 1];
				}
				arcs.next();
			}
			// Find the least used corner
			int best = Integer.MAX_VALUE;
			// With all counts tied, the first corner checked wins (-1, -1); strict less-than keeps
			// the earliest minimum.
			direction[0] = direction[1] = 0;
			for(int x = 0; x < 2; ++x)
			{
				for(int y = 0; y < 2; ++y)
				{
					// Get lowest count
					if (counts[x][y] < best)
					{
						direction[0] = x == 0 ? -1 : 1;
						direction[1] = y == 0 ? -1 : 1;
						best = counts[x][y];
					}
				}
			}
			// Now layout self loops
			arcs = node.arcs();
			while(arcs.hasNext())
			{
				// Check for loop and free layouting
				Arc edge;
				if ((edge = arcs.getArc()).isLoop() && isLayoutableEdge(graph, edge))
				{
					// Get boundaries
					EdgeBends bends = graph.getEdgeBends(edge);
					NodeBox r = graph.getNodeBox(edge.getTail());
					double x = r.getX();
					double y = r.getY();
					double w = r.getWidth();
					double h = r.getHeight();
					YPoint anchor = null;
					bends.clear();
					// Rebuild edge
					if (direction[0] == -1 && direction[1] == -1)
					{
						// The port sits a quarter of the size in from the center toward the chosen
						// corner, and the loop leaves the box by 20 units on both sides of that
						// corner.
						anchor = new YPoint(-w / 4, -h / 4);
						bends.addPoint(x + w / 4, y - 20);
						bends.addPoint(x - 20, y - 20);
						bends.addPoint(x - 20, y + h / 4);
					}
					else if (direction[0] == -1 && direction[1] == 1)
					{
						anchor = new YPoint(-w / 4, h / 4);
						bends.addPoint(x + w / 4, y + h + 20);
						bends.addPoint(x - 20, y + h + 20);
						bends.addPoint(x - 20, y + h - h / 4);
					}
					else if (direction[0] == 1 && direction[1] == -1)
					{
						anchor = new YPoint(w / 4, -h / 4);
						bends.addPoint(x + w - w / 4, y - 20);
						bends.addPoint(x + w + 20, y - 20);
						bends.addPoint(x + w + 20, y + h / 4);
					}
					else if (direction[0] == 1 && direction[1] == 1)
					{
						anchor = new YPoint(w / 4, h / 4);
						bends.addPoint(x + w - w / 4, y + h + 20);
						bends.addPoint(x + w + 20, y + h + 20);
						bends.addPoint(x + w + 20, y + h - h / 4);
					}
					// Source and target share one anchor, so the loop starts and ends at the same
					// relative port.
					bends.setSourcePoint(anchor);
					bends.setTargetPoint(anchor);
				}
				arcs.next();
			}
			nodes.next();
		}
	}
	
	/**
	 * Returns whether or not the specified edge is to be laid out.
	 */
	private boolean isLayoutableEdge(LayoutGraph graph, Arc edge)
	{
		// Omit layouting if so flagged
		if (savedPositions != null)
		{
			ValueReader keepValues;
			// Only consulted while positions are saved, so a loop is kept only when the key was
			// present at the start of layout.
			if ((keepValues = graph.lookup(keepSelfLoopKey)) != null && keepValues.getBoolean(edge))
				return false;
			return true; 
		}
		else return true;
	}

	/**
	 * Removes and buffers self loops.
	 */
	private void detachSelfLoops(LayoutGraph graph)
	{
		ArcCursorSource arcs = graph.arcCursor();
		while(arcs.hasNext())
		{
			if (arcs.getArc().isLoop())
			{
				pendingEdges.add(arcs.getArc());
				// The edge is buffered before removal so reattachSelfLoops can restore it; the
				// restore loop assumes restoreEdge takes the edge out of pendingEdges.
				graph.removeArc(arcs.getArc());
			}
			arcs.next();
		}
	}

	/**
	 * Restores all buffered self loops into graph.
	 */
	private void reattachSelfLoops(LayoutGraph graph)
	{
		while(!pendingEdges.isEmpty())
			graph.reinsertArc(pendingEdges.firstArc());
	}
}
