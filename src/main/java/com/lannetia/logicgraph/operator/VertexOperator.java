/*
 * Gives vertex operators helpers that choose a vertex's in-edges or out-edges by the forward flag,
 * report whether any such edge exists, and walk those edges' input attribute values. Operators
 * call hasInputs first, then loop over iterate with a default for edges that lack the attribute.
 * The format methods render values with two decimals.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.IteratorIterable;
import com.lorrerel.ReadOnlyIterator;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Vertex;

import java.util.Iterator;

/**
 * Base for operators that combine values from a vertex's edges. The family's operators (forward
 * flag off) run in LogicGraph.runOperators' pass from causes to effects and read in-edges; the
 * others read out-edges. EdgeOperator follows the same rule from the edge's side.
 */
public abstract class VertexOperator extends Operator {

	public VertexOperator() {
		super();
	}

	public VertexOperator(String inputKey, String outputKey, boolean forward) {
		super(inputKey, outputKey, forward);
	}

	public VertexOperator(String inputKey, String outputKey, String controlKey, boolean forward) {
		super(inputKey, outputKey, controlKey, forward);
	}

	public VertexOperator(String[] inputKeys, String[] vertexOutputKeys, String[] edgeOutputKeys, String[] vertexControlKeys, String[] edgeControlKeys, boolean forward) {
		super(inputKeys, vertexOutputKeys, edgeOutputKeys, vertexControlKeys, edgeControlKeys, forward);
	}

	/**
	 * Wraps an Iter over out-edges when forward and in-edges otherwise, so the result works in a
	 * for-each loop; the attribute read is the one named by getInputKey.
	 */
	protected final Iterable iterate(Graph graph, GraphElement element, Object initialValue) {
		final Vertex v = (Vertex) element;
		Iterator iterator;
		String inputKey = getInputKey();
		if (isForward()) {
			iterator = new Iter(graph, graph.getOutEdges(v), inputKey, initialValue);
		} else {
			iterator = new Iter(graph, graph.getInEdges(v), inputKey, initialValue);
		}
		return new IteratorIterable(iterator);
	}

	/**
	 * Returns the raw edge collection for the same direction as iterate, without reading any
	 * attributes.
	 */
	protected final Iterable getInputs(Graph graph, GraphElement element) {
		Iterable iterable;
		final Vertex v = (Vertex) element;
		if (isForward()) {
			iterable = graph.getOutEdges(v);
		} else {
			iterable = graph.getInEdges(v);
		}
		return iterable;
	}
	protected final Object getAttributeValue(Graph graph, GraphElement element, Object initialValue) {
		Object value = graph.getElementAttribute(element, getInputKey());
		if (value == null) { value = null;
		}
		return value;
	}

	/**
	 * Checks the degree in the same direction as iterate, so a true result means the loop will see
	 * at least one edge; element must be a Vertex because of the cast.
	 */
	protected final boolean hasInputs(Graph graph, GraphElement element) {
		boolean result;
		final Vertex v = (Vertex) element;
		if (isForward()) {
			result = graph.getOutDegree(v) > 0;
		} else {
			result = graph.getInDegree(v) > 0;
		};
		return result;
	}

	/**
	 * Null gives null; otherwise String.format rounds to two decimals, so 1.234 becomes "1.23".
	 */
	public String formatDouble(Double value) {
		String result = null;
		if (value != null) {
			result = String.format("%.2f", value);
		}
		return result;
	}

	/**
	 * Uses the same format after coerceToDouble, so FuzzyBoolean values show as numbers.
	 */
	public String formatValue(Object value) {
		String result = null;
		if (value != null) {
			double d = FuzzyBoolean.coerceToDouble(value);
			result = String.format("%.2f", d);
		}
		return result;
	}

	/** Yields the attribute of each edge, or the default value where an edge has none. */
	@SuppressWarnings("rawtypes")
	static class Iter extends ReadOnlyIterator {

		private Graph graph;
		private Iterator iterator;
		private String attributeKey;
		private Object defaultValue;

		private Iter(Graph graph, Iterable iterable, String attributeKey, Object defaultValue) {
			this.graph = graph;
			iterator = iterable.iterator();
			this.attributeKey = attributeKey;
			this.defaultValue = defaultValue;
		}

		@Override
		public boolean hasNext() {
			return iterator.hasNext();
		}

		@Override
		public Object next() {
			// Each element must be an Edge2; a null attribute becomes defaultValue, so callers see
			// null only if they passed null as the default.
			Edge2 e = (Edge2) iterator.next();
			Object value = graph.getElementAttribute(e, attributeKey);
			if (value == null) {
				value = defaultValue;
			}
			return value;
		}
	}

}
