/*
 * Forwards each Graph method to a wrapped Graph and supplies static algorithms that use any Graph
 * only through its interface. One recursive walk colours vertices GRAY on entry and BLACK on exit
 * in a shared ColorMap and calls GraphVisitor hooks along the way. Topological sort,
 * common-ancestor search and reachability each plug a different visitor into it. The searches stop
 * early by letting the visitor throw, and they read their answer in the catch.
 */
package com.lorrerel.graph;

import java.util.LinkedList;
import java.util.Set;

import javax.swing.undo.UndoableEdit;

public class DelegatingGraph implements Graph {
	/**
	 * Set only by the package-private constructor; the public no-arg one leaves it null.
	 */
	private Graph delegate;

	DelegatingGraph(Graph delegate) {
		this.delegate = delegate;
	}

	@Override
	public final Object getAttribute(String key) {
		return delegate.getAttribute(key);
	}

	@Override
	public final Object getElementAttribute(GraphElement element, String key) {
		return delegate.getElementAttribute(element, key);
	}

	@Override
	public final void setElementAttribute(GraphElement element, String key, Object value, UndoableEdit undoEdit) {
		delegate.setElementAttribute(element, key, value, undoEdit);
	}

	@Override
	public final Vertex getRoot() {
		return delegate.getRoot();
	}

	@Override
	public final boolean hasVertex(Vertex vertex) {
		return delegate.hasVertex(vertex);
	}

	@Override
	public final Vertex getCollapsedAncestor(Vertex vertex) {
		return delegate.getCollapsedAncestor(vertex);
	}

	@Override
	public final boolean isHidden(Vertex vertex) {
		return delegate.isHidden(vertex);
	}

	/**
	 * Left non-final, like the other edge, neighbour and degree queries, so a subclass can change
	 * them while the final methods always forward.
	 */
	@Override
	public Edge2 getFirstInEdge(Vertex vertex) {
		return delegate.getFirstInEdge(vertex);
	}

	@Override
	public final Vertex getPredecessor(Vertex vertex) {
		return delegate.getPredecessor(vertex);
	}

	@Override
	public final Vertex getSource(Edge2 edge) {
		return delegate.getSource(edge);
	}

	@Override
	public final Vertex getTarget(Edge2 edge) {
		return delegate.getTarget(edge);
	}

	@Override
	public final Iterable getVertices() {
		return delegate.getVertices();
	}

	@Override
	public Iterable getOutEdges(Vertex vertex) {
		return delegate.getOutEdges(vertex);
	}

	@Override
	public Iterable getInEdges(Vertex vertex) {
		return delegate.getInEdges(vertex);
	}

	@Override
	public Iterable getSuccessors(Vertex vertex) {
		return delegate.getSuccessors(vertex);
	}

	@Override
	public Iterable getPredecessors(Vertex vertex) {
		return delegate.getPredecessors(vertex);
	}

	@Override
	public final Iterable getChildren(Vertex vertex) throws InvalidGraphException {
		return delegate.getChildren(vertex);
	}

	@Override
	public int getInDegree(Vertex vertex) {
		return delegate.getInDegree(vertex);
	}

	@Override
	public int getOutDegree(Vertex vertex) {
		return delegate.getOutDegree(vertex);
	}

	@Override
	public final void setListener(ElementFactory listener) {
		delegate.setListener(listener);
	}

	@Override
	public final ElementFactory getGraphInfo() {
		return delegate.getGraphInfo();
	}

	public static void depthFirstVisit(Graph graph, Vertex vertex, GraphVisitor visitor) {
		depthFirstVisitWithState(graph, vertex, visitor, new ColorMap());
	}

	/**
	 * Each out-edge gets visitEdge even when its target is already GRAY or BLACK, and
	 * visitEdgeWithGraph fires just before descending. Meeting a GRAY vertex again means a cycle,
	 * and that edge is not followed. visitVertexOnly runs after all descendants, in post-order.
	 */
	public static void depthFirstVisitWithState(Graph graph, Vertex vertex, GraphVisitor visitor, ColorMap state) {
		state.setColor(vertex, VisitColor.GRAY);
		visitor.onVisit(vertex, graph);
		for (Edge2 edge : (Iterable<Edge2>) graph.getOutEdges(vertex)) {
			visitor.visitEdge(edge);
			Vertex target = graph.getTarget(edge);
			// only unvisited vertices are descended into
			if (state.getColor(target) == VisitColor.WHITE) {
				visitor.visitEdgeWithGraph(edge, graph);
				depthFirstVisitWithState(graph, target, visitor, state);
			}
		}
		state.setColor(vertex, VisitColor.BLACK);
		visitor.visitVertexOnly(vertex);
	}

	/**
	 * Same pattern run backwards: in-edges are followed to their sources, reaching the still-WHITE
	 * vertices that lead into the start.
	 */
	public static void breadthFirstVisitWithState(Graph graph, Vertex vertex, GraphVisitor visitor, ColorMap state) {
		state.setColor(vertex, VisitColor.GRAY);
		visitor.onVisit(vertex, graph);
		for (Edge2 edge : (Iterable<Edge2>) graph.getInEdges(vertex)) {
			visitor.visitEdge(edge);
			Vertex source = graph.getSource(edge);
			if (state.getColor(source) == VisitColor.WHITE) {
				visitor.visitEdgeWithGraph(edge, graph);
				breadthFirstVisitWithState(graph, source, visitor, state);
			}
		}
		state.setColor(vertex, VisitColor.BLACK);
		visitor.visitVertexOnly(vertex);
	}

	public static LinkedList topologicalSort(Graph graph) {
		VertexList vertexList = new VertexList();
		ColorMap state = new ColorMap();
		// A walk starts only from vertices still WHITE after earlier walks, and one ColorMap is
		// shared, so each vertex is entered once even across disconnected parts.
		for (Vertex vertex : (Iterable<Vertex>) graph.getVertices()) {
			if (state.getColor(vertex) == VisitColor.WHITE) {
				DelegatingGraph.depthFirstVisitWithState(graph, vertex, vertexList, state);
			}
		}
		return vertexList.getVertices();
	}

	public static Vertex findCommonAncestor(Graph graph, Vertex root, Set targets) {
		Vertex commonAncestor = null;
		if (root == null) {
			root = graph.getRoot();
		}
		if (root == null) {
			throw new IllegalArgumentException("Root must be provided as an argument or by the graph.");
		}
		int target_count = targets.size();
		if (target_count <= 0) {
			throw new IllegalArgumentException("Must provide at least one targets.");
		}
		// One target returns the graph's predecessor of it directly, with no walk from root.
		if (target_count == 1) {
			Vertex target = (Vertex) (targets.iterator().next());
			return graph.getPredecessor(target);
		}
		// The visitor delivers its answer by throwing ResultException; a walk that ends normally
		// leaves the result null.
		DominatorVisitor dominatorVisitor = new DominatorVisitor(root, targets);
		try {
			DelegatingGraph.depthFirstVisit(graph, root, dominatorVisitor);
		} catch (ResultException e) {
			commonAncestor = (Vertex) e.getValue();
		}
		return commonAncestor;
	}

	/**
	 * True when checkNotReachable throws, that is, when a turns up on a walk from b.
	 */
	public static boolean isReachable(Graph graph, GraphElement a, GraphElement b) {
		try {
			DelegatingGraph.checkNotReachable(graph, a, b);
			return false;
		} catch (CycleDetectedException logicException) {
			return true;
		}
	}

	/**
	 * Walks forward from b, or from b's target if b is an edge, and throws on meeting a. A vertex
	 * a is matched on entry; anything else is compared against each edge seen. With edges x->y->z,
	 * (g, z, x) throws because the walk from x enters z, while (g, x, z) returns normally because
	 * the walk from z never reaches x.
	 */
	public static void checkNotReachable(Graph graph, GraphElement a, GraphElement b) throws CycleDetectedException {
		if (a == b) {
			throw new CycleDetectedException();
		}
		if (b instanceof Edge2) {
			b = graph.getTarget((Edge2) b);
		}
		try {
			if (a instanceof Vertex) {
				DelegatingGraph.depthFirstVisit(graph, (Vertex) b, new VertexTargetVisitor(a));
			} else {
				DelegatingGraph.depthFirstVisit(graph, (Vertex) b, new EdgeTargetVisitor(a));
			}
		} catch (GraphRuntimeException e) {
			throw new CycleDetectedException();
		}
	}

	/**
	 * An out-edge of vertex a that is b, or that ends at b, makes them adjacent. An edge a is
	 * adjacent only to its own target. Any other pairing, such as two edges, gives false.
	 */
	public static boolean isAdjacent(Graph graph, GraphElement a, GraphElement b) {
		boolean isAdjacent = false;
		if (a instanceof Vertex) {
			Vertex va = (Vertex) a;
			for (Edge2 edge : (Iterable<Edge2>) graph.getOutEdges(va)) {
				if (edge == b) {
					return true;
				}
				Vertex target = graph.getTarget(edge);
				if (target == b) {
					return true;
				}
			}
		} else if (a instanceof Edge2 && b instanceof Vertex) {
			Edge2 ea = (Edge2) a;
			Vertex vb = (Vertex) b;
			isAdjacent = graph.getTarget(ea) == vb;
		}
		return isAdjacent;
	}

	public static void checkNotAdjacent(Graph graph, GraphElement a, GraphElement b) throws UnreachableException {
		if (DelegatingGraph.isAdjacent(graph, a, b)) {
			throw new UnreachableException();
		}
	}

	public DelegatingGraph() {
	}
}
