/*
 * Reorders the nodes inside each layer of a layered graph so that fewer arcs cross between
 * neighbouring layers. orderLayers copies each layer out of the chain list and adds temporary
 * auxiliary nodes for the arcs listed in node contexts. It then repeatedly builds a start order,
 * either by a graph walk or from random keys, improves it with barycenter sweeps and adjacent
 * swaps, and counts crossings to keep the cheapest order found. Node-indexed arrays (positions,
 * layers, barycenters) and arc-indexed arrays (sides, weights, list cells) are shared by every
 * helper and live only for one orderLayers call. The helpers here keep positions in step with list
 * order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * All scratch state lives in fields, so one orderLayers call must finish before another starts on
 * the same instance.
 */
public final class CrossingMinimizer implements LayoutPhase
{
	
	/**
	 * Upper bound on the restart passes that follow the first optimisation in orderLayers; each
	 * pass costs one full optimizeLayers run.
	 */
	private int maxPasses;
	/**
	 * When true, adjacent-swap sweeps run inside optimizeLayers (only while grouping is off) and
	 * once more at the end of orderLayers.
	 */
	private boolean sweepEnabled;
	private boolean debugEnabled;
	private Comparator floatComparator;

	/**
	 * Wall-clock budget in milliseconds for the restart passes; it is checked only between passes,
	 * so a pass that has started always finishes.
	 */
	private long timeLimitMillis;
	private byte mode;


	/**
	 * Sort key per node index, read by floatComparator; holds barycenters during sweeps and random
	 * values for restarts, and is sized after auxiliary nodes exist.
	 */
	private float[] barycenters;
	private float[] positionBuffer;

	/**
	 * Scratch array for sortLayerBy and applyPositions, sized to the node count so any layer fits.
	 */
	private Node2[] orderBuffer;
	/**
	 * One reusable list cell per arc index. A null cell value means the arc is in no open list;
	 * otherwise the value is the arc (or an auxiliary partner arc) and the cell is linked into one
	 * of tmpA to tmpD.
	 */
	@SuppressWarnings("rawtypes")
    private ListCell[] entryIndex;

	/**
	 * Open-arc lists for one crossing count between two adjacent layers: tmpB takes arcs opened
	 * from the upper layer and closed from the lower, tmpA the reverse, and tmpC and tmpD take
	 * auxiliary partner arcs for each side; all four are cleared before each layer pair.
	 */
	private LinkedNodeList tmpA;
	private LinkedNodeList tmpB;
	private LinkedNodeList tmpC;
	private LinkedNodeList tmpD;

	/**
	 * Per-arc side codes: -2 means unset, and the other codes read here are -1, 0 and 1;
	 * upperSides settles ties at an arc's tail end and lowerSides at its head end.
	 */
	private byte[] upperSides;
	private byte[] lowerSides;
	/**
	 * Per-arc weights paired with the side codes; 0 means no weight, and a positive weight makes
	 * leftCost or rightCost charge the arc against every arc opened before it.
	 */
	private int[] upperWeights;
	private int[] lowerWeights;

	/**
	 * Filled from the ComparatorSet in orderLayers: the forward pair from edgeComparator, the
	 * backward pair from sequenceComparator, and the initial pair repeats the forward one so it
	 * can be put back on the graph before each count.
	 */
	private Comparator forwardLeftComparator;
	private Comparator forwardRightComparator;
	private Comparator backwardLeftComparator;
	private Comparator backwardRightComparator;
	private Comparator initialLeftComparator;
	private Comparator initialRightComparator;

	private LayoutGraph graph;

	/**
	 * Working copy of the layers, one node list per chain-list entry, written back into the chain
	 * list at the end of orderLayers.
	 */
	@SuppressWarnings("rawtypes")
    private LinkedNodeList[] layers;

	/**
	 * Layer index per node index; auxiliary nodes made for layer y store -(y + 1), so layer 0
	 * gives -1 and any negative value marks an auxiliary node.
	 */
	private int[] nodeLayer;
	/**
	 * 0-based position of each node within its layer; auxiliary nodes hold -1.
	 */
	private int[] nodePosition;

	/**
	 * Cluster id per node index, -1 for nodes without one; null whenever assignClusters finds no
	 * usable clusters.
	 */
	private int[] clusterIds;
	private int maxClusterId;

	private Comparator clusterComparator;
	private LayoutPass grouping;
	/**
	 * Context per node index, filled only when grouping is enabled and read by sweepLayer to
	 * decide which pairs may swap.
	 */
	private NodeState[] nodeInfo;

	/**
	 * Four counters indexed by side code + 2 (so -2..1 map to 0..3), counting the arcs the current
	 * pivot opened per side; leftCost and rightCost reset them on entry.
	 */
	private int[] sideCounts;

	{
		// Defaults: 50 restart passes, sweeps on, and a 10-second budget.
		maxPasses = 50;
		sweepEnabled = true;
		debugEnabled = false;
		timeLimitMillis = 10000;
		mode = 0;
		sideCounts = new int[4];
	}

	/**
	 * Allocates the four per-arc arrays, with sides preset to -2 and weights to 0, and hands them
	 * to ComparatorSet.createFromGraph together with positions and the layer table. It must run
	 * before any crossing count, because leftCost, rightCost and the pair counts index these
	 * arrays without null checks.
	 */
	private ComparatorSet buildContext(LayoutGraph graph2, ChainList chainList, LayoutContext layoutContext, int[] positions, int[] layerTable)
	{
		upperSides = new byte[graph2.arcCount()];
		Arrays.fill(upperSides, (byte) -2);

		upperWeights = new int[graph2.arcCount()];

		lowerSides = new byte[graph2.arcCount()];
		Arrays.fill(lowerSides, (byte) -2);

		lowerWeights = new int[graph2.arcCount()];

		return ComparatorSet.createFromGraph(graph2, chainList, layoutContext, layerTable, positions, upperSides, upperWeights, lowerSides, lowerWeights, (byte) 1, (byte) 0);
	}

	/**
	 * Charges crossings to one upper-layer node while optimizeLayers walks two layers side by
	 * side. Each out-arc met for the first time is opened: an arc with a real head goes into
	 * resolved, and for an auxiliary head its partner arc goes into pending. An arc met again is
	 * closed and charged for the open arcs it must cross. The result is correct only when called
	 * in the interleaved order used by optimizeLayers, with the list roles given there.
	 */
	@SuppressWarnings("unchecked")
    private int leftCost(Node2 pivot, LinkedNodeList pivotList, LinkedNodeList pending, LinkedNodeList resolved)
	{
		int pivotPos = nodePosition[pivot.index()];
		// Chained assignment clears all four per-side counters for this pivot.
		sideCounts[3] = (sideCounts[2] = (sideCounts[1] = sideCounts[0] = 0));
		int cost = 0;

		Arc arc = pivot.firstOutArc();
		while (arc != null)
		{
			int edge = arc.getIndex();
			ListCell ecell = entryIndex[edge];

			// A null value means the arc has not yet been met from its other end, so it is opened
			// here instead of closed.
			if (ecell.value() == null)
			{
				if (nodeLayer[arc.getHead().index()] < 0)
				{
					// The partner is the arc beside this one in the auxiliary node's head list:
					// the next one if present, else the previous one.
					Arc aux = (arc.getNextHead() == null) ? arc.getPrevHead() : arc.getNextHead();
					ListCell auxCell = entryIndex[aux.getIndex()];

					pending.linkLast(auxCell);
					auxCell.setValue(aux);
				}
				else
				{
					// Each auxiliary partner still open crosses the new arc; with 3 cells in
					// pending this adds 3.
					cost += pending.size();

					resolved.linkLast(ecell);
					ecell.setValue(arc);
				}

				sideCounts[upperSides[edge] + 2] += 1;
			}
			else if (nodeLayer[arc.getHead().index()] < 0)
			{
				// Closing an auxiliary partner: every cell after it in pending was opened later,
				// and each one counts as a crossing.
				pending.unlink(ecell);
				ecell.setValue(null);

				ListCell cell = ecell.next();
				while (cell != null)
				{
					cost += 1;
					cell = cell.next();
				}
			}
			else
			{
				pivotList.unlink(ecell);
				ecell.setValue(null);

				// A positive weight charges all earlier cells plus every arc in the other two
				// lists, without position checks.
				int bonus = upperWeights[edge];
				if (bonus > 0)
				{
					ListCell cell = ecell.prev();
					while (cell != null)
					{
						cost += 1;
						cell = cell.prev();
					}

					cost += resolved.size() + pending.size();
				}
				else
				{
					byte side = upperSides[edge];

					ListCell cell = ecell.prev();
					while (cell != null)
					{
						Arc other = (Arc) cell.value();
						int endIndex = other.getTail().index();

						// An earlier open arc counts if its tail lies right of the pivot or, when
						// this arc has a side code, if that arc's code is higher.
						if (nodePosition[endIndex] > pivotPos || (side != -2 && upperSides[other.getIndex()] > side))
						{
							cost += 1;
						}

						cell = cell.prev();
					}

					cost += (resolved.size() + pending.size());

					// Same-side arcs this pivot opened earlier in the call were included in the
					// list sizes above and are taken out again; side -2 takes nothing out.
					switch (side)
					{
						case -1:
						{
							cost -= sideCounts[1];
							break;
						}
						case 0:
						{
							cost -= sideCounts[2];
							break;
						}
						case 1:
						{
							cost -= sideCounts[3];
							break;
						}
					}
				}
			}

			arc = arc.getNextTail();
		}

		return cost;
	}

	/**
	 * Mirror of leftCost for a lower-layer node: it walks in-arcs, uses lowerSides and
	 * lowerWeights, and compares the head positions of earlier open arcs with the pivot.
	 */
	@SuppressWarnings("unchecked")
    private int rightCost(Node2 pivot, LinkedNodeList pivotList, LinkedNodeList pending, LinkedNodeList resolved)
	{
		int pivotPos = nodePosition[pivot.index()];
		sideCounts[3] = (sideCounts[2] = (sideCounts[1] = sideCounts[0] = 0));
		int cost = 0;

		Arc arc = pivot.firstInArc();
		while (arc != null)
		{
			int edge = arc.getIndex();
			ListCell ecell = entryIndex[edge];

			if (ecell.value() == null)
			{
				if (nodeLayer[arc.getTail().index()] < 0)
				{
					Arc aux = (arc.getNextTail() == null) ? arc.getPrevTail() : arc.getNextTail();
					ListCell auxCell = entryIndex[aux.getIndex()];

					pending.linkLast(auxCell);
					auxCell.setValue(aux);
				}
				else
				{
					cost += (pending.size());

					resolved.linkLast(ecell);
					ecell.setValue(arc);
				}

				sideCounts[lowerSides[edge] + 2] += 1;
			}
			else if (nodeLayer[arc.getTail().index()] < 0)
			{
				pending.unlink(ecell);
				ecell.setValue(null);

				ListCell cell = ecell.next();
				while (cell != null)
				{
					cost += 1;
					cell = cell.next();
				}
			}
			else
			{
				pivotList.unlink(ecell);
				ecell.setValue(null);

				int bonus = lowerWeights[edge];
				if (bonus > 0)
				{
					ListCell cell = ecell.prev();
					while (cell != null)
					{
						cost += 1;
						cell = cell.prev();
					}

					cost += (resolved.size() + pending.size());
				}
				else
				{
					byte side = lowerSides[edge];

					ListCell cell = ecell.prev();
					while (cell != null)
					{
						Arc other = (Arc) cell.value();
						int endIndex = other.getHead().index();

						if (nodePosition[endIndex] > pivotPos || (side != -2 && lowerSides[other.getIndex()] > side))
						{
							cost += 1;
						}

						cell = cell.prev();
					}

					cost += (resolved.size() + pending.size());

					switch (side)
					{
						case -1:
						{
							cost -= sideCounts[1];
							break;
						}
						case 0:
						{
							cost -= sideCounts[2];
							break;
						}
						case 1:
						{
							cost -= sideCounts[3];
							break;
						}
					}
				}
			}

			arc = arc.getNextHead();
		}

		return cost;
	}

	/**
	 * Runs sweepLayer on every layer from first to last, with both in-arc and out-arc crossings
	 * counted, after sorting each layer's arcs with the backward comparators. It returns the OR of
	 * all layer states: bit 4 for a swap, 2 for changed in-arcs, 1 for changed out-arcs.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
    private byte sweepLayers(int[] positions)
	{
		int result = 0;

		if (layers.length - 1 >= 0)
		{
			boolean repeat = true;

			// With the pre-decrement, a guard of 20 allows at most 19 rounds.
			int guard = 20;
			while (repeat && --guard > 0)
			{
				repeat = false;
				for (int y = 0; y <= layers.length - 1; ++y)
				{
					LinkedNodeList row = layers[y];
					sortLayerPair(row, backwardRightComparator, backwardLeftComparator);

					byte state = sweepLayer(row, true, true, positions);

					repeat = ((state & 4) != 0);
					result |= state;
				}
			}
		}
		else
		{
			boolean repeat = true;

			int guard = 20;
			while (repeat && --guard > 0)
			{
				repeat = false;
				for (int y = 0; y >= layers.length - 1; --y)
				{
					LinkedNodeList row = layers[y];
					sortLayerPair(row, backwardRightComparator, backwardLeftComparator);

					byte state = sweepLayer(row, true, true, positions);

					repeat = ((state & 4) != 0);
					result |= state;
				}
			}
		}

		return (byte) result;
	}

	/**
	 * Adjacent-transposition pass over one layer, first left to right and then right to left. For
	 * each allowed pair it compares crossings in the current order (forward) with crossings after
	 * a swap (backward). permitExchange adds in-arc crossings from reversePairCrossings and
	 * permitForward adds out-arc crossings from pairCrossings. Strictly fewer crossings cause a
	 * swap; a tie falls back to crossingCount. The returned bits are 4 for a strict swap, 2 if a
	 * swapped node has in-arcs and 1 if one has out-arcs.
	 */
	@SuppressWarnings({ "unchecked" })
    private byte sweepLayer(LinkedNodeList row, boolean permitExchange, boolean permitForward, int[] positions)
	{
		Node2 left;
		Node2 right;

		int tailChanged = 0;
		int headChanged = 0;
		int swapped = 0;

		ListCell cell = row.headNode();
		for (int x = 0; x < row.size() - 1; ++x)
		{
			ListCell lc = cell;
			// cell advances before the comparison, so after a swap it holds the moved node, which
			// is then compared with its next neighbour and can travel several places in one pass.
			right = (Node2) (cell = cell.next()).value();
			left = (Node2) lc.value();

			// Nodes of two different clusters never swap; a node with cluster -1 may swap with any
			// neighbour.
			if (clusterIds != null)
			{
				int leftCluster = clusterIds[left.index()];
				int rightCluster = clusterIds[right.index()];

				if (leftCluster >= 0 && rightCluster >= 0 && leftCluster != rightCluster)
				{
					continue;
				}
			}

			// Under grouping, a pair swaps only when both contexts exist with equal tags and
			// neither kind is 12 or 13.
			if (grouping.isEnabled())
			{
				if (nodeInfo[right.index()] != null && nodeInfo[left.index()] != null && nodeInfo[left.index()].getTag() == nodeInfo[right.index()].getTag())
				{
					byte typeA = nodeInfo[left.index()].getKind();
					byte typeB = nodeInfo[right.index()].getKind();

					if (typeA == 12 || typeA == 13 || typeB == 12 || typeB == 13)
					{
						continue;
					}
				}
				else
				{
					continue;
				}
			}
			int forward = 0;
			int backward = 0;

			if (permitExchange)
			{
				forward = reversePairCrossings(left, right, positions);

				// With only one direction enabled, the swapped count is skipped when the current
				// count is 0, since no swap can then win strictly; the tie branch still runs.
				if (permitForward || forward > 0)
				{
					backward = reversePairCrossings(right, left, positions);
				}
			}

			if (permitForward)
			{
				forward += pairCrossings(left, right, positions);

				if (permitExchange || forward > 0)
				{
					backward += pairCrossings(right, left, positions);
				}
			}

			if (forward >= backward)
			{
				if (forward > backward)
				{
					// Only strict swaps set this bit, so tie-break swaps alone never make
					// sweepLayers run another round.
					swapped = 1;

					int temp = positions[left.index()];
					positions[left.index()] = positions[right.index()];
					positions[right.index()] = temp;

					// Positions and list cells are swapped together to keep them in step.
					cell.setValue(left);
					lc.setValue(right);

					tailChanged |= (left.outDegree() > 0 || right.outDegree() > 0) ? 1 : 0;
					headChanged |= (left.inDegree() > 0 || right.inDegree() > 0) ? 1 : 0;

					// Re-sorts the arcs of both moved nodes; a null comparator leaves that side
					// alone.
					applyNodeOrdering(left, permitExchange ? backwardRightComparator : null, permitForward ? backwardLeftComparator : null, true);
					applyNodeOrdering(right, permitExchange ? backwardRightComparator : null, permitForward ? backwardLeftComparator : null, false);
				}
				else
				{
					int forwardCrossings = crossingCount(left, right, true, true, positions);
					int backwardCrossings = crossingCount(right, left, true, true, positions);

					// Equal crossingCount scores still swap, but only when both directions are
					// being counted.
					if (backwardCrossings < forwardCrossings || (backwardCrossings == forwardCrossings && permitExchange && permitForward))
					{
						int temp = positions[left.index()];
						positions[left.index()] = positions[right.index()];
						positions[right.index()] = temp;

						cell.setValue(left);
						lc.setValue(right);

						tailChanged |= (left.outDegree() > 0 || right.outDegree() > 0) ? 1 : 0;
						headChanged |= (left.inDegree() > 0 || right.inDegree() > 0) ? 1 : 0;

						applyNodeOrdering(left, permitExchange ? backwardRightComparator : null, permitForward ? backwardLeftComparator : null, true);
						applyNodeOrdering(right, permitExchange ? backwardRightComparator : null, permitForward ? backwardLeftComparator : null, false);
					}
				}
			}
		}

		byte state = (byte) ((swapped != 0 ? 4 : 0) | (headChanged != 0 ? 2 : 0) | (tailChanged != 0 ? 1 : 0));

		tailChanged = 0;
		headChanged = 0;
		swapped = 0;

		cell = row.tailNode();
		for (int x = row.size() - 2; x >= 0; --x)
		{
			ListCell lc = cell;
			// The mirror walk starts at the right end; after a swap cell holds the node moved
			// left, so that node keeps being compared leftwards.
			left = (Node2) (cell = cell.prev()).value();
			right = (Node2) lc.value();

			if (clusterIds != null)
			{
				int leftCluster = clusterIds[left.index()];
				int rightCluster = clusterIds[right.index()];

				if (leftCluster >= 0 && rightCluster >= 0 && leftCluster != rightCluster)
				{
					continue;
				}
			}

			if (grouping.isEnabled())
			{
				if (nodeInfo[right.index()] != null && nodeInfo[left.index()] != null && nodeInfo[right.index()].getTag() == nodeInfo[left.index()].getTag())
				{
					byte typeA = nodeInfo[left.index()].getKind();
					byte typeB = nodeInfo[right.index()].getKind();

					if (typeA == 12 || typeA == 13 || typeB == 12 || typeB == 13)
					{
						continue;
					}
				}
				else
				{
					continue;
				}
			}

			int forward = 0;
			int backward = 0;
			if (permitExchange)
			{
				forward = reversePairCrossings(left, right, positions);

				if (permitForward || forward > 0)
				{
					backward = reversePairCrossings(right, left, positions);
				}
			}

			if (permitForward)
			{
				forward += pairCrossings(left, right, positions);

				if (permitExchange || forward > 0)
				{
					backward += pairCrossings(right, left, positions);
				}
			}

			if (forward >= backward)
			{
				if (forward > backward)
				{
					swapped = 1;

					int temp = positions[left.index()];
					positions[left.index()] = positions[right.index()];
					positions[right.index()] = temp;

					lc.setValue(left);
					cell.setValue(right);

					tailChanged |= (left.outDegree() > 0 || right.outDegree() > 0) ? 1 : 0;
					headChanged |= (left.inDegree() > 0 || right.inDegree() > 0) ? 1 : 0;

					applyNodeOrdering(left, permitExchange ? backwardRightComparator : null, permitForward ? backwardLeftComparator : null, true);
					applyNodeOrdering(right, permitExchange ? backwardRightComparator : null, permitForward ? backwardLeftComparator : null, false);
				}
				else
				{
					int forwardCrossings = crossingCount(left, right, true, true, positions);
					int backwardCrossings = crossingCount(right, left, true, true, positions);

					if (backwardCrossings < forwardCrossings || (backwardCrossings == forwardCrossings && permitExchange && permitForward))
					{
						int temp = positions[left.index()];
						positions[left.index()] = positions[right.index()];
						positions[right.index()] = temp;

						lc.setValue(left);
						cell.setValue(right);

						tailChanged |= (left.outDegree() > 0 || right.outDegree() > 0) ? 1 : 0;
						headChanged |= (left.inDegree() > 0 || right.inDegree() > 0) ? 1 : 0;

						applyNodeOrdering(left, permitExchange ? backwardRightComparator : null, permitForward ? backwardLeftComparator : null, true);
						applyNodeOrdering(right, permitExchange ? backwardRightComparator : null, permitForward ? backwardLeftComparator : null, false);
					}
				}
			}
		}

		state |= (byte) ((swapped != 0 ? 4 : 0) | (headChanged != 0 ? 2 : 0) | (tailChanged != 0 ? 1 : 0));

		return state;
	}

	/**
	 * Restores comparator order among a node's in-arcs (right) and out-arcs (left) after a swap by
	 * calling graph.reconnect while the comparator ranks the first arc after the last. With
	 * ordered set the last arc is re-read and moved while the first is held; otherwise the first
	 * arc is moved and the last held. A side needs more than one arc and a non-null comparator.
	 */
	private void applyNodeOrdering(Node2 node, Comparator right, Comparator left, boolean ordered)
	{
		if (ordered)
		{
			if (right != null && node.inDegree() > 1)
			{
				Arc leftArc = node.firstInArc();
				for (Arc rightArc = node.lastInEdge(); right.compare(leftArc, rightArc) > 0; rightArc = node.lastInEdge())
				{
					if (rightArc.getNextTail() != null)
					{
						graph.reconnect(rightArc, rightArc.getNextTail(), leftArc, 1, 1);
					}
					else
					{
						graph.reconnect(rightArc, rightArc.getPrevTail(), leftArc, 0, 1);
					}
				}
			}

			if (left != null && node.outDegree() > 1)
			{
				Arc leftArc = node.firstOutArc();
				for (Arc rightArc = node.lastOutEdge(); left.compare(leftArc, rightArc) > 0; rightArc = node.lastOutEdge())
				{
					if (rightArc.getNextHead() != null)
					{
						graph.reconnect(rightArc, leftArc, rightArc.getNextHead(), 1, 1);
					}
					else
					{
						graph.reconnect(rightArc, leftArc, rightArc.getPrevHead(), 1, 0);
					}
				}
			}
		}
		else
		{
			if (right != null && node.inDegree() > 1)
			{
				Arc rightArc = node.lastInEdge();
				for (Arc leftArc = node.firstInArc(); right.compare(leftArc, rightArc) > 0; leftArc = node.firstInArc())
				{
					if (leftArc.getNextTail() != null)
					{
						graph.reconnect(leftArc, leftArc.getNextTail(), rightArc, 1, 0);
					}
					else
					{
						graph.reconnect(leftArc, leftArc.getPrevTail(), rightArc, 0, 0);
					}
				}
			}

			if (left != null && node.outDegree() > 1)
			{
				Arc rightArc = node.lastOutEdge();
				for (Arc leftArc = node.firstOutArc(); left.compare(leftArc, rightArc) > 0; leftArc = node.firstOutArc())
				{
					if (leftArc.getNextHead() != null)
					{
						graph.reconnect(leftArc, rightArc, leftArc.getNextHead(), 0, 1);
					}
					else
					{
						graph.reconnect(leftArc, rightArc, leftArc.getPrevHead(), 0, 0);
					}
				}
			}
		}
	}

	/**
	 * Tie-break score for u: for each in-arc or out-arc that reaches an auxiliary node, it finds
	 * the far end of the partner arc and adds +1 if that end lies right of u, -1 if left, 0 if at
	 * the same position, skipping ends at v. With u at 3 and far ends at 5 and 1, the score is 1 -
	 * 1 = 0.
	 */
	private int crossingCount(Node2 u, Node2 v, boolean headOnly, boolean tailOnly, int[] positions)
	{
		int totalA = 0;
		int pivot = positions[u.index()];

		Arc arc = u.firstInArc();
		while (arc != null)
		{
			if (nodeLayer[arc.getTail().index()] < 0)
			{
				Arc other = (arc.getNextTail() == null) ? arc.getPrevTail() : arc.getNextTail();
				Node2 endpoint = other.getHead();
				if (endpoint != v)
				{
					int k = positions[endpoint.index()] - pivot;
					totalA += (k > 0) ? 1 : ((k < 0) ? -1 : 0);
				}
			}

			arc = arc.getNextHead();
		}

		int totalB = 0;
		pivot = positions[u.index()];

		arc = u.firstOutArc();
		while (arc != null)
		{
			if (nodeLayer[arc.getHead().index()] < 0)
			{
				Arc other = (arc.getNextHead() == null) ? arc.getPrevHead() : arc.getNextHead();
				Node2 endpoint = other.getTail();
				if (endpoint != v)
				{
					int k = positions[endpoint.index()] - pivot;
					totalB += (k > 0) ? 1 : ((k < 0) ? -1 : 0);
				}
			}

			arc = arc.getNextTail();
		}

		return totalA + totalB;
	}

	/**
	 * Counts crossings among the out-arcs of u and v if u stands left of v, by merging both
	 * out-arc lists in their current order, and relies on that order matching positions. Each
	 * v-arc ranked before the current u-arc raises mismatch, and each u-arc placed adds mismatch.
	 * Heads at [2,5] for u and [1,4] for v give mismatch 1, then total 1, then mismatch 2, and the
	 * leftover 5 adds 2 for a total of 3.
	 */
	private int pairCrossings(Node2 u, Node2 v, int[] positions)
	{
		int mismatch = 0;
		int total = 0;

		Arc a = u.firstOutArc();
		Arc b = v.firstOutArc();

		while (a != null && b != null)
		{
			boolean ordered = true;

			// A u-arc into an auxiliary node is ranked by the partner's tail w; when w is v the
			// arc joins the pair itself and is skipped.
			if (nodeLayer[a.getHead().index()] < 0)
			{
				Arc auxA = (a.getNextHead() == null) ? a.getPrevHead() : a.getNextHead();
				Node2 w = auxA.getTail();

				if (w == v)
				{
					a = a.getNextTail();
					continue;
				}

				boolean uBeforeV = positions[w.index()] < positions[u.index()];

				if (nodeLayer[b.getHead().index()] >= 0)
				{
					ordered = uBeforeV;
				}
				else
				{
					Arc auxB = (b.getNextHead() == null) ? b.getPrevHead() : b.getNextHead();
					Node2 x = auxB.getTail();

					if (x == u)
					{
						b = b.getNextTail();
						continue;
					}

					boolean xBeforeV = positions[x.index()] < positions[v.index()];

					if (xBeforeV != uBeforeV)
					{
						ordered = uBeforeV;
					}
					else
					{
						// Both arcs reach auxiliary nodes on the same side of the pair: compare
						// the partner ends, then upperSides codes, then weights.
						int d2 = positions[w.index()] - positions[x.index()];
						if (d2 != 0)
						{
							ordered = d2 > 0;
						}
						else
						{
							int idxA = auxA.getIndex();
							byte levelA = upperSides[idxA];

							int idxB = auxB.getIndex();
							byte levelB = upperSides[idxB];

							if (levelA != -2 && levelB != -2)
							{
								if (levelA < levelB)
								{
									ordered = false;
								}
								else if (levelA == levelB)
								{
									int weightA = upperWeights[idxA];
									int weightB = upperWeights[idxB];

									if (weightA != 0 && weightB != 0 && weightA < weightB)
									{
										ordered = false;
									}
								}
							}
						}
					}
				}
			}
			else if (nodeLayer[b.getHead().index()] < 0)
			{
				Arc auxB = (b.getNextHead() == null) ? b.getPrevHead() : b.getNextHead();
				Node2 w = auxB.getTail();
				if (w == u)
				{
					b = b.getNextTail();
					continue;
				}
				ordered = positions[w.index()] >= positions[u.index()];
			}
			else
			{
				Node2 x = a.getHead();
				Node2 y = b.getHead();

				// Both heads are real: the lower head position goes first; on the same head,
				// lowerSides and then lowerWeights decide, and any unset code keeps u's arc first.
				int d = positions[x.index()] - positions[y.index()];
				if (d != 0)
				{
					ordered = d < 0;
				}
				else
				{
					int idxA = a.getIndex();
					byte levelA = lowerSides[idxA];

					int idxB = b.getIndex();
					byte levelB = lowerSides[idxB];
					if (levelA == -2 || levelB == -2)
					{
						ordered = true;
					}
					else if (levelA <= levelB)
					{
						if (levelA == levelB)
						{
							int weightA = lowerWeights[idxA];
							int weightB = lowerWeights[idxB];

							if (weightA != 0 && weightB != 0 && weightA > weightB)
							{
								ordered = false;
							}
							else
							{
								ordered = true;
							}
						}
						else
						{
							ordered = true;
						}
					}
					else
					{
						ordered = false;
					}
				}
			}

			if (ordered)
			{
				total += mismatch;
				a = a.getNextTail();
			}
			else
			{
				mismatch += 1;
				b = b.getNextTail();
			}
		}

		// Leftover u-arcs after v's list ends each cross every v-arc already ranked ahead, except
		// arcs whose auxiliary partner ends at v.
		if (mismatch > 0)
		{
			while (a != null)
			{
				if (nodeLayer[a.getHead().index()] < 0)
				{
					Arc auxA = (a.getNextHead() == null) ? a.getPrevHead() : a.getNextHead();
					Node2 w = auxA.getTail();
					if (w == v)
					{
						a = a.getNextTail();
						continue;
					}
				}

				total += mismatch;
				a = a.getNextTail();
			}
		}

		return total;
	}

	/**
	 * Mirror of pairCrossings over in-arcs: it compares tail positions and breaks ties with
	 * lowerSides and lowerWeights for auxiliary partners and with upperSides and upperWeights for
	 * real tails.
	 */
	private int reversePairCrossings(Node2 u, Node2 v, int[] positions)
	{
		int mismatch = 0;
		int total = 0;

		Arc a = u.firstInArc();
		Arc b = v.firstInArc();

		while (a != null && b != null)
		{
			boolean ordered = true;

			if (nodeLayer[a.getTail().index()] < 0)
			{
				Arc auxA = (a.getNextTail() == null) ? a.getPrevTail() : a.getNextTail();
				Node2 w = auxA.getHead();

				if (w == v)
				{
					a = a.getNextHead();
					continue;
				}

				boolean uBeforeV = positions[w.index()] < positions[u.index()];

				if (nodeLayer[b.getTail().index()] >= 0)
				{
					ordered = uBeforeV;
				}
				else
				{
					Arc auxB = (b.getNextTail() == null) ? b.getPrevTail() : b.getNextTail();
					Node2 x = auxB.getHead();

					if (x == u)
					{
						b = b.getNextHead();
						continue;
					}

					boolean xBeforeV = positions[x.index()] < positions[v.index()];

					if (xBeforeV != uBeforeV)
					{
						ordered = uBeforeV;
					}
					else
					{
						int d2 = positions[w.index()] - positions[x.index()];
						if (d2 != 0)
						{
							ordered = d2 > 0;
						}
						else
						{
							int idxA = auxA.getIndex();
							byte levelA = lowerSides[idxA];

							int idxB = auxB.getIndex();
							byte levelB = lowerSides[idxB];

							if (levelA != -2 && levelB != -2)
							{
								if (levelA < levelB)
								{
									ordered = false;
								}
								else if (levelA == levelB)
								{
									int weightA = lowerWeights[idxA];
									int weightB = lowerWeights[idxB];

									if (weightA != 0 && weightB != 0 && weightA < weightB)
									{
										ordered = false;
									}
								}
							}
						}
					}
				}
			}
			else if (nodeLayer[b.getTail().index()] < 0)
			{
				Arc auxB = (b.getNextTail() == null) ? b.getPrevTail() : b.getNextTail();
				Node2 w = auxB.getHead();

				if (w == u)
				{
					b = b.getNextHead();
					continue;
				}

				ordered = positions[w.index()] >= positions[u.index()];
			}
			else
			{
				Node2 x = a.getTail();
				Node2 y = b.getTail();

				int d = positions[x.index()] - positions[y.index()];
				if (d != 0)
				{
					ordered = d < 0;
				}
				else
				{
					int idxA = a.getIndex();
					byte levelA = upperSides[idxA];

					int idxB = b.getIndex();
					byte levelB = upperSides[idxB];

					if (levelA == -2 || levelB == -2)
					{
						ordered = true;
					}
					else if (levelA <= levelB)
					{
						if (levelA == levelB)
						{
							int weightA = upperWeights[idxA];
							int weightB = upperWeights[idxB];

							if (weightA != 0 && weightB != 0 && weightA > weightB)
							{
								ordered = false;
							}
							else
							{
								ordered = true;
							}
						}
						else
						{
							ordered = true;
						}
					}
					else
					{
						ordered = false;
					}
				}
			}

			if (ordered)
			{
				total += mismatch;
				a = a.getNextHead();
			}
			else
			{
				mismatch += 1;
				b = b.getNextHead();
			}
		}

		if (mismatch > 0)
		{
			while (a != null)
			{
				if (nodeLayer[a.getTail().index()] < 0)
				{
					Arc auxA = (a.getNextTail() == null) ? a.getPrevTail() : a.getNextTail();
					Node2 w = auxA.getHead();
					if (w == v)
					{
						a = a.getNextHead();
						continue;
					}
				}

				total += mismatch;
				a = a.getNextHead();
			}
		}

		return total;
	}

	/**
	 * Main entry. It copies the layers and adds auxiliary nodes, builds the comparators, and runs
	 * a first placement and optimisation. Time and passes permitting, it then runs restarts that
	 * keep the best positions, and finishes with a sweep. The finally block re-sorts by cluster,
	 * removes the auxiliary nodes and drops all scratch state, and the layers are then written
	 * back into the chain list.
	 */
	@Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public final void orderLayers(LayoutGraph graph2, ChainList chainList, LayoutContext layoutContext, EdgeFactory edgeFactory)
	{
		// Every later step asks this grouping support whether it is enabled and, if so, lets it
		// place rows.
		this.grouping = (LayoutPass) graph2.lookup("groupingSupport").create(graph2);

		layers = new LinkedNodeList[chainList.size()];

		int maxDegree = 0;
		List auxNodes = new ArrayList();

		int arcCount = 0;

		TreeCursor cursor = graph2.nodeCursor();
		while (cursor.hasNext())
		{
			Node2 v = cursor.tree();

			// The summed context depths reserve room: node-indexed arrays get nodeCount plus half
			// that sum, for the auxiliary nodes created below.
			arcCount += layoutContext.contextOf(v).getDepth();

			cursor.advance();
		}

		nodeLayer = new int[graph2.nodeCount() + (arcCount / 2)];
		nodePosition = new int[graph2.nodeCount() + (arcCount / 2)];

		if (grouping.isEnabled())
		{
			nodeInfo = new NodeState[graph2.nodeCount() + (arcCount / 2)];

			cursor = graph2.nodeCursor();
			while (cursor.hasNext())
			{
				Node2 v = cursor.tree();

				NodeState n = layoutContext.contextOf(v);
				nodeInfo[v.index()] = n;

				cursor.advance();
			}
		}

		for (int y = 0; y < chainList.size(); ++y)
		{
			layers[y] = new LinkedNodeList();

			LinkedNodeList row = (LinkedNodeList) chainList.cellAt(y).value();
			ListCell cell = row.headNode();

			int x = 0;
			while (cell != null)
			{
				Node2 node = (Node2) cell.value();
				cell = cell.next();

				NodeState nodeState = layoutContext.contextOf(node);
				if (nodeState.getDepth() > 0)
				{
					ListCell lc = nodeState.getCursor();
					while (lc != null)
					{
						Arc arc = (Arc) lc.value();
						lc = lc.next();

						EdgeInfo view = layoutContext.edgeSpecOf(arc);

						// A listed arc gets an auxiliary node only when it is met at its tail
						// node; a reversed arc is routed through the node the other way round.
						if (arc.getTail() == node)
						{
							Node2 u = graph2.createNode();
							auxNodes.add(u);

							if (view.isReversed())
							{
								edgeFactory.connectIncoming(u, node, arc, false, true);
								edgeFactory.connectStart(u, arc.getHead(), arc, false, true);

								int n = Math.max(maxDegree, arc.getHead().inDegree());
								maxDegree = Math.max(2, n);
							}
							else
							{
								edgeFactory.connectStart(node, u, arc, true, false);
								edgeFactory.connectIncoming(arc.getHead(), u, arc, true, false);

								int n = Math.max(maxDegree, arc.getHead().outDegree());
								maxDegree = Math.max(2, n);
							}

							// Auxiliary nodes stay out of the layer lists and are recognised later
							// only by their negative layer value.
							nodePosition[u.index()] = -1;
							nodeLayer[u.index()] = -(y + 1);
						}
					}
				}

				maxDegree = Math.max(maxDegree, Math.max(node.inDegree(), node.outDegree()));

				// Real nodes start with their chain-list order as positions.
				layers[y].addLast(node);
				nodePosition[node.index()] = x;
				nodeLayer[node.index()] = y;
				++x;
			}
		}

		this.tmpA = new LinkedNodeList();
		this.tmpB = new LinkedNodeList();
		this.tmpC = new LinkedNodeList();
		this.tmpD = new LinkedNodeList();

		// Sized after the auxiliary nodes are created, so their indices fit too.
		this.orderBuffer = new Node2[graph2.nodeCount()];
		this.barycenters = new float[graph2.nodeCount()];

		entryIndex = new ListCell[graph2.arcCount()];

		LinkedNodeList list = new LinkedNodeList();

		// Each arc index gets its own cell, made through a scratch list that is emptied again at
		// once; the null value marks the arc as open nowhere.
		for (int x = graph2.arcCount() - 1; x >= 0; --x)
		{
			ListCell cell = list.addFirst(null);
			entryIndex[x] = cell;
			list.pollFirst();
		}

		this.positionBuffer = new float[maxDegree + 2];

		floatComparator = new FloatComparator(barycenters);

		// With clusters, every layer is sorted by cluster first so that the start order already
		// groups them.
		if (assignClusters(graph2, layers, layoutContext))
		{
			clusterComparator = new ClusterComparator(clusterIds);

			for (int y = 0; y < layers.length; ++y)
			{
				sortLayerBy(layers[y], nodePosition, clusterComparator);
			}
		}

		this.graph = graph2;

		try
		{
			ComparatorSet comparatorFactory = buildContext(graph2, chainList, layoutContext, nodePosition, nodeLayer);
			forwardLeftComparator = comparatorFactory.edgeComparator(false);
			forwardRightComparator = comparatorFactory.edgeComparator(true);
			backwardLeftComparator = comparatorFactory.sequenceComparator(true);
			backwardRightComparator = comparatorFactory.sequenceComparator(false);

			initialLeftComparator = forwardLeftComparator;
			initialRightComparator = forwardRightComparator;

			long now = System.currentTimeMillis();
			long endTime = now + timeLimitMillis;

			RandomSource ng = new RandomSource(666L);

			placeNodes(graph2, layers, nodePosition, null);

			grouping.applyOrder(layers, nodePosition, true);

			int bestCost;

			int[] bestPositions = new int[nodePosition.length];

			// The first optimisation sets the baseline best cost and positions.
			int cost = optimizeLayers(ng);

			bestCost = cost;
			copyPositions(nodePosition, bestPositions);

			now = System.currentTimeMillis();
			// Restarts run only while time remains and crossings are left; a best cost of 0 ends
			// the loop by pushing pass to maxPasses.
			if (now < endTime && bestCost > 0)
			{
				int pass = 0;
				while (pass < maxPasses)
				{
					if (bestCost <= 0)
					{
						pass = maxPasses;
						continue;
					}

					if (System.currentTimeMillis() >= endTime)
					{
						break;
					}

					// pass & 3 cycles the restart kind: 0 and 1 walk from a random pivot, 2 and 3
					// sort by random keys; pass 5 gives 1 and pass 6 gives 2.
					int mode = pass & 3;
					if (mode < 2)
					{
						placeNodes(graph2, layers, nodePosition, ng);
					}
					else
					{
						if (clusterIds == null)
						{
							for (int y = 0; y < barycenters.length; ++y)
							{
								barycenters[y] = ng.nextFloat();
							}
						}
						else
						{
							for (int y = 0; y < barycenters.length; ++y)
							{
								int clusterId = clusterIds[y];
								if (clusterId < 0)
								{
									barycenters[y] = (ng.nextFloat() * (maxClusterId + 1) * 2);
								}
								else
								{
									// By operator precedence clusterId + 1 << 1 is 2(clusterId +
									// 1), so cluster 2 keys fall in [6, 7) while, with
									// maxClusterId 3, unclustered keys spread over [0, 8).
									barycenters[y] = ng.nextFloat() + (clusterId + 1 << 1);
								}
							}
						}

						for (int y = 0; y < layers.length; ++y)
						{
							sortLayerBy(layers[y], nodePosition, floatComparator);
						}
					}

					grouping.applyOrder(layers, nodePosition, true);

					cost = optimizeLayers(ng);
					if (cost < bestCost)
					{
						copyPositions(nodePosition, bestPositions);
						bestCost = cost;
					}

					++pass;
				}

				// Reinstalls the cheapest positions seen across all passes and rebuilds the layer
				// lists to match.
				applyPositions(bestPositions);
			}

			if (sweepEnabled)
			{
				sweepLayers(nodePosition);
			}
		}
		finally
		{
			// Runs even when an exception leaves the try block; the cluster re-sort must come
			// before nodePosition is cleared, because it writes positions.
			if (clusterComparator != null)
			{
				for (int y = 0; y < layers.length; ++y)
				{
					sortLayerBy(layers[y], nodePosition, clusterComparator);
				}
			}
			for (int x = 0; x < auxNodes.size(); ++x)
			{
				graph2.removeNode((Node2) auxNodes.get(x));
			}

			nodePosition = null;

			tmpA = (tmpB = (tmpC = (tmpD = null)));

			barycenters = null;

			entryIndex = null;

			positionBuffer = null;
			orderBuffer = null;

			upperSides = (lowerSides = null);
			floatComparator = null;

			upperWeights = (lowerWeights = null);

			forwardLeftComparator = forwardRightComparator = (backwardLeftComparator = backwardRightComparator = (initialLeftComparator = initialRightComparator = null));

			clusterComparator = null;

			clusterIds = null;
		}

		if (layers != null)
		{
			// Each working layer replaces the list in its chain-list cell before the grouping
			// support reorders segments.
			for (int y = 0; y < chainList.size(); ++y)
			{
				ListCell cell = chainList.cellAt(y);
				cell.setValue(layers[y]);
			}

			grouping.reorderSegments(chainList);
		}

		layers = null;
	}

	/**
	 * Fills a node-indexed table from each layered node's theme span value and leaves -1
	 * elsewhere. Clustering is switched on only when some node has a theme and the largest id is
	 * above 0; if every node is in cluster 0, clusterIds stays null and maxClusterId is -1.
	 */
	private boolean assignClusters(Graph g, LinkedNodeList[] layers2, LayoutContext layoutContext)
	{
		int[] nodes = new int[g.nodeCount()];
		for (int y = 0; y < nodes.length; ++y)
		{
			nodes[y] = -1;
		}

		int open = 0;
		int max = -1;

		for (int y = 0; y < layers2.length; ++y)
		{
			LinkedNodeList row = layers2[y];

			ListCell cell = row.headNode();
			while (cell != null)
			{
				Node2 v = (Node2) cell.value();
				cell = cell.next();

				NodeState info = layoutContext.contextOf(v);
				Span cluster = info.getTheme();

				if (cluster != null)
				{
					++open;

					int clusterId = cluster.value();
					nodes[v.index()] = clusterId;

					max = Math.max(max, clusterId);
				}
			}
		}

		if (open > 0 && max > 0)
		{
			this.clusterIds = nodes;
			this.maxClusterId = max;
			return true;
		}
		else
		{
			this.clusterIds = null;
			this.maxClusterId = -1;
			return false;
		}
	}

	/**
	 * Builds a start order. Each layered node's list cell and layer number are recorded for
	 * OrderWalker, a start node is chosen and the walker is run from it. Positions are then
	 * renumbered from list order, or re-sorted by cluster when clustering is on. Without a random
	 * source the start is the first node of the first layer that yields one.
	 */
	@SuppressWarnings("unchecked")
    private void placeNodes(Graph g, LinkedNodeList[] layers2, int[] positions, RandomSource ng)
	{
		Node2 pivot = null;

		ListCell[] cells = new ListCell[g.nodeCount()];
		int[] levels = new int[g.nodeCount()];

		for (int y = 0; y < layers2.length; ++y)
		{
			LinkedNodeList row = layers2[y];

			if (pivot == null)
			{
				pivot = (Node2) row.peekFirst();
			}

			ListCell cell = row.headNode();
			while (cell != null)
			{
				Node2 node = (Node2) cell.value();
				cells[node.index()] = cell;

				// Layer numbers are stored as y + 1, so 0 is left for nodes in no layer.
				levels[node.index()] = y + 1;

				cell = cell.next();
			}
		}

		// Random mode picks the pivot at a random index of the cursor order, gives every node a
		// random integer key and zeroes all positions before the walk.
		if (ng != null)
		{
			int i;
			i = ng.nextInt(g.nodeCount());

			TreeCursor cursor = g.nodeCursor();
			while (cursor.hasNext())
			{
				Node2 candidate = cursor.tree();

				if (i == 0)
				{
					pivot = candidate;
					break;
				}
				else
				{
					cursor.advance();
					--i;
				}
			}

			cursor = g.nodeCursor();
			while (cursor.hasNext())
			{
				Node2 v = cursor.tree();

				barycenters[v.index()] = ng.nextInt();
				cursor.advance();
			}

			g.setComparators(new EndIndexComparator(this), new StartIndexComparator(this));

			Arrays.fill(positions, 0);
		}

		g.setComparators(new ByteOrderComparator(lowerSides), new ByteOrderComparator(upperSides));

		OrderWalker iterator = new OrderWalker(this, cells, levels, layers2);
		iterator.clearRetain(false);
		iterator.enableRecurse(true);
		iterator.traverseFrom(g, pivot);

		if (clusterComparator != null)
		{
			for (int y = 0; y < layers2.length; ++y)
			{
				sortLayerBy(layers2[y], positions, clusterComparator);
			}
		}
		else
		{
			for (int y = 0; y < layers2.length; ++y)
			{
				LinkedNodeList row = layers2[y];

				ListCell cell = row.headNode();
				int x = 0;
				while (cell != null)
				{
					Node2 node = (Node2) cell.value();
					cell = cell.next();

					positions[node.index()] = x++;
				}
			}
		}
	}

	/**
	 * One optimisation run of repeated rounds. Each round picks a start layer, sorts layers by
	 * barycenter upward to layer 0 and downward to the last layer, optionally runs adjacent swaps,
	 * then counts all crossings between adjacent layers. It stops after 2 worse rounds or 6 equal
	 * rounds, counted in total and not in a row, or at zero crossings. It returns the lowest count
	 * and leaves the best order in place when the final round was worse.
	 */
	@SuppressWarnings("unchecked")
    private int optimizeLayers(RandomSource ng)
	{
		LayoutInterrupts.check();

		int seed = 0;
		int bestCost = Integer.MAX_VALUE;

		int lastCost = Integer.MAX_VALUE;
		int[] potential = new int[nodePosition.length];

		// dir alternates between 0 and 1 each round, so start layers alternate between the two
		// halves.
		int dir = ng.nextInt(2);

		int worse = 0;
		int same = 0;

		while (worse < 2 && same < 6 && bestCost > 0)
		{
			int y0;
			switch (dir)
			{
				case 0:
				{
					// With 6 layers, dir 0 gives a start layer of 0 to 2 and dir 1 gives 3 to 5.
					y0 = ng.nextInt(layers.length) / 2;
					break;
				}
				case 1:
				{
					y0 = (layers.length + ng.nextInt(layers.length)) / 2;
					break;
				}
				case 2:
				{
					y0 = ng.nextInt(layers.length);
					break;
				}
				default:
				{
					y0 = 0;
				}
			}

			grouping.applyRow(y0);

			for (int y = y0 - 1; y >= 0; --y)
			{
				LinkedNodeList capture = layers[y + 1];
				LinkedNodeList result = layers[y];

				int numerator = capture.size();
				int denominator = result.size();

				for (ListCell cell = result.headNode(); cell != null; cell = cell.next())
				{
					Node2 n0 = (Node2) cell.value();
					int k = n0.index();

					barycenters[k] = computeBarycenter(n0, denominator, true, numerator, nodePosition);
					// The small position term keeps the current order among equal barycenters;
					// with 5 nodes in the fixed layer, position 3 adds 3/1000 = 0.003.
					barycenters[k] += nodePosition[k] / (float) (numerator * 200);

					// Clustered nodes add 2(c + 1)(n + 1) for fixed-layer size n, and unclustered
					// ones are scaled by 2(maxClusterId + 1); cluster 0 with n = 4 adds 10.
					if (clusterIds != null)
					{
						int clusterId = clusterIds[k];
						if (clusterId < 0)
						{
							barycenters[k] = (barycenters[k] * 2 * (maxClusterId + 1));
						}
						else
						{
							barycenters[k] += (clusterId + 1 << 1) * (numerator + 1);
						}
					}
				}

				if (grouping.isEnabled())
				{
					grouping.layoutRow(result, y, barycenters, nodePosition);
				}
				else
				{
					sortLayerBy(result, nodePosition, floatComparator);
				}

				// Arcs are sorted before the swap pass, which counts only out-arcs here, and the
				// fixed layer's arcs are re-sorted afterwards.
				if (sweepEnabled && !grouping.isEnabled())
				{
					sortLayerPair(result, null, backwardLeftComparator);
					sweepLayer(result, false, true, nodePosition);
					sortLayerPair(capture, forwardLeftComparator, null);
				}
			}

			// Downward mirror: each layer is placed against the one above it using in-arcs.
			for (int y = y0 + 1; y < layers.length; ++y)
			{
				LinkedNodeList result = layers[y - 1];
				LinkedNodeList row = layers[y];
				LinkedNodeList capture = result;

				int numerator = capture.size();
				int denominator = row.size();

				for (ListCell cell = row.headNode(); cell != null; cell = cell.next())
				{
					Node2 n0 = (Node2) cell.value();
					int k = n0.index();

					barycenters[k] = computeBarycenter(n0, denominator, false, numerator, nodePosition);
					barycenters[k] += nodePosition[k] / (float) (numerator * 200);

					if (clusterIds != null)
					{
						int clusterId = clusterIds[k];
						if (clusterId < 0)
						{
							barycenters[k] = (barycenters[k] * 2 * (maxClusterId + 1));
						}
						else
						{
							barycenters[k] += (clusterId + 1 << 1) * (numerator + 1);
						}
					}
				}

				if (grouping.isEnabled())
				{
					grouping.layoutRow(row, y, barycenters, nodePosition);
				}
				else
				{
					sortLayerBy(row, nodePosition, floatComparator);
				}

				if (sweepEnabled && !grouping.isEnabled())
				{
					sortLayerPair(row, backwardRightComparator, null);
					sweepLayer(row, true, false, nodePosition);
					sortLayerPair(capture, null, forwardRightComparator);
				}
			}

			if (sweepEnabled && !grouping.isEnabled())
			{
				sweepLayers(nodePosition);
			}

			Comparator leftComparator = initialLeftComparator;
			Comparator rightComparator = initialRightComparator;

			// Puts the initial comparators back on the graph before counting.
			if (leftComparator != null || rightComparator != null)
			{
				graph.setComparators(leftComparator, rightComparator);
			}

			int totalCost = 0;

			for (int y = layers.length - 1; y > 0; --y)
			{
				int baseCost = totalCost;
				totalCost = 0;

				// The inner loop runs exactly once, with level equal to y.
				for (int level = y; level >= y; --level)
				{
					LinkedNodeList result = layers[level - 1];
					LinkedNodeList row = layers[level];

					ListCell a = result.headNode();
					ListCell b = row.headNode();

					tmpA.clear();
					tmpB.clear();
					tmpC.clear();
					tmpD.clear();

					// Both layers are walked left to right alternately, so each arc is opened from
					// one side and closed from the other; the leftover loops finish the longer
					// layer.
					while (a != null && b != null)
					{
						Node2 node = (Node2) a.value();
						totalCost += leftCost(node, tmpA, tmpC, tmpB);
						a = a.next();

						node = (Node2) b.value();
						totalCost += rightCost(node, tmpB, tmpD, tmpA);
						b = b.next();
					}

					while (a != null)
					{
						Node2 node = (Node2) a.value();
						totalCost += leftCost(node, tmpA, tmpC, tmpB);
						a = a.next();
					}

					while (b != null)
					{
						Node2 node = (Node2) b.value();
						totalCost += rightCost(node, tmpB, tmpD, tmpA);
						b = b.next();
					}
				}

				// Adding baseCost carries the sum of the pairs counted earlier.
				totalCost += baseCost;
			}

			lastCost = totalCost;

			if (totalCost < bestCost)
			{
				bestCost = lastCost;
				seed = 1;

				copyPositions(nodePosition, potential);
			}
			else if (lastCost > bestCost)
			{
				++worse;
			}
			else
			{
				++same;
			}

			dir = (dir + 1) % 2;
		}

		// When the final round was worse, the saved best positions are reinstalled.
		if (seed != 0)
		{
			if (lastCost > bestCost)
			{
				applyPositions(potential);
			}
		}

		return bestCost;
	}

	/**
	 * Sorts each node's in-arcs with right and its out-arcs with left; a null comparator skips
	 * that side, and two nulls do nothing.
	 */
	private static void sortLayerPair(LinkedNodeList row, Comparator right, Comparator left)
	{
		if (right == null && left == null)
		{
			return;
		}

		ListCell cell = row.headNode();
		while (cell != null)
		{
			Node2 node = (Node2) cell.value();
			cell = cell.next();

			if (right != null)
			{
				node.sortHeadArcs(right);
			}
			if (left != null)
			{
				node.sortTailArcs(left);
			}
		}
	}

	/**
	 * Average neighbour position in the adjacent layer, using out-arcs when reverse is set and
	 * in-arcs otherwise. A real neighbour adds its position; an auxiliary one adds the partner's
	 * far end, scaled from layerSize to otherLayerSize. Side codes shift a term by 0.3 and weights
	 * by 0.01 each. Out-arcs to 1 and 4 with no side data give 2.5; side -1 on the first gives
	 * (0.7 + 4) / 2 = 2.35.
	 */
	private float computeBarycenter(Node2 n, int layerSize, boolean reverse, int otherLayerSize, int[] positions)
	{
		float v;

		float barycenter = 0;

		int count = (reverse) ? n.outDegree() : n.inDegree();
		if (count == 0)
		{
			// Scaling maps positions 0..layerSize-1 onto 0..otherLayerSize-1; with layerSize 5 and
			// otherLayerSize 9, position 2 becomes 4. A one-node layer makes layerSize-1 zero,
			// giving a float infinity or NaN.
			v = ((otherLayerSize - 1) * positions[n.index()]) / (float) (layerSize - 1);
		}
		else
		{
			if (reverse)
			{
				Arc arc = n.firstOutArc();
				while (arc != null)
				{
					Node2 head = arc.getHead();
					int y = head.index();

					if (nodeLayer[y] < 0)
					{
						Arc auxA = (arc.getNextHead() == null) ? arc.getPrevHead() : arc.getNextHead();
						Node2 q = auxA.getTail();
						barycenter += ((otherLayerSize - 1) * positions[q.index()]) / (float) (layerSize - 1);

						// The side arrays may still be null if this runs before buildContext, and
						// then side adjustments are skipped.
						if (upperSides != null)
						{
							int edge = auxA.getIndex();
							byte side = upperSides[edge];

							switch (side)
							{
								case -1:
								{
									barycenter += 0.3f;
									break;
								}
								case 1:
								{
									barycenter -= 0.3f;
									break;
								}
								default:
								{
									break;
								}
							}

							barycenter -= (upperWeights[edge] * 0.01f);
						}
					}
					else
					{
						barycenter += positions[y];

						if (lowerSides != null)
						{
							int edge = arc.getIndex();
							byte side = lowerSides[edge];

							switch (side)
							{
								case -1:
								{
									barycenter -= 0.3f;
									break;
								}
								case 1:
								{
									barycenter += 0.3f;
									break;
								}
								default:
								{
									break;
								}
							}

							barycenter += (lowerWeights[edge] * 0.01f);
						}
					}

					arc = arc.getNextTail();
				}
			}
			else
			{
				Arc arc = n.firstInArc();
				while (arc != null)
				{
					Node2 v2 = arc.getTail();
					int y = v2.index();
					if (nodeLayer[y] < 0)
					{
						Arc auxA = (arc.getNextTail() == null) ? arc.getPrevTail() : arc.getNextTail();
						Node2 q = auxA.getHead();

						barycenter += (otherLayerSize - 1) * positions[q.index()] / (float) (layerSize - 1);

						if (lowerSides != null)
						{
							int edge = auxA.getIndex();
							byte side = lowerSides[edge];

							switch (side)
							{
								case -1:
								{
									barycenter += 0.3f;
									break;
								}
								case 1:
								{
									barycenter -= 0.3f;
									break;
								}
								default:
								{
									break;
								}
							}

							barycenter -= (lowerWeights[edge] * 0.01f);
						}
					}
					else
					{
						barycenter += positions[y];

						if (upperSides != null)
						{
							int edge = arc.getIndex();
							byte side = upperSides[edge];

							switch (side)
							{
								case -1:
								{
									barycenter -= 0.3f;
									break;
								}
								case 1:
								{
									barycenter += 0.3f;
									break;
								}
								default:
								{
									break;
								}
							}

							barycenter += (upperWeights[edge] * 0.01f);
						}
					}

					arc = arc.getNextHead();
				}
			}

			v = barycenter / count;
		}

		return v;
	}

	/**
	 * Copies the whole first array, so the target must be at least as long.
	 */
	private static void copyPositions(int[] positions, int[] clone)
	{
		System.arraycopy(positions, 0, clone, 0, positions.length);
	}

	/**
	 * Installs saved positions and rebuilds each layer list to match by bucketing nodes by
	 * position in orderBuffer. It needs each layer's positions to form 0..size-1 with no gaps or
	 * repeats, as saved from a consistent state.
	 */
	private final void applyPositions(int[] clone)
	{
		copyPositions(clone, nodePosition);

		for (int y = 0; y < layers.length; ++y)
		{
			LinkedNodeList row = layers[y];
			int[] positions = nodePosition;

			ListCell cell = row.headNode();
			while (cell != null)
			{
				Node2 v = (Node2) cell.value();
				cell = cell.next();

				int x = positions[v.index()];
				orderBuffer[x] = v;
			}

			int x = 0;
			cell = row.headNode();
			while (cell != null)
			{
				Node2 v = orderBuffer[x++];
				cell.setValue(v);
				cell = cell.next();
			}
		}
	}

	/**
	 * Sorts one layer with the comparator and renumbers positions 0..size-1; Arrays.sort on
	 * objects is stable, so equal keys keep their current order.
	 */
	private final void sortLayerBy(LinkedNodeList row, int[] positions, Comparator comparator)
	{
		int x = 0;

		ListCell cell = row.headNode();
		while (cell != null)
		{
			Node2 v = (Node2) cell.value();
			orderBuffer[x] = v;
			cell = cell.next();
			++x;
		}

		Arrays.sort(orderBuffer, 0, row.size(), comparator);

		x = 0;
		cell = row.headNode();
		while (cell != null)
		{
			Node2 v = orderBuffer[x];
			cell.setValue(v);
			positions[v.index()] = x;

			cell = cell.next();
			++x;
		}
	}
	
	/**
	 * Gives classes in the package the live barycenter array of an instance; it is null outside an
	 * orderLayers call.
	 */
	static float[] getBarycenters(CrossingMinimizer type)
	{
		return type.barycenters;
	}
}
