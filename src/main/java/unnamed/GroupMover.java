package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes the nodes whose key differs from a chosen group out of the graph
 * and puts them back later.
 */
public final class GroupMover {
	/**
	 * Indexes nodes by key once, then removes all but one group and can put everything back.
	 */
	private Graph graph;
	private boolean deferred = true;
	private List pendingEdges;
	private List pendingNodes;
	private Map groups;
	private ValueReader keyFunction;
	public GroupMover(Graph g, ValueReader prop) {
		graph = g;
		// Capacities are sizing hints only; a list still grows past them.
		pendingEdges = new ArrayList(g.nodeCount());
		pendingNodes = new ArrayList(g.arcCount());
		indexGroups(prop);
	}
	private void indexGroups(ValueReader prop) {
		groups = new HashMap();
		keyFunction = prop;
		for (TreeCursor i = graph.nodeCursor(); i.hasMore(); i.advance()) {
			Node2 n = i.tree();
			Object k = prop.getValue(n);
			// A null key maps to NULL_KEY, since null cannot be told apart from a missing entry.
			GroupBucket b = (GroupBucket)groups.get(k == null
					? NULL_KEY
					: k);
			if (b == null) {
				b = new GroupBucket();
				groups.put(k == null ? NULL_KEY : k, b);
			}
			b.nodes.add(n);
			// Head arcs are only sorted as external here; internal arcs are listed once, from the
			// tail side, so none is counted twice.
			for (Arc j = n.firstInArc(); j != null; j = j.getNextHead()) {
				Object kj = prop.getValue(j.getTail());
				// Equal keys compare by reference first, so two nulls match.
				if (kj == k || (kj != null && kj.equals(k))) {
					continue;
				}
				b.externalEdges.add(j);
			}
			for (Arc j = n.firstOutArc(); j != null; j = j.getNextTail()) {
				Object kj = prop.getValue(j.getHead());
				if (kj == k || (kj != null && kj.equals(k))) {
					b.internalEdges.add(j);
					continue;
				}
				b.externalEdges.add(j);
			}
		}
	}
	public final void moveGroup(Object k) {
		for (TreeCursor i = graph.nodeCursor(); i.hasMore(); i.advance()) {
			Node2 n = i.tree();
			Object kn = keyFunction.getValue(n);
			if (kn == k || (k != null && k.equals(kn))) {
				continue;
			}
			if (graph.contains(n)) {
				// The next arc is read before the current one is removed, since removal unlinks it
				// from the chain.
				for (Arc j = n.firstInArc(), jk = j; jk != null; j = jk) {
					jk = j.getNextHead();
					// Every removed arc and node is recorded so undoMoves can restore it.
					pendingEdges.add(j);
					if (deferred) {
						graph.removeArc(j);
					} else {
						graph.removeArc(j);
					}
				}
				for (Arc j = n.firstOutArc(), jk = j; jk != null; j = jk) {
					jk = j.getNextTail();
					pendingEdges.add(j);
					if (deferred) {
						graph.removeArc(j);
					} else {
						graph.removeArc(j);
					}
				}
				pendingNodes.add(n);
				if (deferred) {
					graph.removeNode(n);
				} else {
					graph.removeNode(n);
				}
			}
		}
		// A key with no group returns after the removal pass.
		GroupBucket b = (GroupBucket)groups.get(k == null ? NULL_KEY : k);
		if (b == null) {
			return;
		}
		// Nodes are restored before edges, so an edge never points at a node outside the graph.
		for (int i = b.nodes.size()-1; i >= 0; --i) {
			Node2 n = (Node2)b.nodes.get(i);
			if (graph.contains(n)) {
				continue;
			}
			updateNode(n);
		}
		for (int i = b.internalEdges.size()-1; i >= 0; --i) {
			Arc j = (Arc)b.internalEdges.get(i);
			if (graph.containsEdge(j)) {
				continue;
			}
			updateEdge(j);
		}
	}
	/**
	 * Restores in reverse of removal, nodes first, then clears both lists so a second call does
	 * nothing.
	 */
	public final void undoMoves() {
		for (int i = pendingNodes.size()-1; i >= 0; --i) {
			Node2 n = (Node2)pendingNodes.get(i);
			if (graph.contains(n)) {
				continue;
			}
			updateNode(n);
		}
		pendingNodes.clear();
		for (int i = pendingEdges.size()-1; i >= 0; --i) {
			Arc j = (Arc)pendingEdges.get(i);
			if (graph.containsEdge(j)) {
				continue;
			}
			updateEdge(j);
		}
		pendingEdges.clear();
	}
	/**
	 * Restores a removed edge.
	 */
	private void updateEdge(Arc j) {
		if (deferred) {
			graph.reinsertArc(j);
		} else {
			graph.addEdge(j);
		}
	}
	/**
	 * Restores a removed node.
	 */
	private void updateNode(Node2 n) {
		if (deferred) {
			graph.reinsertNode(n);
		} else {
			graph.addNode(n);
		}
	}
	/**
	 * Stands for null in the groups map.
	 */
	private static final Object NULL_KEY = new Object();
}
