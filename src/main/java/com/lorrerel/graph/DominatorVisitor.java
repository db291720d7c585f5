package com.lorrerel.graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Finds the nearest common predecessor of a set of vertices; the result is
// thrown in a ResultException once every vertex of the set has been visited

public final class DominatorVisitor extends GraphVisitor {
	/**
	 * Depth from the root, filled in as each edge is visited; a vertex reached before its source
	 * has a depth would fail the unboxing below.
	 */
	private Map depth;
	private Vertex root;
	private Set allowed;
	private List path;

	public DominatorVisitor(Vertex pRoot, Set pAllowed) {
		super(null);
		root = pRoot;
		// Copied so that removing visited vertices leaves the caller's set unchanged.
		allowed = new HashSet(pAllowed);
		depth = new HashMap();
	}

	@Override
	public final void onVisit(Vertex pVertex, Graph pGraph) {
		if (pVertex == root) {
			depth.put(root, Integer.valueOf(0));
		} else if (allowed.contains(pVertex)) {
			if (path == null) {
				// We just came to the first vertex in our set
				path = new LinkedList();
				Vertex current = pVertex;
				// Walks from the first found vertex up to the root, so path starts at its nearest
				// predecessor.
				while ((current = pGraph.getPredecessor(current)) != null) {
					path.add(current);
				}
			} else {
				// We just came to another vertex in our set
				// Trim the path down to the depth just above this vertex
				int pathDepth = ((Integer) depth.get(path.get(0))).intValue();
				// Drops path entries deeper than this vertex's parent, so the head cannot sit
				// below it.
				int targetDepth = ((Integer) depth.get(pVertex)).intValue() - 1;
				for (; pathDepth > targetDepth; pathDepth--) {
					path.remove(0);
				}
				Vertex last = pGraph.getPredecessor(pVertex);
				Vertex next;
				// Climbs from the parent and the path head together until they meet; the meeting
				// point is the common predecessor.
				while ((next = (Vertex) path.get(0)) != last) {
					Vertex nextLast = pGraph.getPredecessor(last);
					// The path head is dropped only when the climb has passed above its depth.
					if (((Integer) depth.get(nextLast)).intValue() < ((Integer) depth.get(next)).intValue()) {
						path.remove(0);
					}
					last = nextLast;
				}
			}

			allowed.remove(pVertex);
			// Throwing ends the traversal early; an empty starting set never reaches this, so
			// nothing is thrown.
			if (allowed.isEmpty()) {
				throw new ResultException(path.get(0));
			}
		}
	}

	@Override
	public final void visitEdgeWithGraph(Edge2 pEdge, Graph pGraph) {
		Vertex sourceVertex = pGraph.getSource(pEdge);
		Vertex targetVertex = pGraph.getTarget(pEdge);
		// Depth of the target is the source's depth plus one, e.g. root 0, then child 1.
		depth.put(targetVertex, Integer.valueOf(((Integer) depth.get(sourceVertex)).intValue() + 1));
	}
}
