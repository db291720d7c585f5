/*
 * Wraps another graph and narrows its edges with a ValueMapper: edge iterables pass the delegate's
 * edges through MappingIterator with that filter, successors and predecessors take targets and
 * sources from those filtered edges, and degrees count only edges whose filter result is non-null.
 * getFirstInEdge uses the filtered in-degree to decide whether an in-edge exists, then takes the
 * first filtered in-edge.
 */
package com.lorrerel.graph;

import java.util.Iterator;

import com.lorrerel.IteratorIterable;
import com.lorrerel.MappingIterator;
import com.lorrerel.ValueMapper;

public final class FilteredGraph extends DelegatingGraph {
	private ValueMapper filter;

	public FilteredGraph(Graph pGraph, ValueMapper pFilter) {
		super(pGraph);
		filter = pFilter;
	}

	@Override
	public final Edge2 getFirstInEdge(Vertex pVertex) {
		Edge2 result = null;
		if (getInDegree(pVertex) > 0) {
			Iterable inEdges = getInEdges(pVertex);
			Iterator i = inEdges.iterator();
			result = (Edge2) i.next();
		}
		return result;
	}

	@Override
	public final Iterable getOutEdges(Vertex pVertex) {
		return new IteratorIterable(new MappingIterator(
				super.getOutEdges(pVertex), filter));
	}

	@Override
	public final Iterable getInEdges(Vertex pVertex) {
		return new IteratorIterable(new MappingIterator(
				super.getInEdges(pVertex), filter));
	}

	@Override
	public final Iterable getSuccessors(Vertex pVertex) {
		Iterable result = getOutEdges(pVertex);
		result = new IteratorIterable(new TargetIterator(result));
		return result;
	}

	@Override
	public final Iterable getPredecessors(Vertex pVertex) {
		Iterable result = getInEdges(pVertex);
		result = new IteratorIterable(new SourceIterator(result));
		return result;
	}

	@Override
	public final int getInDegree(Vertex pVertex) {
		// Starts from the delegate's count and walks the delegate's unfiltered in-edges,
		// subtracting one for each edge the filter maps to null; for example, 3 in-edges with one
		// mapped to null gives 2.
		int result = super.getInDegree(pVertex);
		Iterable inEdges = super.getInEdges(pVertex);
		for (Iterator i = inEdges.iterator(); i.hasNext();) {
			Edge2 inEdge = (Edge2) i.next();
			if (filter.apply(inEdge) == null) {
				result--;
			}
		}
		return result;
	}

	@Override
	public final int getOutDegree(Vertex pVertex) {
		int result = super.getOutDegree(pVertex);
		Iterable outEdges = super.getOutEdges(pVertex);
		for (Iterator i = outEdges.iterator(); i.hasNext();) {
			Edge2 outEdge = (Edge2) i.next();
			if (filter.apply(outEdge) == null) {
				result--;
			}
		}
		return result;
	}
}
