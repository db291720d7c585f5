/*
 * Chooses a port side, and for fixed assignments an exact point, for the edge ends at each node of
 * kind 0 in the given chains. optimizePorts walks the chains and calls optimizeSide twice per
 * node, first for incoming and then for outgoing arcs. optimizeSide takes a quick path when no arc
 * end has candidate assignments or each has exactly one. Otherwise it builds a bipartite cost
 * graph of assignment nodes and arc nodes, starts each arc at its cheapest candidate, and lets
 * annealPorts improve that choice as scored by evaluateCost. Results are written by applyPortSide,
 * which turns an assignment's side code into a compass placement through sideIndex and passes it
 * to the EdgeFactory.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PortOptimizer implements PortOptimizationStage {
	/**
	 * Cost added by evaluateCost for each pair of arcs whose assignment order contradicts their
	 * arc order.
	 */
	private double crossingPenalty;
	/**
	 * Cost added for each assignment beyond a side constraint's capacity. For example, capacity 2
	 * chosen by 4 arcs adds 2 * 100.
	 */
	private double capacityPenalty;
	/**
	 * When true, annealing uses a fixed seed, so the same input always yields the same ports.
	 */
	private boolean deterministic;

	public PortOptimizer() {
		super();
		this.crossingPenalty = 10.0;
		this.capacityPenalty = 100.0;
		this.deterministic = true;
	}

	public final void optimizePorts(final LayoutGraph graph,
			final ChainList chains, final LayoutContext layoutContext,
			final EdgeFactory edgeFactory) {
		final ComparatorSet factory = ComparatorSet.createFromGraph(graph, chains,
				layoutContext, new int[graph.nodeCount()], new int[graph.nodeCount()], new byte[graph
						.arcCount()], new int[graph.arcCount()], new byte[graph.arcCount()], new int[graph
						.arcCount()], (byte) 0x1, (byte) 0x0);
		// The comparator built with false orders incoming arcs and the one built with true orders
		// outgoing arcs, as passed to optimizeSide below.
		final Comparator forwardComparator = factory.nodeComparator(true);
		final Comparator backwardComparator = factory.nodeComparator(false);
		// May be null when the graph carries no constraint data; each node then has no EdgeFinder.
		final ValueReader reader = graph
				.lookup(ConstraintWrapper.DATA_KEY);
		for (int i = 0; i < chains.size(); i++) {
			final ChainRun chain = chains.get(i);
			for (ListCell cell = chain.getNodeList().headNode(); cell != null; cell = cell
					.next()) {
				final Node2 node = (Node2) cell.getValue();
				// Only nodes whose context kind is 0 get ports assigned; every other node in the
				// chain is skipped.
				if (layoutContext.contextOf(node).getKind() == 0) {
					EdgeFinder edgeFinder = null;
					if (reader != null) {
						final ConstraintWrapper constraint = (ConstraintWrapper) reader
								.getValue(node);
						if (constraint != null) {
							edgeFinder = constraint.getEdgeFinder();
						}
					}
					// Incoming side first, then outgoing. Each call writes its own ends through
					// applyPortSide, so the two sides do not interact.
					this.optimizeSide(graph, node, true, backwardComparator,
							layoutContext, edgeFinder, edgeFactory);
					this.optimizeSide(graph, node, false, forwardComparator,
							layoutContext, edgeFinder, edgeFactory);
				}
			}
		}
	}

	private void optimizeSide(final LayoutGraph graph, final Node2 layoutNode,
			final boolean inbound, final Comparator targetComparator,
			final LayoutContext context, final EdgeFinder edgeFinding,
			final EdgeFactory edgeFactory) {
		int edgesSize;
		int pocType;
		final Arc[] edgeArray;
		Object firstSide;
		Comparator secondSide;
		// Arcs are copied into an array because they are later sorted or indexed by position. An
		// end with no arcs returns at once.
		if (inbound) {
			edgesSize = layoutNode.inDegree();
			if (edgesSize == 0) {
				return;
			}
			edgeArray = new Arc[edgesSize];
			int i = 0;
			Arc edge = layoutNode.firstInArc();
			while (edge != null) {
				edgeArray[i] = edge;
				edge = edge.getNextHead();
				++i;
			}
			// For incoming ends, firstSide is the comparator evaluateCost uses to detect
			// crossings, and secondSide sorts constraint assignments in the quick path. The
			// outgoing branch uses different comparators, and pocType is passed unchanged to
			// findConstraint.
			firstSide = new ReversePortOrderComparator();
			secondSide = new PrimaryOrderComparator();
			pocType = 0xED;
		} else {
			edgesSize = layoutNode.outDegree();
			if (edgesSize == 0) {
				return;
			}
			edgeArray = new Arc[edgesSize];
			int i = 0;
			Arc edge = layoutNode.firstOutArc();
			while (edge != null) {
				edgeArray[i] = edge;
				edge = edge.getNextTail();
				++i;
			}
			firstSide = new SecondaryOrderComparator();
			secondSide = new PortOrderComparator();
			pocType = 0xDE;
		}
		// valueCount totals the candidate assignments of all ends. sweep counts candidates beyond
		// the first on each end. For example, ends with 1, 3 and 0 candidates give valueCount 4
		// and sweep 2.
		int valueCount = 0;
		int sweep = 0;
		for (int edgeNo = 0; edgeNo < edgesSize; ++edgeNo) {
			final EdgeView edgeData = context.getEdgeData(edgeArray[edgeNo]);
			Collection directions;
			if (inbound) {
				directions = edgeData.getTargetPorts();
			} else {
				directions = edgeData.getSourcePorts();
			}
			if (directions != null) {
				valueCount += directions.size();
				if (directions.size() > 1) {
					sweep += directions.size() - 1;
				}
			}
		}
		// No end has candidates, so each arc takes its constraint's assignment. Assignments and
		// arcs are sorted independently and paired by rank: the k-th arc in targetComparator order
		// gets the k-th assignment in secondSide order. No annealing runs on this path.
		if (valueCount == 0 && edgeFinding != null) {
			final PortAssignment[] assignments = new PortAssignment[edgesSize];
			for (int m = 0; m < edgeArray.length; ++m) {
				assignments[m] = edgeFinding.findConstraint(edgeArray[m], !inbound, pocType)
						.getAssignment();
			}
			Arrays.sort(assignments, secondSide);
			Arrays.sort(edgeArray, targetComparator);
			for (int m = 0; m < edgeArray.length; ++m) {
				this.applyPortSide(graph, edgeArray[m], assignments[m], !inbound,
						edgeFactory);
			}
			return;
		}
		// sweep 0 means no end has more than one candidate, and valueCount equal to the arc count
		// then means each has exactly one. That candidate is applied directly.
		if (sweep == 0 && valueCount == edgesSize) {
			for (int m = 0; m < edgesSize; ++m) {
				final Arc edge = edgeArray[m];
				final EdgeView edgeData = context.getEdgeData(edge);
				Collection candidates;
				if (inbound) {
					candidates = edgeData.getTargetPorts();
				} else {
					candidates = edgeData.getSourcePorts();
				}
				final PortAssignment candidate = (PortAssignment) candidates.iterator().next();
				if (candidates != null) {
					candidates.size();
					this.applyPortSide(graph, edge, candidate, !inbound, edgeFactory);
				}
			}
			return;
		}

		// Cost graph: one node per candidate assignment, one node per edge, and
		// an arc from each candidate to every edge that may take it.
		final Graph costGraph = new Graph();
		// accessor maps each value node to its SideConstraint or PortAssignment. accessor2 holds
		// the cost of each cost-graph arc.
		final ValueAccessor accessor = costGraph.createNodeMap();
		final ValueAccessor accessor2 = costGraph.createNodeMap();
		final Node2[] newNodes = new Node2[edgeArray.length];
		final Arc[] newEdges2 = new Arc[edgeArray.length];
		// map is keyed by assignment, so equal assignments share one value node. list keeps the
		// constraints, and list2 keeps every value node in creation order.
		final Map map = new HashMap();
		final List list = new ArrayList();
		final List list2 = new ArrayList();
		// Constraint nodes are created first. If a candidate below equals a constraint's
		// assignment, it reuses that node, and the node keeps the SideConstraint as its value so
		// its capacity still counts.
		if (edgeFinding != null) {
			for (int n = 0; n < edgesSize; ++n) {
				final SideConstraint sideConstraint = edgeFinding
						.findConstraint(edgeArray[n], !inbound, pocType);
				Node2 node;
				if ((node = (Node2) map.get(sideConstraint.getAssignment())) == null) {
					node = costGraph.createNode();
					map.put(sideConstraint.getAssignment(), node);
					accessor.setValue(node, sideConstraint);
					list2.add(node);
					list.add(sideConstraint);
				}
			}
		}
		for (int n = 0; n < edgesSize; ++n) {
			final Arc edge = edgeArray[n];
			final EdgeView edgeData = context.getEdgeData(edge);
			Collection collection;
			if (inbound) {
				collection = edgeData.getTargetPorts();
			} else {
				collection = edgeData.getSourcePorts();
			}
			if (collection != null && collection.size() > 0) {
				final Iterator<PortAssignment> iterator = collection.iterator();
				while (iterator.hasNext()) {
					final PortAssignment assignment = iterator.next();
					Node2 node;
					if ((node = (Node2) map.get(assignment)) == null) {
						node = costGraph.createNode();
						map.put(assignment, node);
						accessor.setValue(node, assignment);
						list2.add(node);
					}
				}
			}
		}
		final Node2[] valueNodes = new Node2[list2.size()];
		list2.toArray(valueNodes);
		// newVector counts how many arcs currently choose each value node, indexed by node index.
		// It is sized before the arc nodes are added, but only value nodes, the tails of cost
		// arcs, are ever indexed.
		final int[] newVector = new int[costGraph.nodeCount()];
		double lowBound = 0.0;
		final Arc[][] candidateEdges = new Arc[edgeArray.length][];
		// Each arc gets its own node with an incoming cost arc from every candidate. The initial
		// choice is the cheapest candidate, and ties keep the earlier one. For costs 3, 1, 2 the
		// count of the first node goes up and back down, the second ends at 1, and the third is
		// never chosen.
		for (int n = 0; n < edgesSize; ++n) {
			final Arc originalEdge = edgeArray[n];
			final Node2 newNode = costGraph.createNode();
			newNodes[n] = newNode;
			double bestCost = Double.MAX_VALUE;
			final EdgeView edgeData = context.getEdgeData(originalEdge);
			Collection candidates;
			if (inbound) {
				candidates = edgeData.getTargetPorts();
			} else {
				candidates = edgeData.getSourcePorts();
			}
			boolean hasCandidates = false;
			if (candidates != null && candidates.size() > 0) {
				hasCandidates = true;
				final Iterator<PortAssignment> iterator = candidates
						.iterator();
				while (iterator.hasNext()) {
					final PortAssignment assignment = iterator.next();
					final Node2 valueNode = (Node2) map.get(assignment);
					final Arc edge = costGraph.createEdge(valueNode, newNode);
					final double cost = assignment.getCost();
					accessor2.setDoubleValue(edge, cost);
					if (cost < bestCost) {
						if (newEdges2[n] != null) {
							final int previousCount = newVector[newEdges2[n]
									.getTail().index()];
							newVector[newEdges2[n].getTail().index()] = previousCount - 1;
						}
						newEdges2[n] = edge;
						bestCost = cost;
						final int nextCount = newVector[valueNode.index()];
						newVector[valueNode.index()] = nextCount + 1;
					}
				}
			}
			// An end without its own candidates may take any constraint assignment. If there are
			// no constraints either, the method returns and applies no port on this side,
			// including the arcs already examined.
			if (!hasCandidates) {
				if (list.size() == 0) {
					return;
				}
				for (int k = 0; k < list.size(); ++k) {
					final SideConstraint sideConstraint = (SideConstraint) list.get(k);
					final Node2 valueNode = (Node2) map.get(sideConstraint.getAssignment());
					final Arc edge = costGraph.createEdge(valueNode, newNode);
					final double cost = sideConstraint.getAssignment().getCost();
					accessor2.setDoubleValue(edge, cost);
					if (cost < bestCost) {
						if (newEdges2[n] != null) {
							final int previousCount = newVector[newEdges2[n]
									.getTail().index()];
							newVector[newEdges2[n].getTail().index()] = previousCount - 1;
						}
						newEdges2[n] = edge;
						bestCost = cost;
						final int nextCount = newVector[valueNode.index()];
						newVector[valueNode.index()] = nextCount + 1;
					}
				}
			}
			// Snapshot of this arc's candidate cost arcs, which annealing samples from by index.
			candidateEdges[n] = new Arc[newNode.inDegree()];
			Arc inEdge = newNode.firstInArc();
			int k = 0;
			while (k < candidateEdges[n].length) {
				candidateEdges[n][k] = inEdge;
				++k;
				inEdge = inEdge.getNextHead();
			}
			// lowBound is the sum of the cheapest costs, ignoring all penalties. Annealing stops
			// early once the cost reaches it, since no state can score lower.
			lowBound += bestCost;
		}
		this.annealPorts(newNodes, valueNodes, edgeArray, newEdges2, accessor2,
				accessor, newVector, (Comparator) firstSide,
				targetComparator, lowBound, costGraph, candidateEdges);
		this.applyAssignments(edgeArray, newEdges2, accessor, graph, inbound,
				edgeFactory);
	}

	// Simulated annealing over the chosen candidate edges; a worse state is
	// undone with probability 1 - exp(-delta / temperature).
	private void annealPorts(final Node2[] edgeNodes, final Node2[] valueNodes,
			final Arc[] edges, final Arc[] chosenEdges,
			final ValueAccessor edgeCosts,
			final ValueAccessor nodeValues, final int[] multiplicities,
			final Comparator assignmentComparator, final Comparator edgeComparator,
			final double lowBound, final Graph graph, final Arc[][] candidateEdges) {
		// chosenEdges and multiplicities are modified in place and always describe the current
		// state. componentArray and bestEdges hold the best state seen, and the saved arrays hold
		// the state before the current move.
		double cost = evaluateCost(edgeNodes, valueNodes, edges, chosenEdges,
				edgeCosts, nodeValues, multiplicities, assignmentComparator, edgeComparator);
		double bestCost = cost;
		final int[] componentArray = new int[multiplicities.length];
		final Arc[] bestEdges = new Arc[chosenEdges.length];
		System.arraycopy(multiplicities, 0, componentArray, 0, multiplicities.length);
		System.arraycopy(chosenEdges, 0, bestEdges, 0, chosenEdges.length);
		final int[] savedMultiplicities = new int[multiplicities.length];
		final Arc[] savedEdges = new Arc[chosenEdges.length];
		final BoundedRandom random;
		// A fixed seed makes the sequence of moves, and therefore the result, repeatable.
		if (this.deterministic) {
			random = new BoundedRandom(4242L);
		} else {
			random = new BoundedRandom();
		}
		// The temperature starts at the cost graph's arc count and shrinks by 0.85 after each of
		// at most 20 rounds. Each round attempts up to 20 moves per arc.
		double temperature = graph.arcCount();
		for (int round = 0; round < 20 && cost > lowBound; ++round) {
			for (int edgeCount = 20 * graph.arcCount(); cost > lowBound
					&& edgeCount-- > 0;) {
				final double previousCost = cost;
				System.arraycopy(multiplicities, 0, savedMultiplicities, 0, multiplicities.length);
				System.arraycopy(chosenEdges, 0, savedEdges, 0, chosenEdges.length);
				final BoundedRandom stepRandom = random;
				final int[] stepMultiplicities = multiplicities;
				final Arc[][] stepCandidates = candidateEdges;
				final Arc[] stepEdges = chosenEdges;
				final Node2[] stepNodes = edgeNodes;
				boolean movedNodes = false;
				// One move redraws uniformly, for every arc with more than one candidate, the
				// candidate it uses. Several arcs may change at once, and a draw of the current
				// candidate changes nothing.
				for (int i = 0; i < stepNodes.length; ++i) {
					final int length = stepCandidates[i].length;
					if (length > 1) {
						final Arc candidate = stepCandidates[i][stepRandom.nextInt(length)];
						final Arc current = stepEdges[i];
						if (current != candidate) {
							movedNodes = true;
							final int oldCount = stepMultiplicities[current.getTail().index()];
							stepMultiplicities[current.getTail().index()] = oldCount - 1;
							stepEdges[i] = candidate;
							final int newCount = stepMultiplicities[candidate.getTail().index()];
							stepMultiplicities[candidate.getTail().index()] = newCount + 1;
						}
					}
				}
				// A move that changed nothing is neither scored nor compared with the best state.
				if (movedNodes) {
					cost = evaluateCost(edgeNodes, valueNodes, edges, chosenEdges,
							edgeCosts, nodeValues, multiplicities, assignmentComparator, edgeComparator);
					final double delta = cost - previousCost;
					if (delta > 0.0) {
						// For example, a cost increase of 10 at temperature 20 is undone with
						// probability 1 - exp(-0.5), about 0.39. As the temperature falls, worse
						// moves are undone more often.
						final double rejectProbability = 1.0 - Math.exp(-delta / temperature);
						if (random.nextDouble() < rejectProbability) {
							System.arraycopy(savedMultiplicities, 0, multiplicities, 0, multiplicities.length);
							System.arraycopy(savedEdges, 0, chosenEdges, 0, chosenEdges.length);
							cost = previousCost;
						}
					}
					// Runs after a possible undo, so the best snapshot only records states that
					// were kept.
					if (cost < bestCost) {
						bestCost = cost;
						System.arraycopy(multiplicities, 0, componentArray, 0, multiplicities.length);
						System.arraycopy(chosenEdges, 0, bestEdges, 0, chosenEdges.length);
					}
				}
			}
			temperature *= 0.85;
		}
		// The walk may end on a state worse than the best one seen, so the best one is restored
		// into the caller's arrays.
		if (cost > bestCost) {
			System.arraycopy(componentArray, 0, multiplicities, 0, multiplicities.length);
			System.arraycopy(bestEdges, 0, chosenEdges, 0, chosenEdges.length);
		}
	}

	/**
	 * For each arc, applies the assignment held by the value node its chosen cost arc starts from,
	 * unwrapping a SideConstraint to its assignment.
	 */
	private void applyAssignments(final Arc[] edges, final Arc[] chosenEdges,
			final ValueAccessor valueAccessor, final LayoutGraph graph, final boolean inbound,
			final EdgeFactory edgeFactory) {
		for (int i = 0; i < edges.length; ++i) {
			final Arc edge = edges[i];
			final Object value = valueAccessor
					.getValue(chosenEdges[i].getTail());
			PortAssignment assignment;
			if (value instanceof SideConstraint) {
				final SideConstraint sideConstraint = (SideConstraint) value;
				assignment = sideConstraint.getAssignment();
			} else {
				assignment = (PortAssignment) value;
			}
			this.applyPortSide(graph, edge, assignment, !inbound, edgeFactory);
		}
	}

	private void applyPortSide(final LayoutGraph graph, final Arc edge,
			final PortAssignment assignment, final boolean atSource,
			final EdgeFactory edgeFactory) {
		PortPlacement placement;
		int index;
		// Both calls use reference 1. At a source end, flag 16 counts as 2, flag 32 as 1, and 255
		// as 2. At a target end, 16 counts as 1, 32 as 2, and 255 as 1.
		if (atSource) {
			index = sideIndex(1, 2, 1, 8, 4, 2, assignment);
		} else {
			index = sideIndex(1, 1, 2, 8, 4, 1, assignment);
		}
		// Index 0 to 3 counts sides from the reference: 0 NORTH, 1 EAST, 2 SOUTH, 3 WEST. For
		// example, side code 64 becomes 4, which is index 1, so the placement is EAST.
		switch (index) {
		case 3:
			placement = PortPlacement.create(PortPlacement.WEST, assignment.isFixed());
			break;
		case 1:
			placement = PortPlacement.create(PortPlacement.EAST, assignment.isFixed());
			break;
		case 0:
			placement = PortPlacement.create(PortPlacement.NORTH, assignment.isFixed());
			break;
		case 2:
			placement = PortPlacement.create(PortPlacement.SOUTH, assignment.isFixed());
			break;
		default:
			placement = PortPlacement.create(PortPlacement.NORTH, assignment.isFixed());
			break;
		}
		edgeFactory.assignPort(edge, atSource, placement);
		// A fixed assignment also pins the arc end to the assignment's exact coordinates.
		if (assignment.isFixed()) {
			if (atSource) {
				graph.setSourcePoint(edge, new YPoint(assignment.getX(), assignment.getY()));
			} else {
				graph.setTargetPoint(edge, new YPoint(assignment.getX(), assignment.getY()));
			}
		}
	}

	// Sum of the chosen edge costs, a penalty per pair of edges whose
	// assignment order contradicts their edge order, and a penalty per
	// assignment beyond a constraint's capacity.
	private double evaluateCost(final Node2[] edgeNodes, final Node2[] valueNodes,
			final Arc[] edges, final Arc[] chosenEdges,
			final ValueAccessor edgeCosts, final ValueAccessor nodeValues,
			final int[] multiplicities, final Comparator assignmentComparator,
			final Comparator edgeComparator) {
		double cost = 0.0;
		final double crossingPenalty = this.crossingPenalty;
		final double capacityPenalty = this.capacityPenalty;
		// The crossing count compares each arc with every later arc, so a full evaluation costs
		// quadratic time in the number of arcs.
		for (int i = 0; i < edgeNodes.length; ++i) {
			final Arc edge = edges[i];
			final Arc chosen = chosenEdges[i];
			cost += edgeCosts.getDouble(chosen);
			final Object value = nodeValues
					.getValue(chosen.getTail());
			PortAssignment assignment;
			if (value instanceof SideConstraint) {
				assignment = ((SideConstraint) value).getAssignment();
			} else {
				assignment = (PortAssignment) value;
			}
			int crossings = 0;
			for (int j = i + 1; j < edgeNodes.length; ++j) {
				final Object otherValue = nodeValues
						.getValue(chosenEdges[j].getTail());
				PortAssignment otherAssignment;
				if (otherValue instanceof SideConstraint) {
					otherAssignment = ((SideConstraint) otherValue).getAssignment();
				} else {
					otherAssignment = (PortAssignment) otherValue;
				}
				final Arc otherEdge = edges[j];
				final int compare = assignmentComparator.compare(assignment, otherAssignment);
				// Pairs whose assignments compare equal never count as crossing.
				if (compare < 0) {
					if (edgeComparator.compare(edge, otherEdge) > 0) {
						++crossings;
					}
				} else if (compare > 0
						&& edgeComparator.compare(edge, otherEdge) < 0) {
					++crossings;
				}
			}
			cost += crossingPenalty * crossings;
		}
		// Only SideConstraint nodes have a capacity; plain assignment nodes add no penalty however
		// often they are chosen.
		for (int j = 0; j < valueNodes.length; ++j) {
			final Node2 layoutNode = valueNodes[j];
			final Object value = nodeValues.getValue(layoutNode);
			if (value instanceof SideConstraint) {
				final SideConstraint sideConstraint = (SideConstraint) value;
				final int count = multiplicities[layoutNode.index()];
				final int overflow = count - sideConstraint.getCapacity();
				if (overflow > 0) {
					cost += overflow * capacityPenalty;
				}
			}
		}
		return cost;
	}

	// Index of the assignment's side, counted from the reference side and
	// wrapped into 0..3.
	static final int sideIndex(final int reference, final int forFlag16, final int forFlag32,
			final int forFlag128, final int forFlag64, final int forAny, final PortAssignment assignment) {
		// Codes 64 and 128 become 4 and 8. Codes 16, 32 and 255 become the caller-supplied values,
		// and any other code passes through unchanged.
		int result = 0;
		int side;
		switch (side = assignment.getSide()) {
		case 64: {
			side = 4;
			break;
		}
		case 128: {
			side = 8;
			break;
		}
		case 16: {
			side = forFlag16;
			break;
		}
		case 32: {
			side = forFlag32;
			break;
		}
		case 255: {
			side = forAny;
			break;
		}
		}
		// Codes 1, 4, 2 and 8 map to positions 0, 1, 2 and 3. Any other code leaves position 0.
		switch (side) {
		case 1: {
			result = 0;
			break;
		}
		case 2: {
			result = 2;
			break;
		}
		case 8: {
			result = 3;
			break;
		}
		case 4: {
			result = 1;
			break;
		}
		}
		int referenceIndex = 0;
		int referenceSide = reference;
		switch (referenceSide) {
		case 64: {
			referenceSide = 4;
			break;
		}
		case 128: {
			referenceSide = 8;
			break;
		}
		case 16: {
			referenceSide = forFlag16;
			break;
		}
		case 32: {
			referenceSide = forFlag32;
			break;
		}
		case 255: {
			referenceSide = forAny;
			break;
		}
		}
		switch (referenceSide) {
		case 1: {
			referenceIndex = 0;
			break;
		}
		case 2: {
			referenceIndex = 2;
			break;
		}
		case 8: {
			referenceIndex = 3;
			break;
		}
		case 4: {
			referenceIndex = 1;
			break;
		}
		}
		// Adding 4 before subtracting keeps the result in 0 to 3. For example, with reference 2
		// (position 2), side 1 gives 0 + 4 - 2 = 2.
		if (result < referenceIndex) {
			result += 4;
		}
		return result - referenceIndex;
	}
}
