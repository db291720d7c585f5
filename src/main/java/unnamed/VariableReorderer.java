/*
 * Reorders the nodes inside each level of a layered graph to reduce edge crossings between
 * neighbouring levels. layoutSeries is the entry point. It finds fixed nodes through the
 * "variable" lookup, records each node's level and position in order and layer, and adds temporary
 * port nodes for the edges its context lists. It then builds the edge comparators, orders the
 * levels by a DFS sweep and runPasses, and runs randomized restart rounds within maxRounds and
 * timeLimit, keeping the best order. runPasses alternates downward and upward barycentre or median
 * passes, each followed by sifting and a crossing count from upwardCost and downwardCost. The
 * scratch arrays (order, layer, values, swap, fill, the state arrays) exist only during
 * layoutSeries, whose finally block removes the port nodes and nulls them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Reorders the nodes within the levels of a layered drawing so that the number of crossings between adjacent
 * levels is reduced. Nodes may be marked as fixed, in which case only the levels holding fixed nodes are
 * processed. Optionally, adjacent nodes are swapped (sifted) whenever this reduces the crossings.
 */
final class VariableReorderer implements LayoutAlgorithm {

	/**
	 * If true, sifting will run after placing the elements.
	 */
	private boolean refine = true;

	/**
	 * Determines how a node's position is computed from the positions of its neighbours.
	 */
	private byte mode = MODE_AVERAGE;

	/**
	 * Sort key for average ordering.
	 */
	private static final byte MODE_AVERAGE = 0;

	/**
	 * Sort key for median ordering.
	 */
	private static final byte MODE_MEDIAN = 1;

	/**
	 * Set in a sift result if at least one pair of nodes was swapped.
	 */
	private static final byte REFINE_SUCCESS = 4;

	/**
	 * Set in a sift result if a swapped node has in-edges.
	 */
	private static final byte REFINE_IN_EDGES = 2;

	/**
	 * Set in a sift result if a swapped node has out-edges.
	 */
	private static final byte REFINE_OUT_EDGES = 1;

	/**
	 * The maximum number of randomized restart rounds.
	 */
	private int maxRounds = 250;

	/**
	 * The time limit in milliseconds for the restart rounds.
	 */
	private long timeLimit = 10 * 1000;

	/**
	 * Orders nodes by their current position values.
	 */
	private Comparator valueComparator;

	/**
	 * Current node's position values.
	 */
	private float[] values;

	/**
	 * Buffer for computing median positions.
	 */
	private float[] stamp;

	/**
	 * Array of nodes to be sorted.
	 */
	private Node2[] swap;

	/**
	 * One list cell per edge, reused while counting crossings.
	 */
	private ListCell[] fill;

	/**
	 * Edges seen at the upper level that still wait for their lower end.
	 */
	private EdgeList leftDown;

	/**
	 * Edges seen at the lower level that still wait for their upper end.
	 */
	private EdgeList leftUpper;

	/**
	 * Port edges encountered at the upper level.
	 */
	private EdgeList rightDown;

	/**
	 * Port edges encountered at the lower level.
	 */
	private EdgeList rightUpper;

	/**
	 * Per-edge state values used for tie-breaking; -2 means unset.
	 */
	private byte[] stateUp;

	/**
	 * Per-edge state values used for tie-breaking; -2 means unset.
	 */
	private byte[] stateDown;

	/**
	 * Per-edge counters used for tie-breaking.
	 */
	private int[] countUp;

	/**
	 * Per-edge counters used for tie-breaking.
	 */
	private int[] countDown;

	/**
	 * Edge comparators from the ComparatorSet built in layoutSeries. primary and secondary come
	 * from edgeComparator, and the backward pair from sequenceComparator. The backward pair sorts
	 * edge lists before inversion counting, so the merge walks in countInversions see arcs in a
	 * consistent order.
	 */
	private Comparator primary;
	private Comparator secondary;
	private Comparator backwardPrimary;
	private Comparator backwardSecondary;
	/**
	 * Hold the same objects as primary and secondary. runPasses installs them back on the graph
	 * after each pass, because sweep replaces the graph's comparators with its own.
	 */
	private Comparator primaryComparator;
	private Comparator secondaryComparator;

	/**
	 * Layout graph instance.
	 */
	private Graph graph;

	/**
	 * Layout levels.
	 */
	private EdgeList[] level;

	/**
	 * The level of each node; negative for helper port nodes.
	 */
	private int[] layer;

	/**
	 * The position of each node within its level.
	 */
	private int[] order;

	/**
	 * Fixed nodes per level.
	 */
	private Node2[][] fixedLevel;

	/**
	 * Free nodes in levels holding fixed nodes.
	 */
	private Node2[][] freeLevel;

	/**
	 * The first level containing fixed nodes.
	 */
	private int firstFixedLayer = 0;

	/**
	 * The last level containing fixed nodes.
	 */
	private int lastFixedLayer = 0;

	/**
	 * The number of fixed nodes.
	 */
	private int fixedNodeCount = 0;

	/**
	 * Group index per node index, or -1 for a node without a theme. Set by initGroups only when
	 * some group index is above 0, otherwise null, so every group test first checks groups for
	 * null.
	 */
	private int[] groups;
	/**
	 * The highest group index found. It scales ungrouped values so they spread over the whole
	 * range used by the groups.
	 */
	private int lastGroup;
	private Comparator groupOrder;
	/**
	 * The pass returned by the "groupingSupport" lookup. When it reports itself enabled, it
	 * replaces sortLevel through layoutRow, and all sifting is skipped.
	 */
	private LayoutPass layerGrouping;

	/**
	 * Scratch counters of edge states, used by the crossing counters.
	 */
	private int[] temp = new int[4];

	/**
	 * If set to true, adjacent nodes are sifted after they have been placed.
	 *
	 * @param refine specifies if refinement is utilized or not
	 */
	public final void setRefine(boolean refine){
		this.refine = refine;
	}

	/**
	 * Sets the method nodes are positioned.
	 * Valid arguments are {@value #MODE_AVERAGE} and {@value #MODE_MEDIAN}.
	 */
	public final void setMode(byte mode){
		// Only the two mode constants are accepted; any other byte throws and leaves the current
		// mode unchanged.
		switch(mode){
			case MODE_AVERAGE:
			case MODE_MEDIAN:
				this.mode = mode;
				break;

			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Sets the maximum number of cycles to be performed.
	 *
	 * @param roundcap the maximum number of cycles
	 */
	public final void setMaxRounds(int roundcap){
		// Not validated: zero or a negative value skips every restart round, because the round
		// loop in layoutSeries tests round < maxRounds first.
		this.maxRounds = roundcap;
	}

	/**
	 * Sets the algorithm's runtime limit.
	 *
	 * @param millis the number of milliseconds the restart loop is run.
	 */
	public final void setTimeLimit(long millis){
		// The deadline is this many milliseconds after the start of the comparator phase in
		// layoutSeries, so the first sweep and pass always run; zero or less skips all restart
		// rounds.
		this.timeLimit = millis;
	}

	/**
	 * Creates the edge state arrays and the factory for the edge comparators.
	 *
	 * @param graph  the graph whose nodes will be reordered.
	 * @param layers the node levels
	 * @param mapper the source of the edge specifications.
	 * @param order  the position of each node within its level
	 * @param layer  the level of each node
	 */
	private ComparatorSet buildState(LayoutGraph graph, ChainList layers, LayoutContext mapper, int[] order, int[] layer){
		// Sized by arcCount after layoutSeries has created the port edges, so port edges also get
		// a slot; each slot is indexed by Arc.getIndex().
		stateUp = new byte[graph.arcCount()];
		// -2 marks an edge with no state; the inversion counters and crossing counters skip state
		// tie-breaks whenever either edge is still -2.
		Arrays.fill(stateUp, (byte)-2);
		countUp = new int[graph.arcCount()];

		stateDown = new byte[graph.arcCount()];
		Arrays.fill(stateDown, (byte)-2);
		countDown = new int[graph.arcCount()];
		// The arrays are handed to ComparatorSet, which receives them together with the level and
		// order tables; their contents drive edge ordering and every tie-break below.
		return ComparatorSet.createFromGraph(graph, layers, mapper, layer, order, stateUp, countUp, stateDown, countDown, (byte)1, (byte)0);
	}

	/**
	 * Counts the crossings caused by the out-edges of a node of the upper level.
	 */
	private int upwardCost(Node2 op, EdgeList under, EdgeList outUpper, EdgeList upper){
		// Called in lockstep with downwardCost while scanning an upper and a lower level from left
		// to right. Each edge's reusable fill cell is opened (value set) when its first end is met
		// and closed when its second end is met. Closing an edge counts the crossings with edges
		// still open on the relevant lists.
		ListCell link;
		Arc port;
		int index;
		int reference = order[op.index()];
		int result = 0;
		byte oState;
		// temp[s + 2] counts the edges this node opens with stateUp value s in this call, e.g. a
		// state of -1 increments temp[1] and an unset -2 increments temp[0].
		temp[3] = 0;
		temp[2] = 0;
		temp[1] = 0;
		temp[0] = 0;
		for(port = op.firstOutArc(); port != null; port = port.getNextTail()){
			// A null cell value means the lower end of this edge has not been reached yet, so the
			// edge is opened here instead of closed.
			if((link = fill[index = port.getIndex()]).value() == null){
				// Edge into a helper port node: the port's other edge is queued on outUpper in its
				// place, so the crossing is charged where that partner edge is closed.
				if(layer[port.getHead().index()] < 0){
					Arc ePartner = port.getNextHead() == null ? port.getPrevHead() : port.getNextHead();
					ListCell partnerLink = fill[ePartner.getIndex()];
					outUpper.linkLast(partnerLink);
					partnerLink.setValue(ePartner);
				}else{
					// A new ordinary edge crosses every port edge already waiting on outUpper.
					result += outUpper.size();
					upper.linkLast(link);
					link.setValue(port);
				}
				++temp[stateUp[index] + 2];
			}else if(layer[port.getHead().index()] < 0){
				outUpper.removeCell(link);
				link.setValue(null);
				for(ListCell cur = link.next(); cur != null; cur = cur.next()){
					++result;
				}
			}else{
				// The lower end was seen first, so the edge sits on the list filled by
				// downwardCost; the edges before it there had their lower ends further left.
				under.removeCell(link);
				link.setValue(null);
				// With a positive countUp the edge crosses every earlier cell, with no position or
				// state test.
				if(countUp[index] > 0){
					for(ListCell cur = link.prev(); cur != null; cur = cur.prev()){
						++result;
					}
					result += upper.size();
					result += outUpper.size();
				}else{
					oState = stateUp[index];
					for(ListCell cur = link.prev(); cur != null; cur = cur.prev()){
						Arc other = (Arc)cur.value();
						// An earlier edge crosses this one if its upper end lies right of this
						// node, or, for set states, if its state ranks higher.
						if(order[other.getTail().index()] > reference
						   || oState != -2 && stateUp[other.getIndex()] > oState){
							++result;
						}
					}
					result += upper.size();
					result += outUpper.size();
					// Edges this node itself opened with the same state were counted in
					// upper.size() but share the node, so they are taken back out. For example,
					// state 0 subtracts temp[2].
					switch(oState){
						case -1:
						    result-=temp[1];
						    break;
						case 0:
						    result-=temp[2];
						    break;
						case 1:
						    result-=temp[3];
						    break;
						default:
						    break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Counts the crossings caused by the in-edges of a node of the lower level.
	 */
	private int downwardCost(Node2 op, EdgeList outUnder, EdgeList under, EdgeList upper){
		ListCell link;
		Arc port;
		int index;
		int result = 0;
		// Mirror of upwardCost for a node of the lower level. It walks in-arcs, uses the tails as
		// the far ends, and uses stateDown and countDown for tie-breaks. Its first list is the one
		// upwardCost fills with opened ordinary edges.
		int reference = order[op.index()];
		byte oState;
        temp[3] = 0;
        temp[2] = 0;
        temp[1] = 0;
        temp[0] = 0;
		for(port = op.firstInArc(); port != null; port = port.getNextHead()){
			if((link = fill[index = port.getIndex()]).value() == null){
				// Edge from a helper port node: the port's other out-edge is queued on the port
				// list instead of this edge.
				if(layer[port.getTail().index()] < 0){
					Arc ePartner = port.getNextTail() == null ? port.getPrevTail() : port.getNextTail();
					ListCell partnerLink = fill[ePartner.getIndex()];
					under.linkLast(partnerLink);
					partnerLink.setValue(ePartner);
				}else{
					result += under.size();
					upper.linkLast(link);
					link.setValue(port);
				}
				++temp[stateDown[index] + 2];
			}else if(layer[port.getTail().index()] < 0){
				under.removeCell(link);
				link.setValue(null);
				for(ListCell cur = link.next(); cur != null; cur = cur.next()){
					++result;
				}
			}else{
				// The upper end was seen first, so the edge is removed from the list filled by
				// upwardCost.
				outUnder.removeCell(link);
				link.setValue(null);
				if(countDown[index] > 0){
					for(ListCell cur = link.prev(); cur != null; cur = cur.prev()){
						++result;
					}
					result += upper.size();
					result += under.size();
				}else{
					oState = stateDown[index];
					for(ListCell cur = link.prev(); cur != null; cur = cur.prev()){
						Arc other = (Arc)cur.value();
						// Counts an earlier edge whose lower end lies right of this node, or, for
						// set states, whose stateDown ranks higher.
						if(order[other.getHead().index()] > reference
						   || oState != -2 && stateDown[other.getIndex()] > oState){
							++result;
						}
					}
					result += upper.size();
					result += under.size();
					switch(oState){
						case -1:
						    result-=temp[1];
						    break;
						case 0:
						    result-=temp[2];
						    break;
						case 1:
						    result-=temp[3];
						    break;
						default:
						    break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Sifts all levels, repeating while the last sifted level still changed (at most 19 times).
	 */
	private byte siftAll(int[] pos){
		// Levels are visited from top to bottom. Levels with no fixed nodes are skipped when fixed
		// nodes exist, because siftLevel would return 0 for them anyway.
		int levelCount = level.length - 1;
		int i;
		byte change, state = 0x00;
		boolean restart = true;
		// The pre-decrement allows at most 19 passes over all levels, which bounds the work even
		// if swaps keep flipping.
		int cycles = 20;
		if(levelCount >= 0){
			while(restart && --cycles > 0){
				restart = false;
				for(i = 0; i <= levelCount; i++){
					if(fixedLevel != null && fixedLevel[i] == null)
	                    continue;
					// Sorts each node's head-arc lists with backwardSecondary and tail-arc lists
					// with backwardPrimary. The merge walks in the inversion counters need arcs in
					// comparator order.
					applyComparators(level[i], backwardSecondary, backwardPrimary);
					// restart takes only the REFINE_SUCCESS bit of the current level, so a later
					// level without swaps clears a success seen earlier in the same pass; state
					// keeps every flag ever set.
					restart = ((change = siftLevel(i, level[i], true, true, pos)) & REFINE_SUCCESS) != 0;
					state |= change;
				}
			}
		}else{
			while(restart && --cycles > 0){
				restart = false;
				for(i = 0; i >= levelCount; i--){
					if(fixedLevel != null && fixedLevel[i] == null)
	                    continue;
					applyComparators(level[i], backwardSecondary, backwardPrimary);
					restart = ((change = siftLevel(i, level[i], true, true, pos)) & REFINE_SUCCESS) != 0;
					state |= change;
				}
			}
		}
		return state;
	}

	/**
	 * Sifts the specified level one time, first from left to right, then from right to left.
	 */
	private byte siftLevel(int layerCount, EdgeList nodeSequence, boolean refineDown, boolean refineUp, int[] pos){
		ListCell link, nodeLink, partnerLink;
		Node2 node, partner;
		int up, down;
		int i;
		int change;
		boolean aChange = false, outChange = false, inChange = false;
		byte result;
		// With fixed nodes present, only levels holding fixed nodes are sifted.
		if(fixedNodeCount > 0 && fixedLevel[layerCount]==null)
		{
			return 0;
		}
		link = nodeSequence.firstCell();
		// Left-to-right pass over adjacent pairs. After a swap the moved node sits in the right
		// cell, so it is compared again with its new right neighbour and can travel several places
		// in one pass.
		for(i = 0; i < nodeSequence.size() - 1; i++){
			nodeLink = link;
			link = link.next();
			node = (Node2)nodeLink.value();
			partner = (Node2)link.value();
			// With fixed nodes present, a pair is only considered when at least one of the two is
			// fixed; two free nodes keep their relative order.
			if(fixedNodeCount <= 0 || isFixedIn(node) || isFixedIn(partner)){
				// Two nodes in different non-negative groups are never swapped, so group blocks
				// stay contiguous.
				if(groups != null && groups[node.index()] >= 0 && groups[partner.index()] >= 0
				   && groups[node.index()] != groups[partner.index()]){
					continue;
				}
				// down is the crossing count for the current order (node left of partner) and up
				// for the swapped order. In-edges are counted when refineDown is set and out-edges
				// when refineUp is set.
				down = up = 0;
				if(refineDown){
					down = countInversionsReverse(node, partner, pos);
					// When only in-edges are refined and the current order has no crossings, up
					// stays 0 and the pair falls through to the countMoves tie-break.
					if(refineUp || down > 0){
						up = countInversionsReverse(partner, node, pos);
					}
				}
				if(refineUp){
					down += countInversions(node, partner, pos);
					if(refineDown || down > 0){
						up += countInversions(partner, node, pos);
					}
				}
				// Example: node's out-edges reach positions 3 and 4 and partner's reach 1. Then
				// countInversions(node, partner) is 2 and the reverse is 0, so down > up and the
				// two swap.
				if(down >= up){
					if(down > up){
						aChange = true;
						change = pos[node.index()];
						pos[node.index()] = pos[partner.index()];
						pos[partner.index()] = change;
						// Swaps by exchanging the values of the two list cells and their pos
						// entries, so the level list and the position array stay consistent.
						link.setValue(node);
						nodeLink.setValue(partner);
						outChange |= (node.outDegree() > 0 || partner.outDegree() > 0);
						inChange |= (node.inDegree() > 0 || partner.inDegree() > 0);
						// After a swap, the edge lists at both nodes are brought back into
						// comparator order, node toward the right and partner toward the left.
						reorderBounds(node, (refineDown ? backwardSecondary : null), (refineUp ? backwardPrimary : null), true);
						reorderBounds(partner, (refineDown ? backwardSecondary : null), (refineUp ? backwardPrimary : null), false);
					}else{
						// Tie on crossings: countMoves sums the left or right directions of port
						// partners, and the pair swaps only if the swapped order scores strictly
						// lower.
						down = countMoves(node, partner, true, true, pos);
						up = countMoves(partner, node, true, true, pos);
						if(up < down){
							change = pos[node.index()];
							pos[node.index()] = pos[partner.index()];
							pos[partner.index()] = change;
							link.setValue(node);
							nodeLink.setValue(partner);
							outChange |= (node.outDegree() > 0 || partner.outDegree() > 0);
							inChange |= (node.inDegree() > 0 || partner.inDegree() > 0);
							reorderBounds(node, refineDown ? backwardSecondary : null, refineUp ? backwardPrimary : null, true);
							reorderBounds(partner, refineDown ? backwardSecondary : null, refineUp ? backwardPrimary : null, false);
						}
					}
				}
			}
		}
		result = (byte)((aChange ? REFINE_SUCCESS : 0) |
		                (inChange ? REFINE_IN_EDGES : 0) |
		                (outChange ? REFINE_OUT_EDGES : 0));
		aChange = outChange = inChange = false;
		link = nodeSequence.lastCell();
		// Right-to-left pass. Here a swap moves node into the left cell, so it keeps travelling
		// left.
		for(i = nodeSequence.size() - 2; i >= 0; i--){
			partnerLink = link;
			node = (Node2)(link = link.prev()).value();
			partner = (Node2)partnerLink.value();
			if(fixedNodeCount <= 0 || isFixedIn(node) || isFixedIn(partner)){
				if(groups != null && groups[node.index()] >= 0 && groups[partner.index()] >= 0
				   && groups[node.index()] != groups[partner.index()]){
					continue;
				}
				down = up = 0;
				if(refineDown){
					down = countInversionsReverse(node, partner, pos);
					if(refineUp || down > 0){
						up = countInversionsReverse(partner, node, pos);
					}
				}
				if(refineUp){
					down += countInversions(node, partner, pos);
					if(refineDown || down > 0){
						up += countInversions(partner, node, pos);
					}
				}
				if(down >= up){
					if(down > up){
						aChange = true;
						change = pos[node.index()];
						pos[node.index()] = pos[partner.index()];
						pos[partner.index()] = change;
						partnerLink.setValue(node);
						link.setValue(partner);
						outChange |= (node.outDegree() > 0 || partner.outDegree() > 0);
						inChange |= (node.inDegree() > 0 || partner.inDegree() > 0);
						reorderBounds(node, refineDown ? backwardSecondary : null, refineUp ? backwardPrimary : null, true);
						reorderBounds(partner, refineDown ? backwardSecondary : null, refineUp ? backwardPrimary : null, false);
					}else{
						down = countMoves(node, partner, true, true, pos);
						up = countMoves(partner, node, true, true, pos);
						// Unlike the first pass, an exact tie in the right-to-left pass also swaps
						// when both directions are refined.
						if((up < down) || ((up == down) && refineDown && refineUp)){
							change = pos[node.index()];
							pos[node.index()] = pos[partner.index()];
							pos[partner.index()] = change;
							partnerLink.setValue(node);
							link.setValue(partner);

							outChange |= (node.outDegree() > 0 || partner.outDegree() > 0);
							inChange |= (node.inDegree() > 0 || partner.inDegree() > 0);
							reorderBounds(node, refineDown ? backwardSecondary : null, refineUp ? backwardPrimary : null, true);
							reorderBounds(partner, refineDown ? backwardSecondary : null, refineUp ? backwardPrimary : null, false);
						}
					}
				}
			}
		}
		// The result is the OR of both passes' flags: REFINE_SUCCESS for a crossing-reducing swap,
		// and REFINE_IN_EDGES and REFINE_OUT_EDGES when swapped nodes had edges of that kind.
		result |= (aChange ? REFINE_SUCCESS : 0) |
		(inChange ? REFINE_IN_EDGES : 0) |
		(outChange ? REFINE_OUT_EDGES : 0);
		return result;
	}

	/**
	 * Adjusts position of segments/edges incident to swapped nodes.
	 */
	private void reorderBounds(Node2 node, Comparator a, Comparator b, boolean dir){
		// With dir set, the loop keeps calling graph.reconnect on the node's last arc until the
		// comparator no longer ranks the first arc above it. Without dir it does the same on the
		// first arc against the last. The loop ends only once reconnect has changed which arc is
		// first or last.
		if(dir){
			if(a != null){
				if(node.inDegree() > 1){
					Arc pivot = node.firstInArc();
					Arc current = node.lastInEdge();
					while(a.compare(pivot, current) > 0){
						if(current.getNextTail() != null){
							graph.reconnect(current, current.getNextTail(), pivot, 1, 1);
						}else{
							graph.reconnect(current, current.getPrevTail(), pivot, 0, 1);
						}
						current = node.lastInEdge();
					}
				}
			}
			if(b != null){
				if(node.outDegree() > 1){
					Arc pivot = node.firstOutArc();
					Arc current = node.lastOutEdge();
					while(b.compare(pivot, current) > 0){
						if(current.getNextHead() != null){
							graph.reconnect(current, pivot, current.getNextHead(), 1, 1);
						}else{
							graph.reconnect(current, pivot, current.getPrevHead(), 1, 0);
						}
						current = node.lastOutEdge();
					}
				}
			}
		}else{
			if(a != null){
				if(node.inDegree() > 1){
					Arc pivot = node.lastInEdge();
					Arc current = node.firstInArc();
					while(a.compare(current, pivot) > 0){
						if(current.getNextTail() != null){
							graph.reconnect(current, current.getNextTail(), pivot, 1, 0);
						}else{
							graph.reconnect(current, current.getPrevTail(), pivot, 0, 0);
						}
						current = node.firstInArc();
					}
				}
			}
	        if(b != null){
				if(node.outDegree() > 1){
					Arc pivot = node.lastOutEdge();
					Arc current = node.firstOutArc();
					while(b.compare(current, pivot) > 0){
						if(current.getNextHead() != null){
							graph.reconnect(current, pivot, current.getNextHead(), 0, 1);
						}else{
							graph.reconnect(current, pivot, current.getPrevHead(), 0, 0);
						}
						current = node.firstOutArc();
					}
				}
			}
		}
	}

	/**
	 * Sums, over the port edges of a node, whether the node reached through the port lies right (+1) or
	 * left (-1) of the node. Ports leading to the other node are ignored.
	 */
	private int countMoves(Node2 a, Node2 b, boolean downward, boolean upward, int[] pos){
		Arc port;
		Node2 aPartner, bPartner;
		int reference, position;
		int downCrossings = 0;
		// The downward and upward flags are not read; both port directions are always summed.
		reference = pos[a.index()];
		for(port = a.firstInArc(); port != null; port = port.getNextHead()){
            if(layer[port.getTail().index()] < 0){
                // The port's other edge leads to the partner node. A partner equal to b is
                // skipped, because swapping a and b changes its side anyway.
                if((aPartner = port.getNextTail() == null ? port.getPrevTail().getHead() : port.getNextTail().getHead()) != b){
					position = pos[aPartner.index()] - reference;
					// Each partner adds only its sign. For example, a at pos 3 with partners at 5
					// and 1 gives +1 - 1 = 0.
					downCrossings += position > 0 ? 1 : (position < 0 ? -1 : 0);
				}
			}
		}
		int upCrossings = 0;
		reference = pos[a.index()];
		for(port = a.firstOutArc(); port != null; port = port.getNextTail()){
            if(layer[port.getHead().index()] < 0){
				if((bPartner = port.getNextHead() == null ? port.getPrevHead().getTail() : port.getNextHead().getTail()) != b){
					position = pos[bPartner.index()] - reference;
					upCrossings += position > 0 ? 1 : (position < 0 ? -1 : 0);
				}
			}
		}
		return downCrossings + upCrossings;
	}

	/**
	 * Counts the crossings between the out-edges of two nodes of the same level when node <code>a</code> is
	 * placed left of node <code>b</code>.
	 */
	private int countInversions(Node2 a, Node2 b, int[] pos){
		Arc cAPred, cBSucc;
		Arc aEdge, bEdge;
		Node2 aPartner, bPartner;
		int unrelatedCount = 0;
		int count = 0;
		boolean moves;
		byte aState, bState;
		// Merges the two out-arc lists in their current order. unrelatedCount counts b's arcs
		// already passed, which end left of a's current arc, and each advance of a adds that count
		// as crossings. Example: a to positions 2 and 4, b to 1 and 3 gives 1 + 2 = 3.
		for(cAPred = a.firstOutArc(), cBSucc = b.firstOutArc(); (cAPred != null && cBSucc != null);){
			moves = true;
			// a's arc enters a port: what matters is whether the port partner lies left of a. Port
			// partners equal to b are skipped, since they do not cross in a fixed way.
			if(layer[cAPred.getHead().index()] < 0){
				aEdge = cAPred.getNextHead() == null ? cAPred.getPrevHead() : cAPred.getNextHead();
				if((aPartner = aEdge.getTail()) == b){
					cAPred = cAPred.getNextTail();
					continue;
				}
				boolean aLeft = pos[aPartner.index()] < pos[a.index()];
				if(layer[cBSucc.getHead().index()] >= 0){
					moves = aLeft;
				}else{
					bEdge = cBSucc.getNextHead() == null ? cBSucc.getPrevHead() : cBSucc.getNextHead();
					if((bPartner = bEdge.getTail()) == a){
						cBSucc = cBSucc.getNextTail();
						continue;
					}
					// When the two port partners lie on opposite sides, the side of a's partner
					// decides. When they lie on the same side, the partner positions decide, with
					// stateUp and then a smaller nonzero countUp breaking an exact tie.
					if((pos[bPartner.index()] < pos[b.index()]) != aLeft){
						moves = aLeft;
					}else{
						int r = pos[aPartner.index()] - pos[bPartner.index()];
	                    if(r!=0){
	                        moves=(r>0);
	                    }
	                    else{
	                        aState = stateUp[aEdge.getIndex()];
	                        bState = stateUp[bEdge.getIndex()];
	                        if (aState != -2 && bState != -2) {
	                            if(aState < bState){
	                                moves = false;
	                            }else if(aState == bState){
	                                int aCount = countUp[aEdge.getIndex()];
	                                int bCount = countUp[bEdge.getIndex()];
	                                if(aCount != 0 && bCount != 0 && aCount < bCount){
	                                    moves = false;
	                                }
	                            }
		                    }
	                    }
					}
				}
			}else if(layer[cBSucc.getHead().index()] < 0){
				if((bPartner = cBSucc.getNextHead() == null
				               ? cBSucc.getPrevHead().getTail()
				               : cBSucc.getNextHead().getTail()) == a){
					cBSucc = cBSucc.getNextTail();
					continue;
				}
				// Only b's arc enters a port: a's arc goes first unless b's port partner lies left
				// of a.
				moves=pos[bPartner.index()] >= pos[a.index()];
			}else{
				int aPos = pos[cAPred.getHead().index()];
				int bPos = pos[cBSucc.getHead().index()];
				// Two ordinary arcs ending at the same node keep the a-first order unless
				// stateDown, or with equal states a smaller nonzero countDown, ranks b's arc
				// first.
				if(aPos == bPos){
					aState = stateDown[cAPred.getIndex()];
					bState = stateDown[cBSucc.getIndex()];
					if (aState != -2 && bState != -2) {
						if(aState > bState){
							moves = false;
						}else if(aState == bState){
							int aCount = countDown[cAPred.getIndex()];
							int bCount = countDown[cBSucc.getIndex()];
							if(aCount != 0 && bCount != 0 && aCount > bCount){
								moves = false;
							}
						}
					}
				}else{
					moves = aPos < bPos;
				}
			}
			if(moves){
				count += unrelatedCount;
				cAPred = cAPred.getNextTail();
			}else{
				++unrelatedCount;
				cBSucc = cBSucc.getNextTail();
			}
		}
		// Once b's list is exhausted, each remaining a arc crosses all passed b arcs, except port
		// arcs whose partner is b.
		if(unrelatedCount > 0){
			while(cAPred != null){
				if(layer[cAPred.getHead().index()] >= 0
				   || (cAPred.getNextHead() == null
				       ? cAPred.getPrevHead().getTail()
				       : cAPred.getNextHead().getTail()) != b){
					count += unrelatedCount;
				}
				cAPred = cAPred.getNextTail();
			}
		}
		return count;
	}

	/**
	 * Counts the crossings between the in-edges of two nodes of the same level when node <code>a</code> is
	 * placed left of node <code>b</code>.
	 */
	private int countInversionsReverse(Node2 a, Node2 b, int[] pos){
		Arc cAPred, cBSucc;
		Arc aEdge, bEdge;
		Node2 aPartner, bPartner;
		int unrelatedCount = 0;
		int count = 0;
		boolean moves;
		byte aState, bState;
		// Same merge as countInversions on in-arcs, comparing tail positions. The
		// stateDown/countDown and stateUp/countUp roles are swapped, so the mirrored direction
		// breaks ties consistently.
		for(cAPred = a.firstInArc(), cBSucc = b.firstInArc(); (cAPred != null && cBSucc != null);){
			moves = true;
			if(layer[cAPred.getTail().index()] < 0){
				aEdge = cAPred.getNextTail() == null ? cAPred.getPrevTail() : cAPred.getNextTail();
				if((aPartner = aEdge.getHead()) == b){
					cAPred = cAPred.getNextHead();
					continue;
				}
				boolean aLeft = pos[aPartner.index()] < pos[a.index()];
				if(layer[cBSucc.getTail().index()] >= 0){
					moves = aLeft;
				}else{
					bEdge = cBSucc.getNextTail() == null ? cBSucc.getPrevTail() : cBSucc.getNextTail();
					if((bPartner = bEdge.getHead()) == a){
						cBSucc = cBSucc.getNextHead();
						continue;
					}
					if((pos[bPartner.index()] < pos[b.index()]) != aLeft){
						moves = aLeft;
					}else{
						int r = pos[aPartner.index()] - pos[bPartner.index()];
	                    if(r!=0){
	                        moves=(r>0);
	                    }
	                    else{
	                        aState = stateDown[aEdge.getIndex()];
	                        bState = stateDown[bEdge.getIndex()];
	                        if (aState != -2 && bState != -2) {
	                            if(aState < bState){
	                                moves = false;
	                            }else if(aState == bState){
	                                int aCount = countDown[aEdge.getIndex()];
	                                int bCount = countDown[bEdge.getIndex()];
	                                if(aCount != 0 && bCount != 0 && aCount < bCount){
	                                    moves = false;
	                                }
	                            }
		                    }
	                    }
					}
				}
			}else if(layer[cBSucc.getTail().index()] < 0){
				if((bPartner = cBSucc.getNextTail() == null
				               ? cBSucc.getPrevTail().getHead()
				               : cBSucc.getNextTail().getHead()) == a){
					cBSucc = cBSucc.getNextHead();
					continue;
				}
				moves=pos[bPartner.index()] >= pos[a.index()];
			}else{
				int aPos = pos[cAPred.getTail().index()];
				int bPos = pos[cBSucc.getTail().index()];
				if(aPos == bPos){
					aState = stateUp[cAPred.getIndex()];
					bState = stateUp[cBSucc.getIndex()];
					if (aState != -2 && bState != -2) {
						if(aState > bState){
							moves = false;
						}else if(aState == bState){
							int aCount = countUp[cAPred.getIndex()];
							int bCount = countUp[cBSucc.getIndex()];
							if(aCount != 0 && bCount != 0 && aCount > bCount){
								moves = false;
							}
						}
					}
				}else{
					moves = aPos < bPos;
				}
			}
			if(moves){
				count += unrelatedCount;
				cAPred = cAPred.getNextHead();
			}else{
				++unrelatedCount;
				cBSucc = cBSucc.getNextHead();
			}
		}
		if(unrelatedCount > 0){
			while(cAPred != null){
				if(layer[cAPred.getTail().index()] >= 0
				   || (cAPred.getNextTail() == null
				       ? cAPred.getPrevTail().getHead()
				       : cAPred.getNextTail().getHead()) != b){
					count += unrelatedCount;
				}
				cAPred = cAPred.getNextHead();
			}
		}
		return count;
	}

	/**
	 * Determines if the specified node is fixed, i.e. its index lies below the number of fixed nodes.
	 */
	private final boolean isFixedIn(Node2 node){
		// Exactly the nodes with an index below fixedNodeCount count as fixed. layoutSeries calls
		// moveToFirst on every fixed node, and this test depends on that giving them the lowest
		// indices.
		return node.index() < fixedNodeCount;
	}

	/**
	 * Reorders the nodes of the given levels.
	 *
	 * @param structure the graph whose nodes are reordered.
	 * @param layerList the levels of the graph.
	 * @param mapper    the edge mapper describing the input structures' edges.
	 * @param factory   creates the edges to the temporary port nodes.
	 */
	public final void layoutSeries(LayoutGraph structure, ChainList layerList, LayoutContext mapper, DummyFactory factory){
		// The grouping pass is used unconditionally later (applyOrder, applyRow, isEnabled,
		// reorderSegments), so the lookup has to supply one for every graph passed in.
		this.layerGrouping = (LayoutPass)structure.lookup("groupingSupport").get(structure);
		int offset;
		boolean variable;
		NodeValueMap fixed;
		// The "variable" map marks fixed nodes. For each level holding at least one, fl keeps its
		// fixed nodes and fr its free nodes; levels without fixed nodes stay null in both arrays.
		if((fixed = structure.lookup("variable")) != null){
			Node2[][] fl = new Node2[layerList.size()][];
			Node2[][] fr = new Node2[layerList.size()][];
			int lastOffset = Integer.MAX_VALUE, lastLayer = 0;
			int fixedCount = 0;
			Node2 node;
			List fx = new ArrayList(120);
			List free = new ArrayList(120);
			for(offset = 0; offset < layerList.size(); offset++){
				fx.clear();
				free.clear();
				for(ListCell link = layerList.get(offset).getNodes().firstCell(); link != null; link = link.next()){
					node = (Node2)link.value();
					if(fixed.getBoolean(node)){
						fx.add(node);
						// Each fixed node is moved to the front of the graph's node order;
						// isFixedIn relies on this.
						structure.moveToFirst(node);
					}else{
						free.add(node);
					}
				}
				if(fx.size() > 0){
					if(free.size() > 0){
						fr[offset] = (Node2[])free.toArray(new Node2[free.size()]);
					}
					// lastOffset ends as the first level with fixed nodes and lastLayer as the
					// last, e.g. fixed nodes on levels 2 and 5 give 2 and 5.
					if(offset < lastOffset){
						lastOffset = offset;
					}
					lastLayer = offset;
					Node2[] fixedNodes = (Node2[])fx.toArray(new Node2[fx.size()]);
					fl[offset] = fixedNodes;
					fixedCount += fixedNodes.length;
				}
			}
			if(fixedCount > 0){
				this.fixedLevel = fl;
				this.fixedNodeCount = fixedCount;
				this.firstFixedLayer = lastOffset;
				this.lastFixedLayer = lastLayer;
				this.freeLevel = fr;
			}else{
				this.fixedNodeCount = 0;
				this.fixedLevel = null;
				this.freeLevel = null;
			}
			variable = true;
		}else{
			this.fixedNodeCount = 0;
			this.fixedLevel = null;
			this.freeLevel = null;
			variable = false;
		}
		// A "variable" map that marks no node means nothing is reordered: the method returns
		// before touching the levels.
		if(variable && fixedNodeCount == 0){
			return;
		}
		level = new EdgeList[layerList.size()];
		int max = 0;
		List ports = new ArrayList();
		int edgeCount = 0;
		for(NodeIterator it = structure.nodeCursor(); it.ok();){
			// order and layer get extra room beyond nodeCount for the port nodes created below,
			// sized from half the summed context depth, because port nodes take indices after the
			// existing nodes.
			edgeCount += mapper.contextOf(it.node()).getDepth();
			it.next();
		}
		order = new int[structure.nodeCount() + edgeCount / 2];
		layer = new int[structure.nodeCount() + edgeCount / 2];
		Node2 node;
		NodeState info;
		Arc port;
		EdgeInfo spec;
		Node2 other;
		for(offset = 0; offset < layerList.size(); offset++){
			level[offset] = new EdgeList();
			int pos = 0;
			for(ListCell link = layerList.get(offset).getNodes().firstCell(); link != null; link = link.next()){
				node = (Node2)link.value();
				if((info = mapper.contextOf(node)).getDepth() > 0){
					// a temporary port node is inserted for each edge starting at this node
					for(ListCell cell = info.getCursor(); cell != null; cell = cell.next()){
						port = (Arc)cell.value();
						spec = mapper.edgeSpecOf(port);
						if(port.getTail() == node){
							other = structure.createNode();
							ports.add(other);
							int degree;
							if(spec.isReversed()){
								factory.createReverseEdge(other, node, port, false, true);
								factory.createEdge(other, port.getHead(), port, false, true);
								degree = Math.max(max, port.getHead().inDegree());
							}else{
								factory.createEdge(node, other, port, true, false);
								factory.createReverseEdge(port.getHead(), other, port, true, false);
								degree = Math.max(max, port.getHead().outDegree());
							}
							// max tracks the largest degree seen, at least 2, and sizes the stamp
							// buffer that medianPosition fills with one entry per edge.
							max = Math.max(2, degree);
							// A negative layer marks a helper port node, e.g. a port created on
							// level 0 gets -1 and on level 2 gets -3; every cost and inversion
							// method branches on this sign.
							order[other.index()] = -1;
							layer[other.index()] = -(offset + 1);
						}
					}
				}
				max = Math.max(max, Math.max(node.inDegree(), node.outDegree()));
				level[offset].addLast(node);
				// The initial order is each node's position in its level list, starting at 0.
				order[node.index()] = pos;
				layer[node.index()] = offset;
				++pos;
			}
		}
		leftDown = new EdgeList();
		leftUpper = new EdgeList();
		rightDown = new EdgeList();
		rightUpper = new EdgeList();
		swap = new Node2[structure.nodeCount()];
		values = new float[structure.nodeCount()];
		fill = new ListCell[structure.arcCount()];
		EdgeList cells = new EdgeList();
		// One detached cell per arc, created by appending and immediately popping. The cell's
		// value is null whenever the edge is not open in a crossing count.
		for(offset = structure.arcCount() - 1; offset >= 0; offset--){
			fill[offset] = cells.append(null);
			cells.pop();
		}
		this.stamp = new float[max + 2];
		this.valueComparator = new FloatValueComparator2(values);
		// With groups, every level is first sorted so nodes of the same group are adjacent.
		if(initGroups(structure, level, mapper)){
			this.groupOrder = new OffsetDifferenceComparator(groups);
			for(offset = 0; offset < level.length; offset++){
				sortLevel(level[offset], order, groupOrder);
			}
		}
		this.graph = structure;
		try{
			ComparatorSet cFact = buildState(structure, layerList, mapper, order, layer);
			this.primary = cFact.edgeComparator(false);
			this.secondary = cFact.edgeComparator(true);
			this.backwardPrimary = cFact.sequenceComparator(true);
			this.backwardSecondary = cFact.sequenceComparator(false);
			this.primaryComparator = primary;
			this.secondaryComparator = secondary;
			long start, stop;
			start = System.currentTimeMillis();
			stop = start + this.timeLimit;
			// A fixed seed makes the randomized rounds, and so the result, repeat for the same
			// input.
			final RandomSource source = new RandomSource(666L);
			// A null randomizer makes sweep use the DFS order without random values.
			sweep(structure, level, order, null);
			layerGrouping.applyOrder(level, order, true);
			int[] cache = new int[order.length];
			// The result of the first passes is the baseline; cache keeps the best order seen so
			// far.
			int crossings = runPasses(source);
			copyOrder(order, cache);

			if(System.currentTimeMillis() < stop && crossings > 0){
				for(int round = 0; round < maxRounds && crossings > 0 && System.currentTimeMillis() < stop; round++){
					// two rounds restart from a randomized traversal, the next two shuffle the levels
					if((round & 0x03) < 2){
						sweep(structure, level, order, source);
					}else{
						for(offset = 0; offset < level.length; offset++){
							if(fixedNodeCount == 0){
								if(groups == null){
									// Random sort keys per node. With groups, a grouped node's key
									// is offset by 2(group + 1), e.g. +2 for group 0 and +6 for
									// group 2, so groups keep ascending blocks; ungrouped keys are
									// scaled across the grouped range.
									for(int i = 0; i < values.length; i++){
										values[i] = source.nextFloat();
									}
								}else{
									for(int i = 0; i < values.length; i++){
										int group;
										if((group = groups[i]) < 0){
											values[i] = source.nextFloat() * (lastGroup + 1) * 2.0f;
										}else{
											values[i] = source.nextFloat() + (group + 1 << 1);
										}
									}
								}
								sortLevel(level[offset], order, valueComparator);
							}else{
								// Free nodes get evenly spaced keys (slot+1)/(free+1), e.g. 0.25,
								// 0.5 and 0.75 for three free nodes, so they keep their relative
								// order. Fixed nodes get random keys and land at random slots
								// between them.
								int slot = 0;
								if(fixedLevel[offset] != null && fixedLevel[offset].length > 0){
									float segment = (1f / (1 + level[offset].size() - fixedLevel[offset].length));
									for(ListCell link = level[offset].firstCell(); link != null; link = link.next()){
										int index;
										if((index = ((Node2)link.value()).index()) < this.fixedNodeCount){
											values[index] = source.nextFloat();
										}else{
											values[index] = ((slot + 1) * segment);
											slot++;
										}
									}
									sortLevel(level[offset], order, valueComparator);
									if(groups != null){
										sortLevel(level[offset], order, groupOrder);
									}
								}
							}
						}
					}
					layerGrouping.applyOrder(level, order, true);
					int result;
					// Only a strictly smaller crossing count replaces the cached order.
					if((result = runPasses(source)) < crossings){
						copyOrder(order, cache);
						crossings = result;
					}
				}
				// Puts the levels back to the best order found over all rounds.
				restoreOrder(cache);
			}
			if(this.refine && !layerGrouping.isEnabled()){
				siftAll(order);
			}
		}finally
        {
			// Runs even when a pass throws: levels are re-sorted by group, every port node is
			// removed again, and the scratch state is dropped, so helper methods cannot be used
			// after layoutSeries returns.
			if(this.groupOrder != null){
                for(offset = 0; offset < level.length; offset++){
            	    sortLevel(level[offset], order, groupOrder);
                }
			}
		   for(offset = 0; offset < ports.size(); offset++){
		        structure.removeNode((Node2)ports.get(offset));
	        }
		   order=null;
		   rightDown=null;
		   rightUpper=null;
		   leftDown=null;
		   leftUpper=null;
		   values=null;
		   fill=null;
		   stamp=null;
		   swap=null;
		   stateUp=null;
		   stateDown=null;
		   valueComparator=null;
		   countUp=null;
		   countDown=null;
		   primary=null;
		   secondary=null;
		   backwardPrimary=null;
		   backwardSecondary=null;
		   primaryComparator=null;
		   secondaryComparator=null;
		   groupOrder=null;
		   groups=null;
		}
		// Writes the reordered level lists back into the caller's levels, then lets the grouping
		// pass adjust segments.
		if(level != null){
			for(offset = 0; offset < layerList.size(); offset++){
			    layerList.get(offset).setNodes(level[offset]);
			}
			layerGrouping.reorderSegments(layerList);
		}
		this.level = null;
	}

	private boolean initGroups(LayoutGraph structure, EdgeList[] level, LayoutContext mapper){
		// Every node starts in no group (-1); themed nodes take their theme's index.
		int[] nodeGroups = new int[structure.nodeCount()];
		for(int i = 0; i < nodeGroups.length; i++){
		    nodeGroups[i]=-1;
		}
		Node2 curNode;
		int curLevel;
		Span attrs;
		ListCell link;
		int gCount = 0;
		int max = -1;
		for(curLevel = 0; curLevel < level.length; curLevel++)
		    for(link = level[curLevel].firstCell(); link != null; link = link.next()){
			if((attrs = mapper.contextOf(curNode = (Node2)link.value()).getTheme()) != null){
				gCount++;
				int group = attrs.getIndex();
				nodeGroups[curNode.index()] = group;
				max = Math.max(max, group);
			}
		}
		// Grouping is enabled only when some group index is above 0. For example, themed nodes
		// that all have index 0 give false, and no group sorting happens.
		if(gCount > 0 && max > 0){
			groups = nodeGroups;
			lastGroup = max;
			return true;
		}else{
			groups = null;
			lastGroup = -1;
			return false;
		}
	}

	/**
	 * Establishes a crossing minimum heuristic independent layer order for all nodes.
	 */
	private void sweep(Graph structure, EdgeList[] level, int[] order, RandomSource randomizer){
		ListCell link;
		EdgeList prevLevel;
		Node2 root = null;
		// linkIndex maps each node index to its list cell, and levelTable to its level number plus
		// one, so 0 means "not in any level".
		ListCell[] linkIndex = new ListCell[structure.nodeCount()];
		int[] levelTable = new int[structure.nodeCount()];
		int i;
		for(i = 0; i < level.length; i++){
			prevLevel = level[i];
			// root becomes the first node of the first non-empty level; the DFS starts there.
			if(root == null){
				root = (Node2)prevLevel.first();
			}
			for(link = prevLevel.firstCell(); link != null; link = link.next()){
				linkIndex[((Node2)link.value()).index()] = link;
				levelTable[((Node2)link.value()).index()] = i + 1;//1-based level index
			}
		}
		// In randomized mode each node gets a random integer value and order is zeroed before the
		// traversal.
		if(randomizer != null){
			for(NodeIterator it = structure.nodeCursor(); it.ok();){
				values[it.node().index()] = randomizer.nextInt();
				it.next();
			}
			structure.setComparators(new TailValueComparator(this), new HeadValueComparator(this));
			Arrays.fill(order, 0);
		}
		// Edge order during the traversal follows the negated stateDown and stateUp flags.
		structure.setComparators(new NegatedFlagComparator(stateDown), new NegatedFlagComparator(stateUp));
		DfsWalker ordering = new SegmentVisitor(this, linkIndex, levelTable, level);
		ordering.clearRetain(false);
		ordering.enableRecurse(true);
		ordering.traverseFrom(structure, root);
		if(groupOrder!=null)
     	for(i = 0; i < level.length; i++){
			sortLevel(level[i], order, groupOrder);
		}
        else for(i = 0; i < level.length; i++){
         ListCell cursor;
         int len=0;
         for(cursor=level[i].firstCell();cursor!=null;cursor=cursor.next()){
            order[((Node2)cursor.value()).index()]=len++;
         }
		}
	}

	/**
	 * Runs alternating downward and upward sweeps until the number of crossings stops improving and returns the
	 * smallest number of crossings found. The best order found is kept.
	 */
	private int runPasses(RandomSource randomizer){
		LayoutInterrupts.check();
		boolean changed = false;
		int solution = Integer.MAX_VALUE;
		int passCount = Integer.MAX_VALUE;
		int[] buffer = new int[order.length];
		// The first direction is random, and each later pass flips it.
		boolean forward = randomizer.nextBoolean();
		int count = 0;
		int lim = 0;
		int phase = 2;
		int i;
		ListCell pIter;
		Node2 node;
		// Stops after two passes worse than the best, after six passes equal to it, or as soon as
		// a pass reaches zero crossings.
		while(lim < phase && count < 6 && solution > 0){
			// With fixed nodes, only levels that hold fixed nodes are placed, through placeLevel,
			// and only within the range between the first and last fixed level.
			if(fixedNodeCount > 0){
				if(forward){
                    layerGrouping.applyRow(Math.max(1, firstFixedLayer) - 1);
					for(i = Math.max(1, firstFixedLayer); i <= lastFixedLayer; i++){
						if(fixedLevel[i] != null){
							placeLevel(true, false, i, level[i], level[i - 1], null, values, order);
						}
					}
				}else{
					layerGrouping.applyRow(Math.min(level.length - 1, lastFixedLayer + 1));
					for(i = Math.min(level.length - 1, lastFixedLayer + 1) - 1; i >= firstFixedLayer; i--){
						if(fixedLevel[i] != null){
							placeLevel(false, true, i, level[i], null, level[i + 1], values, order);
						}
					}
				}
			}else if(forward){
				layerGrouping.applyRow(0);
				for(i = 1; i < level.length; i++){
					EdgeList prev = level[i - 1];
					EdgeList cur = level[i];
					int prevCount = prev.size();
					int curCount = cur.size();
					for(pIter = cur.firstCell(); pIter != null; pIter = pIter.next()){
						node = (Node2)pIter.value();
						int index = node.index();
						switch(mode){
							case MODE_AVERAGE:
								// The key is a barycentre or median of in-edge neighbour positions
								// on the level above.
								values[index] = averagePosition(node, curCount, false, prevCount, order);
								break;

							case MODE_MEDIAN:
								values[index] = medianPosition(node, curCount, false, prevCount, order);
								break;

							default:
								break;
						}
						// A small tie-break from the current order keeps equal keys in their
						// previous order, e.g. order 3 with prevCount 5 adds 3/1000.
						values[index] += (float)order[index] / (prevCount * 200);
						// A grouped node gets (group+1)*2(prevCount+1) added, e.g. group 1 and
						// prevCount 4 add 20. Ungrouped keys are scaled by 2(lastGroup+1) to
						// spread across the groups.
						if(groups != null){
							int group;
							if((group = groups[index]) < 0){
								values[index] = 2.0f * values[index] * (lastGroup + 1);
							}else{
								values[index] += (float)((group + 1) * (prevCount + 1 << 1));
							}
						}
					}
					if(layerGrouping.isEnabled()){
						layerGrouping.layoutRow(cur, i, values, order);
					}else{
						sortLevel(cur, order, valueComparator);
					}
					// Sifts only in-edges, since only the level above is settled, then re-sorts
					// the previous level's tail arcs to match the new order.
					if(refine && !layerGrouping.isEnabled()){
						applyComparators(cur, backwardSecondary, null);
						siftLevel(i, cur, true, false, order);
						applyComparators(prev, null, secondary);
					}
				}
			}else{
				layerGrouping.applyRow(level.length - 1);
				for(i = level.length - 2; i >= 0; i--){
					EdgeList next = level[i + 1];
					EdgeList cur = level[i];
					int nextCount = next.size();
					int curCount = cur.size();
					for(pIter = cur.firstCell(); pIter != null; pIter = pIter.next()){
						node = (Node2)pIter.value();
						int index = node.index();
						switch(mode){
							case MODE_AVERAGE:
								values[index] = averagePosition(node, curCount, true, nextCount, order);
								break;

							case MODE_MEDIAN:
								values[index] = medianPosition(node, curCount, true, nextCount, order);
								break;

							default:
								break;
						}
						values[index] += (float)order[index] / (nextCount * 200);
						if(groups != null){
							int group;
							if((group = groups[index]) < 0){
								values[index] = 2.0f * values[index] * (lastGroup + 1);
							}else{
								values[index] += (float)((group + 1) * (nextCount + 1 << 1));
							}
						}
					}
					if(layerGrouping.isEnabled()){
						layerGrouping.layoutRow(cur, i, values, order);
					}else{
						sortLevel(cur, order, valueComparator);
					}
					if(refine && !layerGrouping.isEnabled()){
						// Mirror of the downward step: out-edges of the current level are sorted
						// and sifted against the level below.
						applyComparators(cur, null, secondary);
						siftLevel(i, cur, false, true, order);
						applyComparators(next, primary, null);
					}
				}
			}
			if(refine && !layerGrouping.isEnabled()){
				siftAll(order);
			}
			// Installs the edge comparators on the graph again, since sweep set its own.
			if(primaryComparator != null || secondaryComparator != null){
				graph.setComparators(primaryComparator, secondaryComparator);
			}
			// count the crossings between each pair of adjacent levels
			int crossings = 0;
			for(i = level.length - 1; i > 0; i--){
				// With fixed nodes present, only level pairs touching a fixed level are counted,
				// so the totals compare only those pairs.
				if(fixedNodeCount == 0 || fixedLevel[i] != null || fixedLevel[i - 1] != null){
					ListCell upperCell = level[i - 1].firstCell();
					ListCell lowerCell = level[i].firstCell();
					leftDown.clear();
					leftUpper.clear();
					rightDown.clear();
					rightUpper.clear();
					int sum = 0;
					// Steps through both levels in lockstep, one upper node then one lower node,
					// then finishes the longer level; the four lists hold the edges opened but not
					// yet closed.
					for(; upperCell != null && lowerCell != null; upperCell = upperCell.next(), lowerCell = lowerCell.next()){
						sum += upwardCost((Node2)upperCell.value(), leftDown, rightDown, leftUpper);
						sum += downwardCost((Node2)lowerCell.value(), leftUpper, rightUpper, leftDown);
					}
					for(; upperCell != null; upperCell = upperCell.next()){
						sum += upwardCost((Node2)upperCell.value(), leftDown, rightDown, leftUpper);
					}
					for(; lowerCell != null; lowerCell = lowerCell.next()){
						sum += downwardCost((Node2)lowerCell.value(), leftUpper, rightUpper, leftDown);
					}
					crossings += sum;
				}
			}
			passCount = crossings;
			// A better pass saves its order in buffer; a worse one counts toward the two allowed
			// failures, and an equal one toward the six allowed repeats.
			if(crossings < solution){
				solution = passCount;
				changed = true;
				copyOrder(order, buffer);
			}else if(passCount > solution){
				lim++;
			}else{
				++count;
			}
			forward = !forward;
		}
		// If the last pass ended worse than the best, the best order is restored.
		if(changed && passCount > solution){
			restoreOrder(buffer);
		}
		return solution;
	}

	private static void applyComparators(EdgeList list, Comparator secondary, Comparator primary){
		// The first comparator sorts each node's head-arc list and the second its tail-arc list;
		// either may be null to leave that list unsorted.
		if(secondary != null || primary != null){
			ListCell link;
			Node2 node;
			for(link = list.firstCell(); link != null; link = link.next()){
				node = (Node2)link.value();
				if(secondary != null){
					node.sortHeadArcs(secondary);
				}
				if(primary != null){
					node.sortTailArcs(primary);
				}
			}
		}
	}

	/**
	 * Places the fixed nodes of a level between its free nodes where they cause the fewest crossings.
	 */
	private void placeLevel(boolean forward, boolean backward, int layer, EdgeList level, EdgeList prevLevel, EdgeList nextLevel, float[] position, int[] order){
		ListCell link;
		Node2 node;
		int i, len = level.size();
		int len2 = len << 1;
		// Nodes get odd order values 1, 3, 5, ..., leaving even slots so a fixed node can be tried
		// just left (order - 1) or just right (order + 1) of each free node.
		for(i = 0, link = level.firstCell(); link !=
		null; i += 2, link = link.next()){
			order[(node = (Node2)link.value()).index()] = i + 1;
			position[node.index()] = i;
		}
		if(backward){
			applyComparators(level, null, this.backwardPrimary);
		}
		if(forward){
			applyComparators(level, this.backwardSecondary, null);
		}
		Node2[] fixed = this.fixedLevel[layer];
		Node2[] free = this.freeLevel[layer];
		int prevCount = (forward ? prevLevel.size() : 0);
		int nextCount = (backward ? nextLevel.size() : 0);
		int count, node2Pos;
		float preliminary;
		Node2 node2;
		int position2;
		Arc edge;
		int nodeIndex;
		int delta;
		int minScore;
		int minK;
		for(i = 0; i < fixed.length; i++){
			node = fixed[i];
			position2 = node.index();
			count = 0;
			preliminary = 0;
			if(forward){
				edge = node.firstInArc();
				while(edge != null){
					// The preliminary key averages the neighbour positions from edgePosition,
					// rescaled to the doubled level width, plus the usual order/200 tie-break; a
					// node without edges keeps its order value.
					preliminary += edgePosition(true, edge, len, len2, this.order);
					edge = edge.getNextHead();
					count++;
				}
				preliminary /= (float)prevCount;
			}
			if(backward){
				float sum = 0;
				edge = node.firstOutArc();
				while(edge != null){
					sum += edgePosition(false, edge, len, len2, this.order);
					edge = edge.getNextTail();
					count++;
				}
				preliminary += sum / nextCount;
			}
			if(count == 0){
				preliminary = this.order[position2];
			}else{
				preliminary = (preliminary * len2) / count;
				preliminary = preliminary + ((float)this.order[position2]) / 200;
			}
			int pos2Best = 0;
			minK = -1;
			minScore = 0;
			if(free != null && free.length>0){
				for(int j = 0; j < free.length; j++){
					node2 = free[j];
					// Within groups, a fixed node in a higher group than the free node skips past
					// it. A lower group ends the search, because free nodes further right belong
					// to higher groups.
					if(groups!=null && groups[position2]>=0 && groups[node2.index()]>=0){
                        if(groups[position2]>groups[node2.index()]){
                            minScore=pos2Best;
                            minK=this.order[node2.index()]+1;
                            continue;
                        }
                        else{
                            if(groups[position2]<groups[node2.index()]){
                                break;
                            }
                        }
					}
					// For each free node, delta is the crossings with the fixed node to its right
					// minus those with it to its left. pos2Best sums these deltas from the
					// leftmost free node onward.
					node2Pos=this.order[node2.index()]-1;
					delta=0;
					if(forward){
						order[position2]=node2Pos;
			            this.reorderBounds(node, this.backwardSecondary, null, true);
						delta-=(countInversionsReverse(node,node2,this.order));
						order[position2]+=2;
						this.reorderBounds(node, this.backwardSecondary, null, true);
						delta+=(countInversionsReverse(node2,node,this.order));
						}
					if(backward){
						order[position2]=node2Pos;
						this.reorderBounds(node, null, this.backwardPrimary, true);
						delta-=(this.countInversions(node,node2,this.order));
						order[position2]+=2;
						this.reorderBounds(node, null, this.backwardPrimary, true);
			            delta+=(this.countInversions(node2,node,this.order));
					}
					pos2Best+=delta;
					// The lowest running sum wins. On a tie, the slot nearer the preliminary
					// estimate is preferred; minK starts at -1 with score 0, i.e. left of every
					// free node.
					if(pos2Best<minScore){
						minScore=pos2Best;
						minK=node2Pos;
					}else if(pos2Best==minScore && Math.abs(node2Pos-preliminary)<Math.abs(minK-preliminary)){
						minK=node2Pos;
					}
				}
	            // The final key is the chosen slot plus the preliminary estimate shrunk below one
	            // slot, so it only orders fixed nodes placed in the same slot.
	            position[position2]=minK+preliminary/len2;
			}else{
				position[position2] = preliminary;
			}
		}
		if(groups!=null){
			// With groups, grouped keys are shifted by (group+1) times three times the level size,
			// and ungrouped keys are scaled over that whole range.
			float span=level.size()*3;
			for(link = level.firstCell();link!=null;link=link.next()){
				nodeIndex=((Node2)link.value()).index();
				if(groups[nodeIndex]>=0){
					position[nodeIndex]+=(groups[nodeIndex]+1)*span;
				}else{
					position[nodeIndex]=((position[nodeIndex]/(len2+1))*(lastGroup+1)*span);
				}
			}
		}
		if(layerGrouping.isEnabled()) {
			layerGrouping.layoutRow(level, layer, values, this.order);
		}else{
			sortLevel(level, this.order, valueComparator);
	   	}
		if(refine&&!layerGrouping.isEnabled()){
			if(forward){
				siftLevel(layer, level, true, false, this.order);
			}
			if(backward){
				siftLevel(layer, level, false, true, this.order);
			}
		}
	}

	/**
	 * Maps an edge to a position on the scale of the node's own level. An ordinary edge gives its
	 * far end's order value; a port edge gives the port partner's order scaled by
	 * (count2-1)/(count-1), e.g. order 2 with count 5 and count2 9 gives 4. States shift the value
	 * by 0.3 and counts by 0.01 each.
	 */
	private float edgePosition(boolean backward, Arc port, int count, int count2, int[] order){
		float result;
		Arc p1;
		int index;
		if(backward){
			if(layer[(index = port.getTail().index())] < 0){
				p1 = port.getNextTail() == null ? port.getPrevTail() : port.getNextTail();
				result = ((float)((count2 - 1) * order[p1.getHead().index()])) / (count - 1);
				// For port edges the state adjustment has the opposite sign to ordinary edges, and
				// counts are subtracted rather than added.
				if(stateDown != null){
					switch(stateDown[(p1.getIndex())]){
						case -1:
	                        result+= 0.3f;
							break;
						case 1:
	                        result-= 0.3f;
							break;
						default :
	                        break;
					}
					result-=countDown[p1.getIndex()]*.01f;
				}
			}else{
				result = order[index];
				if(stateUp != null){
					switch(stateUp[port.getIndex()]){
	                   case -1:
	                        result-= 0.3f;
	                        break;
						case 1:
	                        result+= 0.3f;
	                        break;
	                    default :
						    break;
					}
				result+=countUp[port.getIndex()]*.01f;
				}
			}
		}else{
			if(layer[(index = port.getHead().index())] < 0){
				p1 = port.getNextHead() == null ? port.getPrevHead() : port.getNextHead();
				result = ((float)((count2 - 1) * order[p1.getTail().index()])) / (count - 1);
				if(stateUp != null){
					switch(stateUp[(p1.getIndex())]){
	                   case -1:
						    result+= 0.3f;
	                       break;
						case 1:
	                        result-= 0.3f;
	                        break;
						default :
							break;
					}
					result-=countUp[p1.getIndex()]*.01f;
				}
			}
			else{
				result = order[index];
				if(stateDown != null){
					switch(stateDown[port.getIndex()]){
	                   case -1:
	                        result-= 0.3f;
	                       break;
						case 1:
	                        result+= 0.3f;
	                        break;
	                   default :
	                      break;
					}
				result+=countDown[port.getIndex()]*.01f;
				}
			}
		}
	    return result;
	}

	/**
	 * The second argument is the size of the node's own level and the fourth the size of the
	 * neighbour level, despite the parameter names.
	 */
	private float medianPosition(Node2 node, int prevCount, boolean backward, int curCount, int[] order){
		Arc port;
		int i = 0;
		float prevPosition;
		float curPosition;
		if(backward){
			port = node.firstOutArc();
			while(port != null){
				stamp[i] = edgePosition(false, port, prevCount, curCount, order);
				port = port.getNextTail();
				++i;
			}
		}else{
			port = node.firstInArc();
			while(port != null){
				stamp[i] = edgePosition(true, port, prevCount, curCount, order);
				port = port.getNextHead();
				++i;
			}
		}
		// A node without edges in this direction keeps its relative place. The first node gets -1,
		// a node at or past the last place gets the neighbour size, and the rest are rescaled,
		// e.g. order 2 with sizes 5 and 9 gives 8*2/4 = 4.
		if(i == 0){
			int pos;
			if((pos = order[node.index()]) == 0){
				return -1;
			}
			if(pos >= prevCount - 1){
				return curCount;
			}else{
				return ((float)((curCount - 1) * order[node.index()])) / (prevCount - 1);
			}
		}
		// Only the first i entries of stamp are valid; they hold this node's edge positions.
		Arrays.sort(stamp, 0, i);
		int offset = i >> 1;
		if(i % 2 == 1){
			return stamp[offset];
		}else{
			if(i == 2){
				return (stamp[(0)] + stamp[(1)]) * .5f;
			}else{
				// For an even count above two, the two middle values are weighted by the spread on
				// the opposite side. For example, 0, 1, 2 and 6 give spreads 1 and 4 and the
				// result (1*4 + 2*1)/5 = 1.2, leaning toward the tighter half.
				prevPosition = stamp[offset - 1] - stamp[(0)];
				curPosition = stamp[i - 1] - stamp[(offset)];
				if(prevPosition == 0 && curPosition == 0){
					return (stamp[offset - 1] + stamp[(offset)]) * .5f;
				}else{
					return ((stamp[(offset - 1)] * curPosition) + (stamp[(offset)] * prevPosition)) / (prevPosition + curPosition);
				}
			}
		}
	}

	private float averagePosition(Node2 node, int count, boolean forward, int count2, int[] order){
		Arc port;
		float sum = 0;
		int count3;
		// count3 is the degree in the chosen direction; the early return for zero keeps the later
		// division safe, with the same no-edge placement as medianPosition.
		if((count3 = forward ? node.outDegree() : node.inDegree()) == 0){
			int pos;
			if((pos = order[node.index()]) == 0){
				return -1;
			}
			if(pos >= count - 1){
				return count2;
			}else{
				return ((float)((count2 - 1) * order[node.index()])) / (count - 1);
			}
		}
		if(forward){
			port = node.firstOutArc();
			while(port != null){
				sum += edgePosition(false, port, count, count2, order);
				port = port.getNextTail();
			}
		}else{
			port = node.firstInArc();
			while(port != null){
				sum += edgePosition(true, port, count, count2, order);
				port = port.getNextHead();
			}
		}
		return sum / count3;
	}

	/**
	 * Copies the current order to the specified cache.
	 *
	 * @param source
	 * @param target
	 */
	private static void copyOrder(int[] source, int[] target){
		// Copies source.length entries, so target must be at least as long as source.
		System.arraycopy(source, 0, target, 0, source.length);
	}

	/**
	 * Restores the given solution and reorders the levels accordingly.
	 */
	private final void restoreOrder(int[] reference){
		int i;
		// Each level is rebuilt by placing every node at swap[order], which requires the order
		// values in a level to be exactly 0 to size-1 without repeats.
		copyOrder(reference, order);
		ListCell link;
		int pos;
		Node2 node;
		int[] position;
		EdgeList list;
		for(i = 0; i < level.length; i++){
			list = level[i];
			position = order;
			for(link = list.firstCell(); link != null; link = link.next()){
				node = (Node2)link.value();
				swap[position[node.index()]] = node;
			}
			for(pos = 0, link = list.firstCell(); link != null; pos++, link = link.next()){
				link.setValue(swap[pos]);
			}
		}
	}

	/**
	 * Applies values and resorts level.
	 */
	private final void sortLevel(EdgeList level, int[] position, Comparator comparator){
		Node2 node;
		int pos;
		ListCell link;
		// Copies the level into swap, sorts it with the comparator (the object sort in Arrays is
		// stable, so equal keys keep list order), then writes the nodes back and sets position to
		// the new list index.
		for(pos = 0, link = level.firstCell(); link != null; pos++, link = link.next()){
			swap[pos] = (Node2)link.value();
		}
		Arrays.sort(swap, 0, level.size(), comparator);
		for(pos = 0, link = level.firstCell(); link != null; pos++, link = link.next()){
			link.setValue((node = swap[pos]));
			position[node.index()] = pos;
		}
	}

	/**
	 * {@link #values} accessor, for use by other classes of this package.
	 */
	static float[] getValues(VariableReorderer reorderer){
		// Returns the live key array, which is null whenever no layoutSeries call is running.
		return reorderer.values;
	}

	/**
	 * Allows other classes of this package to use isFixedIn.
	 */
	static boolean isFixedIn(VariableReorderer reorderer, Node2 node){
		// Fixedness is judged by node index against the count found in the most recent
		// layoutSeries.
		return reorderer.isFixedIn(node);
	}
}
