/*
 * Groups the graph's nodes by the value a ValueReader gives each one, then isolates one group by
 * taking every other node and its arcs out of the graph and putting them back later. The
 * constructor builds the per-key buckets once. moveGroup removes the other groups and remembers
 * what it removed, then restores any missing members of the chosen group. undoMoves restores
 * everything remembered and empties both lists. Keys match by identity or equals, and a null key
 * maps to one sentinel.
 */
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
	private Graph graph;
	private boolean deferred = true;
	private List pendingEdges;
	private List pendingNodes;
	/**
	 * Key to GroupBucket, with null keys stored under NULL_KEY.
	 */
	private Map groups;
	private ValueReader keyFunction;
	public GroupMover(Graph g, ValueReader prop) {
		graph = g;
		pendingEdges = new ArrayList(g.nodeCount());
		pendingNodes = new ArrayList(g.arcCount());
		indexGroups(prop);
	}
	private void indexGroups(ValueReader prop) {
		groups = new HashMap();
		keyFunction = prop;
		for (TreeCursor i = graph.nodeCursor(); i.hasMore(); i.advance()) {
			Node2 n = i.tree();
			Object key = prop.getValue(n);
			GroupBucket bucket = (GroupBucket)groups.get(key == null
					? NULL_KEY
					: key);
			if (bucket == null) {
				bucket = new GroupBucket();
				groups.put(key == null ? NULL_KEY : key, bucket);
			}
			bucket.nodes.add(n);
			// An in-arc whose tail has the same key is skipped here because the tail's out-arc
			// loop records it as internal, so each internal arc is listed once, while crossing
			// arcs land in both end buckets.
			for (Arc arc = n.firstInArc(); arc != null; arc = arc.getNextHead()) {
				Object otherKey = prop.getValue(arc.getTail());
				if (otherKey == key || (otherKey != null && otherKey.equals(key))) {
					continue;
				}
				bucket.externalEdges.add(arc);
			}
			for (Arc arc = n.firstOutArc(); arc != null; arc = arc.getNextTail()) {
				Object otherKey = prop.getValue(arc.getHead());
				if (otherKey == key || (otherKey != null && otherKey.equals(key))) {
					bucket.internalEdges.add(arc);
					continue;
				}
				bucket.externalEdges.add(arc);
			}
		}
	}
	/**
	 * Takes out every node whose key differs from key, along with all its in and out arcs,
	 * recording each in the pending lists, then restores the chosen group's own nodes and internal
	 * arcs that are not in the graph.
	 */
	public final void moveGroup(Object key) {
		for (TreeCursor i = graph.nodeCursor(); i.hasMore(); i.advance()) {
			Node2 n = i.tree();
			Object nodeKey = keyFunction.getValue(n);
			if (nodeKey == key || (key != null && key.equals(nodeKey))) {
				continue;
			}
			if (graph.contains(n)) {
				// next is read before removeArc so the walk does not rely on the removed arc's
				// links; a null first arc skips the loop.
				for (Arc arc = n.firstInArc(), next = arc; next != null; arc = next) {
					next = arc.getNextHead();
					pendingEdges.add(arc);
					if (deferred) {
						graph.removeArc(arc);
					} else {
						graph.removeArc(arc);
					}
				}
				for (Arc arc = n.firstOutArc(), next = arc; next != null; arc = next) {
					next = arc.getNextTail();
					pendingEdges.add(arc);
					if (deferred) {
						graph.removeArc(arc);
					} else {
						graph.removeArc(arc);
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
		// A key that no node had finds no bucket, so only the removals happen.
		GroupBucket bucket = (GroupBucket)groups.get(key == null ? NULL_KEY : key);
		if (bucket == null) {
			return;
		}
		for (int i = bucket.nodes.size()-1; i >= 0; --i) {
			Node2 n = (Node2)bucket.nodes.get(i);
			if (graph.contains(n)) {
				continue;
			}
			updateNode(n);
		}
		for (int i = bucket.internalEdges.size()-1; i >= 0; --i) {
			Arc arc = (Arc)bucket.internalEdges.get(i);
			if (graph.containsEdge(arc)) {
				continue;
			}
			updateEdge(arc);
		}
	}
	/**
	 * Restores recorded nodes before recorded arcs, skips anything already present so nothing is
	 * inserted twice, and clears each list so a second call does nothing.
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
			Arc arc = (Arc)pendingEdges.get(i);
			if (graph.containsEdge(arc)) {
				continue;
			}
			updateEdge(arc);
		}
		pendingEdges.clear();
	}
	/**
	 * Restores a removed edge.
	 */
	private void updateEdge(Arc arc) {
		if (deferred) {
			graph.reinsertArc(arc);
		} else {
			graph.addEdge(arc);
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
	 * Sentinel that gives all null-keyed nodes one bucket distinct from every real key.
	 */
	private static final Object NULL_KEY = new Object();
}
