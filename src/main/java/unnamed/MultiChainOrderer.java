package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Orders multi-chain nodes against existing chains by ranking a helper graph, then renders every
 * group other than the base group separately.
 */
final class MultiChainOrderer
{

	private LayerProcessor groupedRenderStrategy;
	private LayerMerger helper;
	
	public MultiChainOrderer()
	{
		// Default strategy; setStrategy replaces it and refuses null.
		groupedRenderStrategy = new GroupedRenderer(new LongestPathLayerer());
		helper = new LayerMerger();
	}


	/**
	 * Finds the vertical order of edges that span multiple chains.
	 * The chains and the given nodes are copied into a helper graph whose
	 * nodes are ranked; the ranks decide the chain each node is added to.
	 *
	 * @param  graph  the graph to process
	 * @param  ca  the resulting layered drawing of the graph
	 * @param  context  context information
	 * @param  mm  nodes to distribute over the chains
	 */
	public final void assignEdgeOrder(final LayoutGraph graph, final ChainList ca, final LayoutContext context, final List mm)
	{
		final Graph local = new Graph();
		// Group id per graph node. The count returned by labelComponents sizes groupMap, so every
		// id it writes must be below that count.
		final ValueAccessor nodeGroup = graph.createNodeMap();
		// Holds one entry per group, first mapping each group to itself; groups met in a chain are
		// later remapped to baseGroup.
		final int[] groupMap = new int[SwingFileChooser.labelComponents(graph, nodeGroup)];
		
		for (int i = 0; i < groupMap.length; i++)
		{
			groupMap[i] = i;
		}
		// Indexed by node index of graph. A null entry is a node that is neither in a chain nor a
		// placed mm node, and arcs to it are left out of the helper graph.
		final Node2[] lookup = new Node2[graph.nodeCount()];
		final ValueAccessor edgeWeights = local.createNodeMap();
		final ValueAccessor nodeWeights = local.createNodeMap();
		final ValueAccessor layering = local.createNodeMap();

		final ValueAccessor hiding = local.createNodeMap();
		
		// Proxy of chain i in the helper graph, at the same index as in ca.
		final Node2[] mirror = new Node2[ca.size()];
		// Weight multiplier for the relinked arcs. For example, 3 chains and 4 nodes give 3 + 4 +
		// 2 = 9.
		final int factor = ca.size() + mm.size() + 2;
		// Group ids index groupMap, so they are never negative. With no chains, -1 matches no
		// node, and nothing from mm is placed.
		int baseGroup = ca.size() > 0 ? nodeGroup.getInt(ca.get(0).getNodes().firstValue()) : -1;
		// Starts at factor and grows to the heaviest chain weight seen from the second chain on.
		int rightDist = factor;
		
		// set up one proxy node per chain in the local graph
		for (int i = 0; i < mirror.length; i++)
		{
			final Node2 proxy = local.addNode();
			
			mirror[i] = proxy;
			int weight = 0;
			
			for (ListCell c = ca.get(i).getNodes().firstCell(); c != null; c = c.next())
			{
				final Node2 node = (Node2) c.value();
				
				weight += node.degree();
				// Nodes inside a chain resolve to that chain's proxy, so arcs from mm nodes attach
				// to the proxy.
				lookup[node.getIndex()] = proxy;
				
				// Any group that owns a chain node is folded into the base group.
				groupMap[nodeGroup.getInt(node)] = baseGroup;
			}
			
			if (i > 0)
			{
				// Linking consecutive proxies keeps the chain order in the ranking. The arc weight
				// is the summed node weight of the later chain.
				final Arc edge = local.createEdge(mirror[i - 1], proxy);
				
				// Only proxy links and the helper arcs below get a value in nodeWeights, always 1.
				nodeWeights.setIntValue(edge, 1);
				edgeWeights.setIntValue(edge, weight);
				rightDist = Math.max(rightDist, weight);
			}
		}
		
		// move nodes of merged groups into the base group
		{
			for (final TreeCursor nc = graph.nodeCursor(); nc.ok(); nc.advance())
			{
				Node2 node = nc.node();
				
				// Relabels the nodes so later checks can compare a node's group directly with
				// baseGroup.
				if (groupMap[nodeGroup.getInt(node)] == baseGroup)
				{
					nodeGroup.setIntValue(node, baseGroup);
				}
			}
		}
		
		// incorporate multi-edges
		{

			// Holds only arcs newly created for mm nodes, each once; a merged parallel arc only
			// raises the weight of the arc already listed.
			final List multiLink = new ArrayList(mm.size() + 32);
			
			for (final Iterator it = mm.iterator(); it.hasNext();)
			{
				final Node2 orig = (Node2) it.next();
				
				if (nodeGroup.getInt(orig) == baseGroup)
				{
					final Node2 node = local.addNode();
					// Set before the arc scan. An arc to an mm node not yet reached is skipped
					// here and added when that node's own arcs are scanned.
					lookup[orig.getIndex()] = node;
					
					// incoming
					
					for (Arc e = orig.firstInArc(); e != null; e = e.getNextHead())
					{
						// Self loops are skipped, so no helper arc joins a node to itself.
						if (!e.isLoop())
						{
							final Node2 n = lookup[e.getTail().getIndex()];
							
							if (n != null)
							{
								// Parallel edges become one arc whose weight counts them instead
								// of separate arcs.
								final Arc x = n.edgeTo(node);
								
								if (x == null)
								{
									Arc f = local.createEdge(n, node);
									
									multiLink.add(f);
									edgeWeights.setIntValue(f, 1);
								}
								else
									edgeWeights.setIntValue(x, edgeWeights.getInt(x) + 1);
							}
						}
					}
					// outgoing
					
					for (Arc e = orig.firstOutArc(); e != null; e = e.getNextTail())
					{
						if (!e.isLoop())
						{
							final Node2 n = lookup[e.getHead().getIndex()];
							
							if (n != null)
							{
								final Arc x = node.edgeTo(n);
								
								if (x == null)
								{
									Arc f = local.createEdge(node, n);
									
									multiLink.add(f);
									edgeWeights.setIntValue(f, 1);
								}
								else
									edgeWeights.setIntValue(x, edgeWeights.getInt(x) + 1);
							}
						}
					}
				}
			}

			// route every new link over a hidden helper node and scale its weight

			for (int i = 0; i < multiLink.size(); i++)
			{
				final Arc h = (Arc) multiLink.get(i);
				// For example, 2 parallel edges with rightDist 9 give x = 18; the helper arc gets
				// 18 and h gets factor * 18.
				final int x = edgeWeights.getInt(h) * rightDist;
				
				final Node2 node = local.addNode();
				// Hidden helpers are ignored when the smallest rank is found.
				hiding.setBooleanValue(node, true);
				
				// The arc to h's head is created before retarget changes h's endpoints.
				Arc f = local.createEdge(node, h.getHead());
				nodeWeights.setIntValue(f, 1);
				edgeWeights.setIntValue(f, x);
				edgeWeights.setIntValue(h, factor * x);
				// h is reattached between the helper node and its old tail; together with f, the
				// old link now passes through the helper.
				local.reconnectEdge(h, node, h.getTail());
			}
		}

		// Ranks land in layering and are read below only relative to lastRank.
		Ranking.computeLayout(local, layering, edgeWeights, nodeWeights);
		
		final int lastRank;
		
		{
			// Smallest rank of any non-hidden node; every rank below is taken relative to it.
			int m = Integer.MAX_VALUE;
			for (final TreeCursor nc = local.nodeCursor(); nc.ok(); nc.advance())
			{
				if (!hiding.getBoolean(nc.node()))
				{
					m = Math.min(m, layering.getInt(nc.node()));
				}
			}
			
			lastRank = m;
		}
		
		// Index in ca where chain i now sits, counting the empty chains inserted so far.
		int current = 0;
		
		// insert empty chains for skipped ranks
		for (int i = 0; i < mirror.length; i++)
		{
			// Inserts empty chains so that chain i lands at its rank offset. For example, offsets
			// 0 and 2 get one empty chain at index 1.
			int diff = layering.getInt(mirror[i]) - lastRank;
			
			while (diff > current)
			{
				// The empty chain goes in front of chain i and shifts it one place on.
				ca.add((byte)0, current);
				current++;
			}
			current++;
		}
		
		// move multi-edges in order
		for (Iterator it = mm.iterator(); it.hasNext();)
		{
			final Node2 orig = (Node2) it.next();
			
			if (nodeGroup.getInt(orig) == baseGroup)
			{					
				Node2 pn = lookup[orig.getIndex()];
				
				if (pn != null)
				{
					// get rank of summary node
					final int targetRank = layering.getInt(pn) - lastRank;
					
					// make sure the target rank is reached
					while (targetRank >= ca.size())
					{
						// Appended at the end, so earlier chains keep their indices.
						ca.add((byte) 0, ca.size());
					}
					
					// finally add to chain list
					ca.get(targetRank).add(orig);
				}
				else
				{
					// create first layer for nodes
					// without visible relatives
					if (ca.size() == 0)
					{
						ca.add((byte) 0, 0);
					}
					ca.get(0).add(orig);
				}
			}
		}
		
		final GroupMover gm = new GroupMover(graph, nodeGroup);
		
		// Each remaining group is rendered on a copy of the chain list and merged back, so one
		// group's rendering starts from the merged result of the earlier ones.
		for (int i = 0; i < groupMap.length; i++)
		{
			if (groupMap[i] != baseGroup)
			{
				gm.moveGroup(new Integer(groupMap[i]));
				
				// render the group on a copy of the chain list
				{
					final ChainList ncl = ca.newList();
					
					groupedRenderStrategy.process(graph, ncl, context);
					
					// now merge into ca
					helper.merge(ncl, ca);
				}
			}
		}
		
		// Reverts all moveGroup calls made in the loop above.
		gm.undoMoves();
	}
	
	/**
	 * Null is rejected; the previous strategy stays in place.
	 */
	public final void setStrategy(LayerProcessor s)
	{
		if (s == null)
			throw new NullPointerException();
		groupedRenderStrategy = s;
	}
	
	public final void setHelper(LayerMerger m)
	{
		// Null is refused as in setStrategy; the previous helper stays.
		if (m == null)
			throw new NullPointerException();
		helper = m;
	}

}
