/*
 * Gives scripts a view of one graph vertex, held only as a document and element id. Every getter
 * looks up the vertex, its shape or its edges in the document again at call time. Edge lists come
 * back as new Edge wrappers inside Python lists.
 */
package com.lannetia.app.scripting.graph;

import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Vertex;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.FLDocument;
import com.lannetia.decisiongraph.DecisionGraph;

import java.util.HashSet;

import org.python.core.PyList;
import org.python.core.PyTuple;

public class VertexElem extends GraphElem {

	public VertexElem(FLDocument document, ElementId eid) {
		super(document, eid);
	}

	@Override
	public PyTuple getFrame() {
		// A vertex with no laid-out shape reports the shared zero rectangle instead of failing.
		AbstractShape shape = document.getDocumentLayout().getShape(eid);
		if (shape == null) return zeroRectPyTuple;
		return makePyTupleFromRect2(shape.getBaseRect());
	}

  public Group getParent() {
  	Vertex vertex = document.getVertexFor(eid);
  	Vertex parent = document.getGraph().parentOf(vertex);
  	// Null is returned both when the vertex has no parent and when the parent is not recorded as a
  	// group, so scripts only ever get a Group here.
  	if (parent == null) return null;
  	if (!document.hasGroup(parent.getId())) return null;
  	return new Group(document, parent.getId());
  }
  
  public void setParent(Group parent) {
  	// A null argument does nothing, so the vertex keeps its current parent.
  	if (parent != null) {
  		document.regroup(eid, parent.getEIDObj(), true);
  	}
  }
  
  @Override
  public boolean getCanHaveParent() {
  	return true;
  }
  
  @Override
  public boolean getHasParent() {
  	return document.hasParent(eid);
  }
  
  public boolean getHasInEdges() {
  	DecisionGraph graph = document.getGraph();
  	Vertex vertex = document.getVertexFor(eid);
  	document.isInScriptedOperate();
  	return graph.firstInEdge(vertex) != null;
  }
  
  public boolean getHasOutEdges() {
  	DecisionGraph graph = document.getGraph();
  	Vertex vertex = document.getVertexFor(eid);
  	document.isInScriptedOperate();
  	return graph.firstOutEdge(vertex) != null;
  }
  
  public PyList getInEdges() {
  	// The wrappers pass through a HashSet, so the list order is not the graph's edge order and can
  	// differ between calls.
  	HashSet<Edge> set = new HashSet<Edge>();
  	Vertex vertex = document.getVertexFor(eid);
  	Iterable<Edge2> edgeIterable = (Iterable<Edge2>) document.getGraph().inEdgesOf(vertex, document.isInScriptedOperate());
  	for (Edge2 edge : edgeIterable) {
  		set.add(new Edge(document, edge.getId()));
  	}
  	return new PyList(set);
  }
  
  public PyList getOutEdges() {
  	HashSet<Edge> set = new HashSet<Edge>();
  	Vertex vertex = document.getVertexFor(eid);
  	Iterable<Edge2> edgeIterable = (Iterable<Edge2>) document.getGraph().outEdgesOf(vertex, document.isInScriptedOperate());
  	for (Edge2 edge : edgeIterable) {
  		set.add(new Edge(document, edge.getId()));
  	}
  	return new PyList(set);
  }  
}
