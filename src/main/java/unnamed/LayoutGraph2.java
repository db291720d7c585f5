/*
 * Attaches a LayoutNode to each graph node and a NodeLayoutData to each edge through graph maps.
 * It keeps running sums that LayoutNode updates through the static accessors: sumX holds
 * coordinate sums, sumY sums of squares, limitX the total mass and limitY the sum of squared
 * masses. The scale getters pass the count, a sum and a sum of squares to
 * LayoutContext2.clampScale; the averages divide by the node count. replaceGraph releases both
 * maps and drops the graph.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
* Holds the per-node and per-edge layout data of a graph for one layout pass,
* together with running sums over the node positions and masses.
*/
public final class LayoutGraph2 implements SimulationContext
{
	private LayoutGraph graph;
	private ValueAccessor nodeForces;
	private ValueAccessor edgeForces;
	private List listeners = new ArrayList();
	private Vector3 sumX = new Vector3F();
	private Vector3 sumY = new Vector3F();
	private Vector3 resultVector = new Vector3F();
	private int nodeCount;
	private double limitX;
	private double limitY;
	private double scale;

	/**
	* Creates a layout graph instance for a specific layout pass.
	*/
	public LayoutGraph2(LayoutGraph graph)
	{
		this.graph = graph;
		nodeForces = graph.createNodeMap();
		edgeForces = graph.createNodeMap();
		// Refreshed before initNodes, because each LayoutNode constructor reads its node's box.
		graph.refreshLayout();
		nodeCount = graph.nodeCount();
		initNodes(graph);
		initEdges(graph);
	}

	private void initNodes(LayoutGraph graph)
	{
		yTreeNode cursor = graph.nodeCursor();
		while(cursor.hasNext())
		{
			Node2 node = cursor.currentNode();
			// The constructor moves the node from the origin to its box center, adding its
			// coordinates to sumX and sumY before the map entry is set.
			nodeForces.setValue(node,
				new LayoutNode(this,node));
			cursor.advance();
		}
		// every node starts with a mass of 0.9
		limitX = nodeCount * 0.9;
		// 0.81 is 0.9 squared; 10 nodes give limitX 9, limitY 8.1 and a time step of 0.9.
		limitY = 0.81 * nodeCount;
		updateScale();
	}

	private void initEdges(LayoutGraph graph)
	{
		ArcCursorSource edges = graph.arcCursor();
		while(edges.hasNext())
		{
			Arc edge = edges.getArc();
			edgeForces.setValue(edge,new NodeLayoutData(this,edge));
			edges.advance();
		}
	}

	public final double getAttractionScale()
	{
		return LayoutContext2.clampScale(nodeCount,limitX,limitY);
	}

	public final double getRepulsionScale()
	{
		return LayoutContext2.clampScale(nodeCount,sumX.getX(),sumY.getX());
	}

	public final double getDamping()
	{
		return LayoutContext2.clampScale(nodeCount,sumX.getY(),sumY.getY());
	}

	private void updateScale()
	{
		// The time step is the mean mass; on an empty graph this is 0 / 0, which is NaN.
		scale = limitX / nodeCount;
	}

	public final Vector3 getCenter()
	{
		resultVector.setX(getAverageX());
		resultVector.setY(getAverageY());
		resultVector.setZ(sumX.getZ() / nodeCount);
		return resultVector;
	}

	public final double getAverageX()
	{
		return sumX.getX() / nodeCount;
	}

	public final double getAverageY()
	{
		return sumX.getY() / nodeCount;
	}

	public final double getTimeStep()
	{
		return scale;
	}

	public final void replaceGraph(LayoutGraph layoutGraph)
	{
		// Only the graph given to the constructor is accepted; any other throws
		// IllegalStateException.
		if (layoutGraph != graph)
			throw new IllegalStateException();
		layoutGraph.releaseAccessor(nodeForces);
		nodeForces = null;
		layoutGraph.releaseAccessor(edgeForces);
		edgeForces = null;
		graph = null;
	}

	final void fireNodeMoved(LayoutNode node,double oldX,double oldY,double oldZ,
		double newX,double newY,double newZ)
	{
		// Returns early when there are no listeners, which holds during construction because
		// listeners starts empty.
		if (listeners.isEmpty())
			return;
		new LayoutEvent(this,node,oldX,oldY,oldZ,newX,newY,newZ);
		for(int i = 0; i < listeners.size(); i++)
		{
			LayoutListener l = (LayoutListener)listeners.get(i);
			l.fire();
		}
	}

	public final void repositionNodes()
	{
		yTreeNode cursor = graph.nodeCursor();
		while(cursor.hasNext())
		{
			Node2 node = cursor.currentNode();
			LayoutNode ln = findNode(node);
			NodeBox box = graph.getNodeBox(node);
			// The box location is its top-left corner: center (50,30) with a 20x10 box gives
			// (40,25).
			box.setLocation(ln.getX() - box.getWidth() / 2,
				ln.getY() - box.getHeight() / 2);
			cursor.advance();
		}
	}

	public final NodeLayoutData getEdgeState(Arc edge)
	{
		return (NodeLayoutData)edgeForces.getValue(edge);
	}

	public final NodeLayoutData findEdge(Arc edge)
	{
		// Same lookup as getEdgeState.
		return (NodeLayoutData)edgeForces.getValue(edge);
	}

	public final LayoutNode getNodeState(Node2 node)
	{
		return (LayoutNode)nodeForces.getValue(node);
	}

	public final LayoutNode findNode(Node2 node)
	{
		// Same lookup as getNodeState.
		return (LayoutNode)nodeForces.getValue(node);
	}

	public final LayoutGraph getGraph()
	{
		return graph;
	}

	static LayoutGraph graphOf(LayoutGraph2 layout)
	{
		return layout.graph;
	}

	static Vector3 sumXOf(LayoutGraph2 layout)
	{
		return layout.sumX;
	}

	static Vector3 sumYOf(LayoutGraph2 layout)
	{
		return layout.sumY;
	}

	static double addX(LayoutGraph2 layout,double delta)
	{
		// Shifts the total mass when a node's mass changes and returns the new total.
		return layout.limitX += delta;
	}

	static double addY(LayoutGraph2 layout,double delta)
	{
		return layout.limitY += delta;
	}

	static void updateScaleOf(LayoutGraph2 layout)
	{
		layout.updateScale();
	}
}
