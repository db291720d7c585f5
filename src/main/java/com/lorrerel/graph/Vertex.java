/*
 * Vertex that keeps its incident edges in two ElementLists, one for out-edges and one for
 * in-edges, created on first use and set back to null whenever they empty; the degree, iteration
 * and lookup methods treat null as empty. Edge2's link, unlink and reverse move edges between
 * these lists. For XML, toElement records each list's order when it holds more than one edge, and
 * readOrder applies such an order once the edges are back in the lists.
 */
package com.lorrerel.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrerel.TextUtil;
import unnamed.XmlUtils;

public final class Vertex extends GraphElement {
	/**
	 * Null until the first edge is added and reset to null when the last is removed, so an empty
	 * list is never kept.
	 */
	private ElementList outEdges = null;
	private ElementList inEdges = null;
	boolean visited = false;
	boolean marked = false;
	private Vertex parent = null;

	protected Vertex(Graph pGraph, ElementId pId) {
		super(pGraph, pId);
	}

	protected final void addOutEdge(Edge2 pOutEdge2) {
		if (outEdges == null) {
			outEdges = new ElementList();
		}
		outEdges.add(pOutEdge2);
	}

	protected final void insertOutEdge(int pIndex, Edge2 pOutEdge2) {
		if (outEdges == null) {
			outEdges = new ElementList();
		}
		outEdges.insert(pIndex, pOutEdge2);
	}

	protected final void addInEdge(Edge2 pInEdge2) {
		if (inEdges == null) {
			inEdges = new ElementList();
		}
		inEdges.add(pInEdge2);
	}

	protected final void insertInEdge(int pIndex, Edge2 pInEdge2) {
		if (inEdges == null) {
			inEdges = new ElementList();
		}
		inEdges.insert(pIndex, pInEdge2);
	}

	/**
	 * Returns the removed edge's former position, or -1 when the list is null or holds no edge
	 * with that id.
	 */
	protected final int removeOutEdge(Edge2 pEdge) {
		int result = -1;
		if (outEdges != null) {
			result = outEdges.remove(pEdge);
			if (outEdges.size() == 0) {
				outEdges = null;
			}
		}
		return result;
	}

	protected final int removeInEdge(Edge2 pEdge) {
		int result = -1;
		if (inEdges != null) {
			result = inEdges.remove(pEdge);
			if (inEdges.size() == 0) {
				inEdges = null;
			}
		}
		return result;
	}

	/**
	 * Returns the vertex's own list rather than a copy, or an empty list when there are no
	 * out-edges.
	 */
	final Iterable getOutEdges() {
		if (outEdges != null) {
			return outEdges;
		} else {
			return Collections.emptyList();
		}
	}

	final Iterable getInEdges() {
		if (inEdges != null) {
			return inEdges;
		} else {
			return Collections.emptyList();
		}
	}

	protected final int outDegree() {
		return (outEdges != null) ? outEdges.size() : 0;
	}

	protected final int inDegree() {
		return (inEdges != null) ? inEdges.size() : 0;
	}

	/**
	 * Searches only the in-edges; Edge2 relies on this to tell orientation, since a forward edge
	 * sits among its source's in-edges.
	 */
	protected final Edge2 getEdge(ElementId pId) {
		return (inEdges != null) ? (Edge2) inEdges.get(pId) : null;
	}

	final Vertex getParent() {
		return parent;
	}

	final void setParent(Vertex pVertex) {
		parent = pVertex;
	}

	@Override
	public final String describe(Map pMap) {
		return "[Vertex " + super.describe(pMap) + "]";
	}

	@Override
	public final String toString() {
		return describe(getAttributes().getValues());
	}

	@Override
	protected final String getElementName() {
		return "vertex";
	}

	/**
	 * Must run after the edges are in the lists, because it only reorders edges already present,
	 * looked up by id.
	 */
	public final void readOrder(Element pElement) {
		outEdges = readEdgeOrder(pElement, outEdges,
				"outEdgeOrder");
		inEdges = readEdgeOrder(pElement, inEdges,
				"inEdgeOrder");
	}

	private static ElementList readEdgeOrder(Element pElement,
			ElementList pEdges, String pAttributeName) {
		String edgeOrder = XmlUtils.getAttribute(pElement,
				pAttributeName);
		ElementList result = pEdges;
		// Reorders only when the attribute names two or more ids, matching toElement, which writes
		// it only above degree one; for example, a list [e3, e5] with order 5 3 becomes [e5, e3].
		// Every named id must already be in the list, and edges not named are left out of the
		// result.
		if (edgeOrder.length() > 0) {
			ElementId[] orderedIds = parseIds(edgeOrder);
			if (orderedIds.length > 1) {
				ElementList oldEdges = pEdges;
				ElementList newEdges = new ElementList();
				for (ElementId orderedId : orderedIds) {
					Edge2 inEdge = (Edge2) oldEdges.get(orderedId);
					newEdges.add(inEdge);
				}
				result = newEdges;
			}
		}
		return result;
	}

	@Override
	public final Element toElement(Document pDocument, boolean pDeep) {
		Element result = super.toElement(pDocument, pDeep);

		if (outDegree() > 1) {
			List outEdgeIds = new ArrayList();
			for (Iterator i = getOutEdges().iterator(); i.hasNext();) {
				Edge2 edge = (Edge2) i.next();
				outEdgeIds.add(edge.getId().getValue());
			}
			// Ids are joined with single spaces, so out-edges with ids 3 and 5 give 3 5, the form
			// readEdgeOrder parses back.
			XmlUtils.setAttribute(result,
					"outEdgeOrder",
					TextUtil.join(" ", outEdgeIds));
		}

		if (inDegree() > 1) {
			List inEdgeIds = new ArrayList();
			for (Iterator i = getInEdges().iterator(); i.hasNext();) {
				Edge2 edge = (Edge2) i.next();
				inEdgeIds.add(edge.getId().getValue());
			}
			XmlUtils.setAttribute(result,
					"inEdgeOrder",
					TextUtil.join(" ", inEdgeIds));
		}

		return result;
	}

	public Vertex(Graph pGraph, Element pElement) {
		super(pGraph, pElement);
	}
}
