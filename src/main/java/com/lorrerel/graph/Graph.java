/*
 * Read interface over a graph of Vertex and Edge2 elements: attributes, vertex membership, edge
 * ends, neighbour and edge iterables and degrees, plus setListener, which takes an ElementFactory,
 * and getGraphInfo, which returns one and which GraphElement.toElement calls to add extra XML.
 */
package com.lorrerel.graph;

import javax.swing.undo.UndoableEdit;

public interface Graph {
	public Object getAttribute(String pName);

	public Object getElementAttribute(GraphElement element, String pName);

	public void setElementAttribute(GraphElement element, String pName,
			Object pValue, UndoableEdit edit);

	public Vertex getRoot();

	public boolean hasVertex(Vertex pVertex);

	public Vertex getCollapsedAncestor(Vertex pVertex);

	public boolean isHidden(Vertex pVertex);

	public Edge2 getFirstInEdge(Vertex pVertex);

	public Vertex getPredecessor(Vertex pVertex);

	public Vertex getSource(Edge2 pEdge);

	public Vertex getTarget(Edge2 pEdge);

	public Iterable getVertices();

	public Iterable getOutEdges(Vertex pVertex);

	public Iterable getInEdges(Vertex pVertex);

	/**
	 * The out-edges and then the in-edges of pVertex, as Edge2 objects.
	 */
	public default Iterable edgesOf(Vertex pVertex) {
		// A new list is filled on each call, so later graph changes leave the result as it was; an
		// edge found in both the out- and the in-iterable appears twice.
		java.util.List edges = new java.util.ArrayList();
		for (Object edge : getOutEdges(pVertex)) edges.add(edge);
		for (Object edge : getInEdges(pVertex)) edges.add(edge);
		return edges;
	}

	public Iterable getSuccessors(Vertex pVertex);

	public Iterable getPredecessors(Vertex pVertex);

	public Iterable getChildren(Vertex pVertex) throws InvalidGraphException;

	public int getInDegree(Vertex pVertex);

	public int getOutDegree(Vertex pVertex);

	public void setListener(ElementFactory pFactory);

	public ElementFactory getGraphInfo();
}
