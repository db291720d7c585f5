/*
 * Computes node coordinates for a layered drawing held in a LayoutGraph whose nodes are grouped
 * into the chains of a ChainList. emit stacks the chains into consecutive y slots and aligns each
 * node inside its slot; in compact mode, vertically anchored nodes keep their y and the other
 * nodes follow them. emitWithOptions builds a separate Graph with one representative per node or
 * collapsed group, span dividers, a source, a sink and one auxiliary node per weighted arc, then
 * solves it with JpegImageExporter.computeLayout and turns the integer results back into x
 * coordinates and span bounds. During that call, nodeStates and costModel hold the context and
 * cost model that pairPenalty reads; both are set on entry and cleared on exit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the nodes of a layered drawing: the y coordinate of every node
 * within its chain, and the x coordinates from an auxiliary constraint graph
 * whose solution is computed by {@link JpegImageExporter}.
 */
public final class SpacingOptimizer implements LayoutParameter {

	// weight of an arc between two sealed nodes when spans exist
	private int maxSpacing = 800;
	// weight of an arc between two sealed nodes when no spans exist
	private int defaultSpacing = 16000;
	// weight that binds an anchored node to its current x coordinate
	private int sentinelWeight = 32000;
	// base weight of an arc between two different auxiliary nodes
	private int edgePenalty = 40;
	// scale applied to the span weights
	private int widthScale = 16000;
	/**
	 * Context that isSealed, isAnchored and pairPenalty read during emitWithOptions; it is null
	 * outside that call.
	 */
	private LayoutContext nodeStates;
	// alignment used for nodes without a metric
	private double defaultFactor = 0.5;
	/**
	 * When true, emitWithOptions doubles every weight and solves twice (extra arcs from the
	 * source, then to the sink) and averages the two results.
	 */
	private boolean aggressive;
	private double minOffset = 0.0;
	private double maxOffset = 0.0;
	/**
	 * Enables the common node that pulls each horizontally anchored node toward its current x
	 * coordinate.
	 */
	private boolean sentinelEnabled = true;
	/**
	 * When false, emit always uses the plain slot placement and ignores anchored nodes.
	 */
	private boolean compactEnabled = true;
	/**
	 * Controls the extra blocking of sealed arcs in chains with anchored nodes, the zero penalty
	 * between two anchored nodes, and the corrections in applyOffsets.
	 */
	private boolean crossPenaltyEnabled = true;
	@SuppressWarnings("unused")
	private int counter = 0;
	/**
	 * Optional cost model used by pairPenalty, held only while emitWithOptions runs.
	 */
	private PairCostModel costModel;

	public final void setAggressive(boolean aggressive) {
		this.aggressive = aggressive;
	}

	/**
	 * A node is sealed when its width in its own graph is exactly zero and its state kind is 1;
	 * both tests are needed.
	 */
	private static boolean isSealed(LayoutContext ctx, Node2 n) {
		return ((LayoutGraph) n.getGraph()).getWidth(n) == 0.0 && ctx.contextOf(n).getKind() == 1;
	}

	/**
	 * Kinds 12 and 13 are the two sides of a boundary pair; emitWithOptions maps each side to one
	 * shared auxiliary node per target.
	 */
	private static boolean isBoundaryKind(LayoutContext ctx, Node2 n) {
		byte type = ctx.contextOf(n).getKind();
		return type == 12 || type == 13;
	}

	/**
	 * Assigns the y coordinate of every node within its chain. In compact mode,
	 * when anchored nodes exist, those keep their relative position and the
	 * other nodes are aligned around them.
	 */
	public final void emit(LayoutGraph graph, LayoutContext ctx, ChainList chains) {
		// The compact path is only taken if at least one node in the whole graph is anchored in
		// the vertical sense; otherwise the result matches layoutPlain.
		boolean hasAnchor;
		int slot;
		if (!compactEnabled) {
			layoutPlain(chains, graph, ctx);
			return;
		}
		hasAnchor = false;
		TreeCursor tc = graph.nodeCursor();
		while (tc.ok()) {
			Node2 n = tc.node();
			if (isAnchored(ctx, n, true)) { hasAnchor = true; break; }
			tc.next();
		}
		if (!hasAnchor) {
			layoutPlain(chains, graph, ctx);
			return;
		}
		// slotStart is the top of the current slot and drift is the accumulated offset added to
		// anchored y values. haveLast starts true, so the first chain with anchors takes its slot
		// directly from its anchored extent.
		double slotStart = 0.0;
		double drift = 0.0;
		boolean haveLast = true;
		slot = 0;

		while (slot < chains.size()) {
			ChainRun run = chains.get(slot);
			// Chains whose type is not 0 get the plain placement even in compact mode and only
			// advance slotStart.
			if (run.getType() != 0) {
				double preferred = computeBias(ctx, run);
				// The slot is at least as tall as the tallest node in the chain; for an empty
				// chain that part is 0.
				double slotWidth = Math.max(preferred, maxWidth(graph, run.getNodes()));
				placeNodes(graph, ctx, slot, run.getNodes(), slotWidth, slotStart);
				slotStart += slotWidth;
				slot++;
				continue;
			}

			LinkedNodeList chainList = run.getNodes();
			ListCell runCell = chainList.firstCell();

			// localMin and localMax collect the vertical extent of the anchored nodes, from the
			// top of the highest to the bottom of the lowest; they keep their sentinel values when
			// the chain has no anchor.
			double localMin = Double.MAX_VALUE;
			double localMax = -Double.MAX_VALUE;
			ListCell anchor1Slot = null;
			double preferred = computeBias(ctx, run);
			double slotWidth = Math.max(maxWidth(graph, run.getNodes()), preferred);

			// The first anchored cell is remembered so that nodes before it can be centred on it.
			for (ListCell cur = runCell; cur != null; cur = cur.next()) {
				Node2 n = (Node2) cur.value();
				double nr = graph.getHeight(n);
				if (isAnchored(ctx, n, true)) {
					if (anchor1Slot == null) {
						anchor1Slot = cur;
					}
					double y = graph.getY(n);
					localMin = Math.min(localMin, y);
					localMax = Math.max(localMax, y + nr);
				}
			}

			// The slot is fitted to the anchors. If the previous chain also had anchors, the
			// extent is widened symmetrically to the slot width. For example, anchors spanning
			// 100..130 with slotWidth 50 give inflate 10, so the slot becomes 90..140. Otherwise
			// the slot keeps its start, and drift records how far the anchors must move to line up
			// with it.
			if (localMin != Double.MAX_VALUE) {
				if (haveLast) {
					if (slotWidth > localMax - localMin) {
						double inflate = (slotWidth - (localMax - localMin)) * 0.5;
						localMin -= inflate;
						localMax += inflate;
					}
					slotWidth = localMax - localMin;
					slotStart = localMin;
				} else {
					drift += slotStart - localMin;
					if (localMax - localMin > slotWidth) {
						slotWidth = localMax - localMin;
					}
				}
				haveLast = true;
			} else {
				haveLast = false;
			}

			// Nodes before the first anchor aim at that anchor's centre; a chain without anchors
			// uses the middle of its slot.
			double targetCenter;
			if (anchor1Slot != null) {
				targetCenter = graph.getCenterY((Node2) anchor1Slot.value()) + drift;
			} else {
				targetCenter = slotStart + slotWidth * 0.5;
			}

			// Each time the walk passes an anchored cell, the target moves to the midpoint between
			// that anchor and the next anchored cell, or stays on that anchor if no anchored cell
			// follows.
			for (ListCell cur = runCell; cur != null; cur = cur.next()) {
				if (cur == anchor1Slot) {
					ListCell anchor2Slot = cur;
					// advance to the next anchored cell
					anchor1Slot = anchor1Slot.next();
					while (anchor1Slot != null && !isAnchored(ctx, (Node2) anchor1Slot.value(), true)) {
						anchor1Slot = anchor1Slot.next();
					}
					if (anchor1Slot == null) {
						targetCenter = graph.getCenterY((Node2) anchor2Slot.value()) + drift;
					} else {
						targetCenter = 0.5 * (graph.getCenterY((Node2) anchor1Slot.value()) + graph.getCenterY((Node2) anchor2Slot.value())) + drift;
					}
				}
				Node2 n = (Node2) cur.value();
				if (isAnchored(ctx, n, true)) {
					// Anchored nodes keep their y and only move by the accumulated drift.
					graph.setCenterCoords(n, graph.getCenterX(n), graph.getCenterY(n) + drift);
				} else {
					double nr = graph.getHeight((Node2) cur.value());
					double frac = slopeOf(ctx, n);
					// Nodes less than one unit tall are centred at the anchor-derived target.
					// Taller nodes are aligned inside the slot by their alignment fraction, as in
					// placeNodes.
					double topY = nr < 1.0 ? targetCenter : slotStart + frac * (slotWidth - nr);
					graph.setCenterCoords(n, graph.getCenterX(n), topY + nr * 0.5);
				}
			}

			slotStart += slotWidth;
			slot++;
		}
	}

	/**
	 * Stacks the chains top to bottom, each in a slot as tall as its tallest node, with no regard
	 * for anchors.
	 */
	private void layoutPlain(ChainList chains, LayoutGraph graph, LayoutContext ctx) {
		int ci = 0;
		double sy = 0.0;
		while (ci < chains.size()) {
			ChainRun run = chains.get(ci);
			double preferred = computeBias(ctx, run);
			double slotWidth = Math.max(preferred, maxWidth(graph, run.getNodes()));
			placeNodes(graph, ctx, ci, run.getNodes(), slotWidth, sy);
			sy += slotWidth;
			ci++;
		}
	}

	/**
	 * Returns the largest node height in the list, or 0 when the list is empty; heights go into
	 * the y extent here.
	 */
	private static double maxWidth(LayoutGraph graph, LinkedNodeList list) {
		double maxW = 0.0;
		ListCell lc = list.firstCell();
		ListCell i;
		for (i = lc; i != null;) {
			Node2 n = (Node2) i.value();
			i = i.next();
			maxW = Math.max(maxW, graph.getHeight(n));
		}
		return maxW;
	}

	/**
	 * The top of each node is placed at fraction frac of the free space in the slot. For example,
	 * slotWidth 40, height 10 and frac 0.5 give top sy+15 and centre sy+20.
	 */
	private void placeNodes(LayoutGraph graph, LayoutContext ctx, int ci, LinkedNodeList list, double slotWidth, double sy) {
		ListCell lc = list.firstCell();
		ListCell i;
		i = lc;
		while (true) {
			if (i == null) return;
			Node2 n = (Node2) i.value();
			double nr = graph.getHeight((Node2) i.value());
			double frac = slopeOf(ctx, n);
			double topY = sy + frac * (slotWidth - nr);
			graph.setCenterCoords(n, graph.getCenterX(n), topY + nr * 0.5);
			i = i.next();
		}
	}

	/**
	 * Only nodes whose state kind is 0 can be anchored. Bounds kind 4 counts in both senses, 6
	 * only in the vertical sense (vertex true) and 5 only in the horizontal sense. A null node or
	 * a null state gives false.
	 */
	private static boolean isAnchored(LayoutContext ctx, Node2 node, boolean vertex) {
		if (node == null) return false;
		NodeState c = ctx.contextOf(node);
		if (vertex) {
			if (c != null && c.getKind() == 0) {
				if (c.getBounds().kind() == 6 || c.getBounds().kind() == 4) return true;
				return false;
			}
			return false;
		} else {
			if (c != null && c.getKind() == 0) {
				if (c.getBounds().kind() == 5 || c.getBounds().kind() == 4) return true;
				return false;
			}
			return false;
		}
	}

	private double computeBias(LayoutContext ctx, ChainRun run) {
		double bias = 0.0;
		boolean found = false;
		LinkedNodeList list = run.getNodes();
		ListCell lc = list.firstCell();
		ListCell i;
		i = lc;
		while (true) {
			if (i == null) break;
			NodeState state = ctx.contextOf((Node2) i.value());
			Metric metric = state.getBounds();
			if (metric == null) {
				i = i.next();
				continue;
			}
			found = true;
			bias = Math.max(bias, 0.0);
			i = i.next();
		}
		return found ? bias : 0.0;
	}

	/**
	 * The alignment fraction comes from the node's metric when there is one, otherwise
	 * defaultFactor; 0 puts the node at the top of its slot and 1 at the bottom.
	 */
	private double slopeOf(LayoutContext ctx, Node2 node) {
		NodeState state = ctx.contextOf(node);
		Metric metric = state.getBounds();
		if (metric != null) {
			return metric.getAlignment();
		}
		return defaultFactor;
	}

	/**
	 * Assigns the x coordinates by building an auxiliary constraint graph
	 * over representatives of the nodes and solving it.
	 */
	public final void emitWithOptions(LayoutGraph graph, LayoutContext ctx, ChainList chains, PairCostModel model) {
		// These fields must be set before any call to pairPenalty or isSealed in this method; they
		// are cleared at its end.
		nodeStates = ctx;
		costModel = model;

		// pos holds each node's rank within its chain and tr holds its span index, or -1 when it
		// has none. Both are indexed by node index.
		int[] pos = new int[graph.nodeCount()];
		int[] tr = new int[graph.nodeCount()];
		// trunkCount ends as the highest span index seen, so trunkCount + 1 is the number of span
		// groups.
		int trunkCount = -1;
		boolean hasC2 = false;

		// per-node position-in-chain and trunk membership
		for (int ci = 0; ci < chains.size(); ci++) {
			int rank = 0;
			for (ListCell li = chains.get(ci).getNodes().firstCell(); li != null; li = li.next()) {
				Node2 n = (Node2) li.value();
				// hasC2 records whether any node is anchored in the horizontal sense. It gates the
				// sentinel node and the extra blocking below.
				if (isAnchored(ctx, n, false)) {
					hasC2 = true;
				}
				int idx = n.index();
				pos[idx] = rank++;
				Span trunk = nodeStates.contextOf(n).getTheme();
				if (trunk != null) {
					int key = trunk.getIndex();
					tr[idx] = key;
					trunkCount = Math.max(trunkCount, key);
				} else {
					tr[idx] = -1;
				}
			}
		}

		boolean[] blocked = new boolean[graph.arcCount()];
		ValueAccessor blockedMap = GraphTraverser.forBooleanArrayView(blocked);

		// mark incoming arcs whose source lies outside the range allowed between sealed neighbors
		for (int i = 1, count = chains.size(); i < count; i++) {
			// Each chain after the first is cut into segments that end at its last node or at a
			// sealed node whose single predecessor is also sealed. lastOffset is the lower bound
			// on source ranks carried over from the previous segment.
			int lastOffset = -1;
			int start = 0;
			int j = 0;
			ListCell runStart = chains.get(i).getNodes().firstCell();
			for (ListCell cell = runStart; cell != null; cell = cell.next()) {
				Node2 node = (Node2) cell.value();
				Node2 prev = null;
				boolean adjacent = false;
				if (node.inDegree() == 1) {
					prev = node.firstInArc().source();
					if (isSealed(ctx, prev) && isSealed(ctx, node)) {
						adjacent = true;
					}
				}
				if (j == chains.get(i).getNodes().size() - 1 || adjacent) {
					// The upper bound is the rank of the sealed predecessor, or the size of the
					// previous chain when the segment ends at the chain's last node. For example,
					// with 5 nodes in the previous chain and a sealed split whose predecessor has
					// rank 2, the first segment blocks arcs from ranks above 2 and the last
					// segment blocks arcs from ranks below 2 or above 5.
					int targetOffset = adjacent ? pos[prev.index()] : chains.get(i - 1).getNodes().size();
					// start and runStart advance together, so every node of the segment from start
					// to j has its incoming arcs checked exactly once.
					for (; start <= j; start++) {
						Node2 runNode = (Node2) runStart.value();
						for (Arc arc = runNode.firstInArc(); arc != null; arc = arc.nextInArc()) {
							int targetPos = pos[arc.source().index()];
							if (targetPos < lastOffset || targetPos > targetOffset) {
								blockedMap.setBooleanValue(arc, true);
							}
						}
						runStart = runStart.next();
					}
					// The lower bound never decreases along the chain, because it is taken as the
					// maximum.
					lastOffset = Math.max(lastOffset, targetOffset);
				}
				j++;
			}
		}

		// the same rule, split at nodes of boundary kind
		for (int i = 1, count = chains.size(); i < count; i++) {
			int lastOffset = -1;
			int start = 0;
			int j = 0;
			ListCell runStart = chains.get(i).getNodes().firstCell();
			for (ListCell cell = runStart; cell != null; cell = cell.next()) {
				Node2 node = (Node2) cell.value();
				ctx.contextOf(node);
				Node2 prev = null;
				boolean blocked2 = false;
				if (node.inDegree() == 1) {
					prev = node.firstInArc().source();
					// Here the split happens at any boundary-kind node with a single incoming arc,
					// and that arc's source rank serves as the bound.
					if (isBoundaryKind(ctx, node)) {
						blocked2 = true;
					}
				}
				if (j == chains.get(i).getNodes().size() - 1 || blocked2) {
					int targetOffset = blocked2 ? pos[prev.index()] : chains.get(i - 1).getNodes().size();
					for (; start <= j; start++) {
						Node2 runNode = (Node2) runStart.value();
						for (Arc arc = runNode.firstInArc(); arc != null; arc = arc.nextInArc()) {
							int targetPos = pos[arc.source().index()];
							if (targetPos < lastOffset || targetPos > targetOffset) {
								blockedMap.setBooleanValue(arc, true);
							}
						}
						runStart = runStart.next();
					}
					lastOffset = Math.max(lastOffset, targetOffset);
				}
				j++;
			}
		}

		// Arc values are written through weightMap and lengthMap; addWeightedEdge stores lengths
		// in units of 1/2520.
		Graph g = new Graph();
		ValueAccessor weightMap = g.createNodeMap();
		ValueAccessor lengthMap = g.createNodeMap();
		Node2[] nodeOfArc = new Node2[graph.arcCount()];
		Node2[] repOf = new Node2[graph.nodeCount()];
		// srcNode and dstNode delimit the whole drawing; every first node of a chain gets an arc
		// from srcNode and every last node an arc to dstNode.
		Node2 srcNode = g.createNode();
		Node2 dstNode = g.createNode();
		Node2 c2Node = null;
		int groups = trunkCount + 1;
		double[] needLeft = null;
		double[] needRight = null;
		Node2[] spanNodes = null;
		// The section below only runs when at least one node belongs to a span.
		if (groups > 0) {
			spanNodes = new Node2[groups - 1];
			needLeft = new double[groups];
			needRight = new double[groups];
			double[] spanRight = new double[groups];
			double[] spanLeft = new double[groups];

			// For each span, this collects the largest left and right inset, minimum width and
			// weight over its member nodes.
			for (int ci = 0; ci < chains.size(); ci++) {
				int rank = 0;
				for (ListCell li = chains.get(ci).getNodes().firstCell(); li != null; li = li.next()) {
					Node2 node = (Node2) li.value();
					pos[node.index()] = rank++;
					Span trunk = nodeStates.contextOf(node).getTheme();
					if (trunk != null) {
						int key = trunk.getIndex();
						needLeft[key] = Math.max(needLeft[key], trunk.getLeftInset());
						needRight[key] = Math.max(needRight[key], trunk.getRightInset());
						spanLeft[key] = Math.max(spanLeft[key], trunk.getMinWidth());
						spanRight[key] = Math.max(spanRight[key], trunk.getWeight());
					}
				}
			}

			// groups - 1 divider nodes are chained from srcNode to dstNode, one arc per span. For
			// example, 3 spans give src→d0→d1→dst. Each arc's length is the span's minimum width
			// and its weight is widthScale times the span weight.
			for (int si = 0; si < groups - 1; si++) {
				spanNodes[si] = g.createNode();
				if (si > 0) {
					connect(spanNodes[si - 1], spanNodes[si], spanLeft[si], widthScale * spanRight[si], g, weightMap, lengthMap);
				}
			}
			if (groups > 1) {
				connect(srcNode, spanNodes[0], spanLeft[0], widthScale * spanRight[0], g, weightMap, lengthMap);
				connect(spanNodes[groups - 2], dstNode, spanLeft[groups - 1], widthScale * spanRight[groups - 1], g, weightMap, lengthMap);
			} else {
				connect(srcNode, dstNode, spanLeft[0], widthScale * spanRight[0], g, weightMap, lengthMap);
			}

			// Any arc whose two ends have different span indices, including -1, is blocked.
			ArcIterator as = graph.arcCursor();
			while (as.ok()) {
				Arc arc = as.arc();
				int s = arc.source().index();
				int e = arc.target().index();
				if (tr[s] != tr[e]) {
					blockedMap.setBooleanValue(arc, true);
				}
				as.next();
			}
		}

		// in chains with anchored nodes, mark the arcs of sealed nodes
		if (crossPenaltyEnabled && hasC2) {
			// Blocking these first incoming and outgoing arcs keeps them from later receiving
			// sealedWeight and halves their final weight.
			for (int ci = 0; ci < chains.size(); ci++) {
				ChainRun run = chains.get(ci);
				boolean found = false;
				for (ListCell li = run.getNodes().firstCell(); li != null; li = li.next()) {
					if (isAnchored(ctx, (Node2) li.value(), false)) {
						found = true;
						break;
					}
				}
				if (found) {
					for (ListCell li = run.getNodes().firstCell(); li != null; li = li.next()) {
						Node2 nA = (Node2) li.value();
						if (isSealed(ctx, nA)) {
							blockedMap.setBooleanValue(nA.firstInArc(), true);
							blockedMap.setBooleanValue(nA.firstOutArc(), true);
						}
					}
				}
			}
		}

		Arc lr;
		// The direct source-to-sink arc has weight 1. In aggressive mode without spans it gets a
		// length of 100000000 instead.
		if (!aggressive) {
			lr = g.createEdge(srcNode, dstNode);
			weightMap.setIntValue(lr, 1);
		} else {
			lr = g.createEdge(srcNode, dstNode);
			if (groups == 0) {
				lengthMap.setIntValue(lr, 100000000);
			} else {
				weightMap.setIntValue(lr, 1);
			}
		}
		// Arcs between two sealed nodes weigh 16000 without spans and 800 with spans.
		int sealedWeight = groups == 0 ? defaultSpacing : this.maxSpacing;

		// nodes of type 12 and 13 that share a partner each map to one auxiliary node
		Map groupHigh = new HashMap<>();
		Map groupLow = new HashMap<>();
		// Collects the arcs between the two boundary groups of one target; their weight is later
		// forced to 1.
		ArcIterable unitArcs = new ArcIterable();
		for (int ci = 0; ci < chains.size(); ci++) {
			ChainRun run = chains.get(ci);
			double maxRight = -Double.MAX_VALUE;
			double minLeft = Double.MAX_VALUE;
			Node2 lowNode = null;
			Node2 highNode = null;
			Node2 lastC2 = null;
			Node2 lowRep = null;
			Node2 highRep = null;
			NodeState lowState = null;
			NodeState highState = null;
			Node2 highPartner = null;
			Node2 lowPartner = null;
			Node2 lastBoundary = null;
			Node2 joinHere = null;
			Node2 firstC2 = null;
			// boundaryClaims maps a target to the kind-12 node of this chain. It is used for the
			// penalty of the later kind-13 partner.
			Map boundaryClaims = new HashMap<>();
			for (ListCell cell = run.getNodes().firstCell(); cell != null; cell = cell.next()) {
				Node2 n = (Node2) cell.value();
				int k = n.index();
				NodeState dc = ctx.contextOf(n);
				Node2 theOp;
				// Choosing the representative: both boundary sides share one auxiliary node per
				// target across all chains; a sealed node after an unblocked sealed predecessor
				// reuses that predecessor's representative; every other node gets its own.
				if (isBoundaryKind(ctx, n)) {
					NodeState boundaryState = ctx.contextOf(n);
					if (boundaryState.getKind() == 12) {
						Node2 op = (Node2) groupHigh.get(boundaryState.getTarget());
						if (op == null) {
							op = g.createNode();
							groupHigh.put(boundaryState.getTarget(), op);
						}
						theOp = op;
						repOf[k] = op;
						boundaryClaims.put(boundaryState.getTarget(), n);
					} else {
						Node2 op = (Node2) groupLow.get(boundaryState.getTarget());
						if (op == null) {
							op = g.createNode();
							groupLow.put(boundaryState.getTarget(), op);
						}
						theOp = op;
						repOf[k] = op;
					}
				} else if (isSealed(ctx, n) && isSealed(ctx, n.firstInArc().source()) && !blockedMap.getBoolean(n.firstInArc())) {
					Node2 op = repOf[n.firstInArc().source().index()];
					theOp = op;
					repOf[k] = op;
				} else {
					repOf[k] = theOp = g.createNode();
				}
				// The first node of a chain must lie at least half its width plus the penalty
				// right of srcNode, and right of its span's left divider by the span's left inset
				// as well.
				if (cell.prev() == null) {
					addWeightedEdge(srcNode, theOp, pairPenalty(graph, run, null, n) + graph.getWidth(n) * 0.5, 0, g, weightMap, lengthMap);
					if (tr[k] > 0) {
						addWeightedEdge(spanNodes[tr[k] - 1], theOp, pairPenalty(graph, run, null, n) + graph.getWidth(n) * 0.5 + needLeft[tr[k]], 0, g, weightMap, lengthMap);
					}
				} else {
					// When the span changes between neighbours, the node is bounded by the divider
					// that opens its own span.
					int a = tr[((Node2) cell.prev().value()).index()];
					int b = tr[n.index()];
					if (a != b && b > 0 && b <= spanNodes.length) {
						addWeightedEdge(spanNodes[b - 1], theOp, pairPenalty(graph, run, null, n) + needLeft[b] + graph.getWidth(n) * 0.5, 0, g, weightMap, lengthMap);
					}
				}
				// Symmetrically, the last node, and any node before a span change, is bounded on
				// the right by dstNode or by the divider that closes its span.
				if (cell.next() == null) {
					addWeightedEdge(theOp, dstNode, pairPenalty(graph, run, n, null) + graph.getWidth(n) * 0.5, 0, g, weightMap, lengthMap);
					if (tr[k] >= 0 && tr[k] < spanNodes.length) {
						addWeightedEdge(theOp, spanNodes[tr[k]], pairPenalty(graph, run, n, null) + needRight[tr[k]] + graph.getWidth(n) * 0.5, 0, g, weightMap, lengthMap);
					}
				} else {
					int a = tr[((Node2) cell.next().value()).index()];
					int b = tr[n.index()];
					if (a != b && b >= 0 && b < spanNodes.length) {
						addWeightedEdge(theOp, spanNodes[b], pairPenalty(graph, run, n, null) + needRight[b] + graph.getWidth(n) * 0.5, 0, g, weightMap, lengthMap);
					}
				}
				// Nodes of kinds other than 2, 3 and 15 are ordered nodes. They close any pending
				// low or high run and become the new join point for the nodes that follow.
				if (dc.getKind() != 2 && dc.getKind() != 3 && dc.getKind() != 15) {
					if (lowRep != null) {
						double cost = graph.getWidth(n) * 0.5 + pairPenalty(graph, run, lowNode, n);
						// The closing arc gets weight 1 only when the pending node's target is
						// this node and its kind is not 15; otherwise the weight is 0.
						addWeightedEdge(lowRep, theOp, cost, lowState.getKind() != 15 && lowState.getTarget() == n ? 1 : 0, g, weightMap, lengthMap);
						minLeft = Double.MAX_VALUE;
						lowRep = null;
						lowState = null;
						lowNode = null;
						lowPartner = null;
					}
					if (highRep != null) {
						double cost = graph.getWidth(n) * 0.5 + pairPenalty(graph, run, highNode, n);
						addWeightedEdge(highRep, theOp, cost, highState.getKind() != 15 && highState.getTarget() == n ? 1 : 0, g, weightMap, lengthMap);
						maxRight = -Double.MAX_VALUE;
						highRep = null;
						highState = null;
						highNode = null;
						highPartner = null;
					}
					// The arc from the previous ordered node keeps the two nodes apart by half
					// their summed widths plus the pair penalty.
					if (joinHere != null) {
						double w = 0.5 * (graph.getWidth(firstC2) + graph.getWidth(n));
						double cost = w + pairPenalty(graph, run, firstC2, n);
						addWeightedEdge(joinHere, theOp, cost, 0, g, weightMap, lengthMap);
					}
					if (dc.getKind() == 0) {
						// Kind-0 nodes also link to the previous kind-0 node unless that node is
						// the immediate join point, which would duplicate the arc above.
						if (lastBoundary != null && lastBoundary != joinHere) {
							double w = 0.5 * (graph.getWidth(lastC2) + graph.getWidth(n));
							double cost = w + pairPenalty(graph, run, lastC2, n);
							addWeightedEdge(lastBoundary, theOp, cost, 0, g, weightMap, lengthMap);
						}
						lastBoundary = theOp;
						lastC2 = n;
					}
					if (dc.getKind() == 13) {
						Node2 barrier = dc.getTarget();
						Node2 ga = (Node2) groupHigh.get(barrier);
						Node2 gb = (Node2) groupLow.get(barrier);
						// The boundary arc between the two group nodes of a target is created only
						// once, even when several chains reach it.
						if (!g.containsEdge(ga, gb)) {
							double cost = pairPenalty(graph, run, (Node2) boundaryClaims.get(barrier), n);
							unitArcs.add(addWeightedEdge(ga, gb, cost, 0, g, weightMap, lengthMap));
						}
					}
					joinHere = theOp;
					firstC2 = n;
				} else {
					// Nodes of kind 2, 3 or 15 have a partner: their target, or for kind 15 the
					// last kind-0 node. They are sorted onto a high track or a low track.
					Node2 pairOp;
					if (dc.getKind() != 15) {
						pairOp = dc.getTarget();
					} else {
						pairOp = lastC2;
					}
					boolean eitherIsMoved;
					// For kind 3 the track depends on whether the target has incoming arcs; for
					// kinds 2 and 15 it depends on the node's own incoming arcs.
					if (dc.getKind() != 2 && dc.getKind() != 15) {
						eitherIsMoved = dc.getTarget().inDegree() > 0;
					} else {
						eitherIsMoved = n.inDegree() > 0;
					}
					if (eitherIsMoved) {
						// A high node follows the previous high node, or else the last ordered
						// node. The arc weight is 1 only when both share the same partner.
						if (highRep != null) {
							double cost = pairPenalty(graph, run, highNode, n);
							addWeightedEdge(highRep, theOp, cost, highPartner == pairOp ? 1 : 0, g, weightMap, lengthMap);
						} else if (joinHere != null) {
							double cost = graph.getWidth(firstC2) * 0.5 + pairPenalty(graph, run, firstC2, n);
							addWeightedEdge(joinHere, theOp, cost, firstC2 == pairOp ? 1 : 0, g, weightMap, lengthMap);
						}
						maxRight = Math.max(maxRight, graph.getCenterY(n));
						// A low run whose smallest centre y lies at or above this node's y and has
						// another partner is also ordered before this node, and then its minimum
						// is reset.
						if (lowRep != null && lowPartner != pairOp && minLeft <= graph.getCenterY(n)) {
							double cost = pairPenalty(graph, run, lowNode, n);
							addWeightedEdge(lowRep, theOp, cost, 0, g, weightMap, lengthMap);
							minLeft = Double.MAX_VALUE;
						}
						if (dc.getKind() != 15) {
							highPartner = pairOp;
						}
						highNode = n;
						highState = dc;
						highRep = theOp;
					} else {
						// The low track mirrors the high track, using the largest centre y of the
						// pending high run.
						if (lowRep != null) {
							double cost = pairPenalty(graph, run, lowNode, n);
							addWeightedEdge(lowRep, theOp, cost, lowPartner == pairOp ? 1 : 0, g, weightMap, lengthMap);
						} else if (joinHere != null) {
							double cost = graph.getWidth(firstC2) * 0.5 + pairPenalty(graph, run, firstC2, n);
							addWeightedEdge(joinHere, theOp, cost, firstC2 == pairOp ? 1 : 0, g, weightMap, lengthMap);
						}
						minLeft = Math.min(minLeft, graph.getCenterY(n));
						if (highRep != null && highPartner != pairOp && maxRight >= graph.getCenterY(n)) {
							double cost = pairPenalty(graph, run, highNode, n);
							addWeightedEdge(highRep, theOp, cost, 0, g, weightMap, lengthMap);
							maxRight = -Double.MAX_VALUE;
						}
						lowNode = n;
						lowRep = theOp;
						lowState = dc;
						if (dc.getKind() != 15) {
							lowPartner = pairOp;
						}
					}
				}
			}
		}

		// weight is indexed by arc index of the original graph. Arcs whose ends share a
		// representative keep 0 and never become auxiliary nodes.
		int[] weight = new int[graph.arcCount()];

		for (TreeCursor tc = graph.nodeCursor(); tc.ok(); tc.next()) {
			// level runs from -outDegree/2 upward, so with an odd out-degree the middle outgoing
			// arc has level 0. For example, out-degree 3 gives levels -1, 0, 1.
			boolean vTop = (tc.node().outDegree() & 1) == 1;
			int level = -tc.node().outDegree() / 2;
			Arc arc = tc.node().firstOutArc();
			while (arc != null) {
				int idx = arc.index();
				if (repOf[arc.source().index()] != repOf[arc.target().index()]) {
					int base = edgePenalty;
					if (!blockedMap.getBoolean(arc)) {
						boolean sealedStart = isSealed(ctx, arc.source());
						boolean sealedEnd = isSealed(ctx, arc.target());
						// Unblocked arcs between two sealed nodes get sealedWeight. Unblocked arcs
						// from a sealed source get edgePenalty + 1. All others get edgePenalty.
						if (sealedStart && sealedEnd) {
							base = sealedWeight;
						} else if (sealedStart) {
							base++;
						}
					}
					// The middle outgoing arc of a node with odd out-degree gets 4 × edgePenalty
					// extra, which is 160 with the default.
					if (vTop && level == 0) {
						base += edgePenalty << 2;
					}
					weight[idx] = base;
				}
				arc = arc.nextOutArc();
				level++;
			}
		}

		// The same bonus goes to the middle incoming arc of a node with odd in-degree, so an arc
		// can receive it from both ends.
		for (TreeCursor tc = graph.nodeCursor(); tc.ok(); tc.next()) {
			boolean vBot = (tc.node().inDegree() & 1) == 1;
			if (vBot) {
				int level = -tc.node().inDegree() / 2;
				Arc arc = tc.node().firstInArc();
				while (arc != null) {
					if (repOf[arc.source().index()] != repOf[arc.target().index()] && level == 0) {
						weight[arc.index()] += edgePenalty << 2;
					}
					arc = arc.nextInArc();
					level++;
				}
			}
		}

		for (ArcIterator as2 = graph.arcCursor(); as2.ok(); as2.next()) {
			Arc arcA = as2.arc();
			int arcIdx = arcA.index();
			// The weight falls by 10% for each unit of outDegree(source) + inDegree(target) - 2,
			// with at most 8 units, so the factor stays between 0.2 and 1. For example, 3 + 2 - 2
			// = 3 gives a factor of 0.7, and 200 becomes 140.
			weight[arcIdx] = (int) (weight[arcIdx] * (1.0 - 0.1 * Math.min(8, arcA.source().outDegree() + arcA.target().inDegree() - 2)));
			if (blockedMap.getBoolean(arcA)) {
				weight[arcIdx] = (int) (weight[arcIdx] * 0.5);
			}
			// The +2 bonus for sealed sources applies only after scaling, and only to arcs that
			// still have positive weight.
			if (isSealed(nodeStates, arcA.source()) && weight[arcIdx] > 0) {
				weight[arcIdx] += 2;
			}
		}

		if (spanNodes != null) {
			for (ArcIterator as2 = graph.arcCursor(); as2.ok(); as2.next()) {
				Arc arcA = as2.arc();
				int s = arcA.source().index();
				int e = arcA.target().index();
				// Arcs between two different spans are set to 0 here, so the next loop creates no
				// auxiliary node for them.
				if (tr[s] != tr[e] && tr[s] >= 0 && tr[e] >= 0) {
					int arcIdx = arcA.index();
					weight[arcIdx] = (int) (weight[arcIdx] * 0.0);
				}
			}
		}

		// every weighted arc becomes an auxiliary node joined to both end representatives
		for (TreeCursor tc = graph.nodeCursor(); tc.ok(); tc.next()) {
			for (Arc arc = tc.node().firstOutArc(); arc != null; arc = arc.nextOutArc()) {
				int idx = arc.index();
				int w = weight[idx];
				// Each kept arc becomes a middle node with two arcs of weight w, one to each end
				// representative.
				if (w > 0) {
					Node2 rep0 = repOf[arc.source().index()];
					Node2 rep1 = repOf[arc.target().index()];
					if (rep0 != rep1) {
						Node2 mid = g.createNode();
						nodeOfArc[idx] = mid;
						Arc a2 = g.createEdge(mid, rep0);
						Arc a3 = g.createEdge(mid, rep1);
						weightMap.setIntValue(a2, w);
						weightMap.setIntValue(a3, w);
						// The lengths carry the horizontal difference between the arc's source and
						// target points, in units of 1/2520. For example, source x 1.0 and target
						// x 0.5 give 2520 and 1260, so the arc to the target representative gets
						// 1260 and the other gets 0.
						double d1 = 2520.0 * graph.getSourcePoint(arc).getXCoord();
						double d2 = 2520.0 * graph.getTargetPoint(arc).getXCoord();
						if (d1 > d2) {
							int diff = (int) Math.rint(d1 - d2);
							lengthMap.setIntValue(a2, 0);
							lengthMap.setIntValue(a3, diff);
						} else {
							lengthMap.setIntValue(a2, (int) Math.rint(d2 - d1));
							lengthMap.setIntValue(a3, 0);
						}
					}
				}
			}
		}

		// anchored nodes are tied to a common node at their current x coordinate
		if (sentinelEnabled && hasC2) {
			// c2Node acts as the x origin: each anchored representative is joined to it through a
			// middle node whose two arcs weigh sentinelWeight.
			c2Node = g.createNode();
			int sw = this.sentinelWeight;
			TreeCursor tc = graph.nodeCursor();
			while (tc.ok()) {
				Node2 n = tc.node();
				if (isAnchored(ctx, n, false)) {
					Node2 rep1 = repOf[n.index()];
					Node2 mid = g.createNode();
					Arc a2 = g.createEdge(mid, c2Node);
					Arc a3 = g.createEdge(mid, rep1);
					weightMap.setIntValue(a2, sw);
					weightMap.setIntValue(a3, sw);
					// A positive x goes on the arc to the representative and a non-positive one on
					// the arc to c2Node. For example, centre x 2.0 gives 5040 on the arc to the
					// representative.
					double shift = 2520.0 * graph.getCenterX(n);
					if (shift > 0.0) {
						int diff = (int) Math.rint(shift);
						lengthMap.setIntValue(a2, 0);
						lengthMap.setIntValue(a3, diff);
					} else {
						lengthMap.setIntValue(a2, (int) Math.rint(0.0 - shift));
						lengthMap.setIntValue(a3, 0);
					}
				}
				tc.next();
			}
		}

		// This runs before the aggressive doubling, so in aggressive mode these arcs end with
		// weight 2.
		for (ArcIterator ai = unitArcs.arcs(); ai.ok(); ai.next()) {
			weightMap.setIntValue(ai.arc(), 1);
		}

		if (aggressive) {
			// Weights are doubled first so that the extra arcs of weight 1 added next stay weak by
			// comparison.
			for (ArcIterator as2 = g.arcCursor(); as2.ok(); as2.next()) {
				Arc arc = as2.arc();
				weightMap.setIntValue(arc, weightMap.getInt(arc) << 1);
			}
			List midArcs = new ArrayList<>(g.nodeCount());
			for (TreeCursor tc = g.nodeCursor(); tc.ok(); tc.next()) {
				Node2 n = tc.node();
				// Every node except the source, sink and c2Node gets a weight-1 arc from the
				// source. The second solve reuses these arcs, redirected to the sink.
				if (n != srcNode && n != dstNode && n != c2Node) {
					Arc arc = g.createEdge(srcNode, n);
					weightMap.setIntValue(arc, 1);
					midArcs.add(arc);
				}
			}
			// offs must be sized after the extra nodes and arcs exist; each solution is indexed by
			// auxiliary node index.
			int[] offs = new int[g.nodeCount()];
			JpegImageExporter.computeLayout(g, GraphTraverser.forIntArray(offs), weightMap, lengthMap);
			// Anchored corrections are applied to each solution separately, relative to its own
			// c2Node offset.
			if (c2Node != null) {
				applyOffsets(graph, chains, ctx, -offs[c2Node.index()], offs, repOf);
			}
			// solve a second time with the extra arcs leading to the sink instead
			for (int mi = 0; mi < midArcs.size(); mi++) {
				Arc arc = (Arc) midArcs.get(mi);
				g.reconnectEdge(arc, arc.target(), dstNode);
			}
			int[] offs2 = new int[g.nodeCount()];
			JpegImageExporter.computeLayout(g, GraphTraverser.forIntArray(offs2), weightMap, lengthMap);
			if (c2Node != null) {
				applyOffsets(graph, chains, ctx, -offs2[c2Node.index()], offs2, repOf);
			}
			int minL = Integer.MAX_VALUE;
			int minR = Integer.MAX_VALUE;
			int shift;
			// The shift is the negated sum of the two reference offsets: c2Node when present,
			// otherwise the smallest offset among the source's direct successors in each solution.
			if (c2Node != null) {
				shift = -(offs[c2Node.index()] + offs2[c2Node.index()]);
			} else {
				for (Arc arc2 = srcNode.firstOutArc(); arc2 != null; arc2 = arc2.nextOutArc()) {
					int dst = arc2.target().index();
					minL = Math.min(minL, offs[dst]);
					minR = Math.min(minR, offs2[dst]);
				}
				shift = -(minL + minR);
			}
			for (TreeCursor tc = graph.nodeCursor(); tc.ok(); tc.next()) {
				Node2 n = tc.node();
				int rep1 = repOf[n.index()].index();
				if (c2Node == null || !isAnchored(ctx, n, false)) {
					// The sum of the two solutions is divided by 5040, which averages them and
					// converts back from units of 1/2520. With c2Node present, anchored nodes keep
					// their x.
					graph.setCenterCoords(n, (offs[rep1] + offs2[rep1] + shift) * 0.0001984126984126984, graph.getCenterY(n));
				}
			}
			// From here on, needLeft and needRight hold each span's left and right x instead of
			// insets. The first span starts at the source's x minus its original left inset, each
			// divider ends one span and starts the next, and the last span ends at the sink's x
			// plus its right inset.
			if (spanNodes != null) {
				needLeft[0] = (offs[srcNode.index()] + offs2[srcNode.index()] + shift) * 0.0001984126984126984 - needLeft[0];
				for (int j = 0; j < spanNodes.length; j++) {
					int nd = spanNodes[j].index();
					needRight[j] = (offs[nd] + offs2[nd] + shift) * 0.0001984126984126984;
					if (j > 0) {
						needLeft[j] = needRight[j - 1];
					}
				}
				if (spanNodes.length > 0) {
					needLeft[spanNodes.length] = needRight[spanNodes.length - 1];
				}
				needRight[spanNodes.length] += (offs[dstNode.index()] + offs2[dstNode.index()] + shift) * 0.0001984126984126984;
			}
		} else {
			// Single solve: offsets are in units of 1/2520 and are shifted so that c2Node, or else
			// the leftmost successor of the source, sits at x 0.
			int[] offs = new int[g.nodeCount()];
			JpegImageExporter.computeLayout(g, GraphTraverser.forIntArray(offs), weightMap, lengthMap);
			int shift;
			// The corrections only run when c2Node exists, and they run before x values are
			// written.
			if (c2Node != null) {
				shift = -offs[c2Node.index()];
				applyOffsets(graph, chains, ctx, shift, offs, repOf);
			} else {
				int minL = Integer.MAX_VALUE;
				for (Arc arc = srcNode.firstOutArc(); arc != null; arc = arc.nextOutArc()) {
					minL = Math.min(minL, offs[arc.target().index()]);
				}
				shift = -minL;
			}
			for (TreeCursor tc = graph.nodeCursor(); tc.ok(); tc.next()) {
				Node2 n = tc.node();
				if (c2Node == null || !isAnchored(ctx, n, false)) {
					// Dividing by 2520 turns the shifted offset of the node's representative back
					// into an x coordinate. For example, an offset of 5040 gives x 2.0.
					graph.setCenterCoords(n, (shift + offs[repOf[n.index()].index()]) * 0.0003968253968253968, graph.getCenterY(n));
				}
			}
			// Span bounds are derived as in the aggressive branch, from single-solution offsets.
			if (spanNodes != null) {
				needLeft[0] = (offs[srcNode.index()] + shift) * 0.0003968253968253968 - needLeft[0];
				for (int j = 0; j < spanNodes.length; j++) {
					needRight[j] = (offs[spanNodes[j].index()] + shift) * 0.0003968253968253968;
					if (j > 0) {
						needLeft[j] = needRight[j - 1];
					}
				}
				if (spanNodes.length > 0) {
					needLeft[spanNodes.length] = needRight[spanNodes.length - 1];
				}
				needRight[spanNodes.length] += (offs[dstNode.index()] + shift) * 0.0003968253968253968;
			}
		}

		// Every member node writes the same start and width to its span, so repeated writes agree.
		if (spanNodes != null) {
			for (int ci = 0; ci < chains.size(); ci++) {
				int rank = 0;
				for (ListCell li = chains.get(ci).getNodes().firstCell(); li != null; li = li.next()) {
					Node2 n = (Node2) li.value();
					pos[n.index()] = rank++;
					Span trunk = nodeStates.contextOf(n).getTheme();
					if (trunk != null) {
						int key = trunk.getIndex();
						trunk.setStart(needLeft[key]);
						trunk.setWidth(needRight[key] - needLeft[key]);
					}
				}
			}
		}

		// Clearing these fields ends the period in which pairPenalty may be called.
		nodeStates = null;
		costModel = null;
	}

	/**
	 * Corrects the solved offsets so that anchored nodes keep their x coordinate,
	 * spreading each correction over the nodes between them.
	 */
	private void applyOffsets(LayoutGraph graph, ChainList chains, LayoutContext ctx, int shift, int[] offs, Node2[] repOf) {
		// The corrections are skipped entirely when cross penalties are off.
		if (!crossPenaltyEnabled) {
			return;
		}
		for (int ci = 0; ci < chains.size(); ci++) {
			ChainRun run = chains.get(ci);
			ListCell runStart = null;
			int prevGap = 0;
			for (ListCell li = run.getNodes().firstCell(); li != null; li = li.next()) {
				Node2 n = (Node2) li.value();
				if (isAnchored(ctx, n, false)) {
					// gap is the target position (the current x in units of 1/2520, rounded) minus
					// the solved position after the shift.
					int gap = (int) Math.rint(graph.getCenterX(n) * 2520.0) - (shift + offs[repOf[n.index()].index()]);
					// Nothing moves while both this gap and the previous one are zero. The
					// anchored node itself then moves by gap, so it lands on its target.
					if (gap != 0 || prevGap != 0) {
						if (runStart == null) {
							// Before the first anchor, the preceding nodes only follow a leftward
							// correction.
							if (gap < 0) {
								for (ListCell lc = run.getNodes().firstCell(); lc != li; lc = lc.next()) {
									offs[repOf[((Node2) lc.value()).index()].index()] += gap;
								}
							}
						} else {
							// ngap compares this correction with the previous anchor's correction.
							// If it is smaller, the nodes between the two anchors are re-spread in
							// proportion between the old and new positions of the pair.
							int ngap = gap - prevGap;
							if (ngap < 0) {
								// runStart's offset already includes prevGap, so subtracting it
								// recovers that anchor's solved position.
								int leftA = offs[repOf[((Node2) runStart.value()).index()].index()] - prevGap;
								int leftB = offs[repOf[n.index()].index()];
								for (ListCell lc = runStart.next(); lc != li; lc = lc.next()) {
									Node2 nn = (Node2) lc.value();
									// For example, leftA 0, prevGap 100, leftB 1000, gap 50 and an
									// interior node at 500 give frac 0.5, and the node moves to
									// 100 + 0.5 × (1050 - 100) = 575.
									double frac = (double) (offs[repOf[nn.index()].index()] - leftA) / (leftB - leftA);
									offs[repOf[nn.index()].index()] = leftA + prevGap + (int) Math.rint(frac * (leftB + gap - (leftA + prevGap)));
								}
							} else if (prevGap > 0) {
								// When the correction grows and the previous one is positive, the
								// interior nodes shift by the previous correction plus half the
								// increase. For example, prevGap 100 and gap 300 give a shift of
								// 200.
								int spread = prevGap + ngap / 2;
								for (ListCell lc = runStart.next(); lc != li; lc = lc.next()) {
									offs[repOf[((Node2) lc.value()).index()].index()] += spread;
								}
							}
						}
						offs[repOf[n.index()].index()] += gap;
					}
					prevGap = gap;
					runStart = li;
				}
			}
			// Nodes after the last anchor follow its correction only when that correction moves
			// them right.
			if (prevGap > 0 && runStart != null) {
				for (ListCell lc = runStart.next(); lc != null; lc = lc.next()) {
					offs[repOf[((Node2) lc.value()).index()].index()] += prevGap;
				}
			}
		}
	}

	/**
	 * weightLow becomes the arc length and weightHigh, rounded to the nearest integer, becomes its
	 * weight.
	 */
	private final void connect(Node2 from, Node2 to, double weightLow, double weightHigh, Graph g, ValueAccessor weightMap, ValueAccessor lengthMap) {
		addWeightedEdge(from, to, weightLow, (int) Math.rint(weightHigh), g, weightMap, lengthMap);
	}

	// lengths are stored as integers in units of 1/2520
	private static Arc addWeightedEdge(Node2 from, Node2 to, double weightF, int capacity, Graph g, ValueAccessor weightMap, ValueAccessor lengthMap) {
		Arc arcA = g.createEdge(from, to);
		weightMap.setIntValue(arcA, capacity);
		// The length is rounded up, so even a tiny distance needs at least one unit. For example,
		// 0.5 gives 1260 and 0.0001 gives 1.
		lengthMap.setIntValue(arcA, (int) Math.ceil(weightF * 2520.0));
		return arcA;
	}

	private double pairPenalty(LayoutGraph graph, ChainRun run, Node2 from, Node2 to) {
		// no extra distance between two anchored nodes
		if (crossPenaltyEnabled && from != null && to != null && isAnchored(nodeStates, from, false) && isAnchored(nodeStates, to, false)) {
			return 0.0;
		}
		// A negative result from the cost model counts as no penalty, as does a missing model.
		// from or to may be null at the chain ends.
		if (costModel != null) {
			double pen = costModel.measure(graph, run, nodeStates, from, to);
			if (pen >= 0.0) {
				return pen;
			}
		}
		return 0.0;
	}
}
