/*
 * Directed edge that records its source and target vertices, sits in their edge lists and has a
 * marked flag for walks. Its orientation is read from where it is stored: it is forward when the
 * source holds it among its in-edges and the target holds it among its out-edges, as link(true)
 * arranges. reverse, unlink and link keep those lists and the two end fields in step, and
 * toElement adds the end ids to GraphElement's output.
 */
package com.lorrerel.graph;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.XmlUtils;

// A directed edge in a Graph

public final class Edge2 extends GraphElement {
	private Vertex source;
	private Vertex target;
	/**
	 * A flag for graph walks; validation saves and restores it around its checks.
	 */
	private boolean marked;

	Edge2(Graph pGraph, ElementId pId) {
		super(pGraph, pId);
	}

	protected final Vertex getSource() {
		return source;
	}

	protected final void setSource(Vertex pVertex) {
		source = pVertex;
	}

	protected final Vertex getTarget() {
		return target;
	}

	protected final void setTarget(Vertex pVertex) {
		target = pVertex;
	}

	public final boolean isMarked() {
		return marked;
	}

	public final void setMarked(boolean pMarked) {
		marked = pMarked;
	}

	@Override
	public final String describe(Map pMap) {
		return "(Edge " + super.describe(pMap) + ")";
	}

	@Override
	public final String toString() {
		return describe(getAttributes().getValues());
	}

	@Override
	protected final String getElementName() {
		return "edge";
	}

	@Override
	public final Element toElement(Document pDocument, boolean pDeep) {
		Element result = super.toElement(pDocument, pDeep);
		// Both ends must be set before serializing, since their ids are read here.
		XmlUtils.setAttribute(result, "source", source.getId()
				.getValue());
		XmlUtils.setAttribute(result, "target", target.getId()
				.getValue());
		return result;
	}

	public Edge2(Graph pGraph, Element pElement) {
		super(pGraph, pElement);
	}

	public final void reverse() {
		// The edge moves between the two lists on each vertex before the ends are swapped, so a
		// forward edge stays forward: the new source is the old target, which now holds it among
		// its in-edges.
		boolean forward = (source.getEdge(this.getId()) == this);
		if (forward) {
			source.removeInEdge(this);
			source.addOutEdge(this);
			target.removeOutEdge(this);
			target.addInEdge(this);
		} else {
			source.removeOutEdge(this);
			source.addInEdge(this);
			target.removeInEdge(this);
			target.addOutEdge(this);
		}
		Vertex tmp = source;
		source = target;
		target = tmp;
	}

	public final boolean unlink() {
		boolean forward = (source.getEdge(this.getId()) == this);
		if (forward) {
			source.removeInEdge(this);
			target.removeOutEdge(this);
		} else {
			source.removeOutEdge(this);
			target.removeInEdge(this);
		}
		// The returned orientation can be passed to link to put the edge back into the same lists.
		return forward;
	}

	public final void link(boolean pFwd) {
		if (pFwd) {
			source.addInEdge(this);
			target.addOutEdge(this);
		} else {
			source.addOutEdge(this);
			target.addInEdge(this);
		}
	}
}
