/*
 * Builds small graphs directly on a GroupedGraph, gives each vertex an operator, and evaluates
 * them the way run does: vertices in topological order, each followed by its out-edges. Vertices
 * start with a confidence attribute and edges made by edge() with weight 1.0. The tests read the
 * resulting confidences and check that a CompoundEdit can undo one run.
 */
package com.lannetia.logicgraph.operator;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.junit.Test;

import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.DelegatingGraph;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.GroupedGraph;
import com.lorrerel.graph.Vertex;

/**
 * Confidence flows from causes to effects: each edge scales its source's confidence by its weight
 * and each vertex combines its in-edges, in the causes-first order of LogicGraph.runOperators.
 */
public class OperatorPropagationTest {

	private final DecisionGraphOperatorFamily family = new DecisionGraphOperatorFamily();
	private final GroupedGraph graph = new GroupedGraph();
	/**
	 * Every vertex the tests add comes from vertex(), so run finds an operator here for each
	 * sorted vertex.
	 */
	private final Map<Vertex, Operator> operators = new HashMap<Vertex, Operator>();

	private Vertex vertex(Operator operator, double confidence) {
		Vertex v = graph.addVertex(null);
		operators.put(v, operator);
		// This is only the starting value for a vertex with in-edges; its operator overwrites it,
		// as the junctor's 0.5 becomes 0.4.
		graph.setElementAttribute(v, "confidence", FuzzyBoolean.of(confidence), null);
		return v;
	}

	private Edge2 edge(Vertex source, Vertex target) {
		Edge2 e = graph.addEdge(source, target, null);
		graph.setElementAttribute(e, "weight", Double.valueOf(1.0), null);
		return e;
	}

	private void run(UndoableEdit edit) {
		// The sort puts causes before effects, so a vertex is evaluated after all edges into it.
		// Its out-edges are evaluated straight after, carrying its new confidence, scaled by
		// weight, to the next vertex.
		for (Object o : DelegatingGraph.topologicalSort(graph)) {
			Vertex v = (Vertex) o;
			// With a null edit the changes are not recorded for undo.
			operators.get(v).evaluate(graph, v, edit);
			for (Object e : graph.getOutEdges(v))
				family.getEdgeOperator().evaluate(graph, (Edge2) e, edit);
		}
	}

	private double confidence(Vertex v) {
		return FuzzyBoolean.coerceToDouble(graph.getElementAttribute(v, "confidence"));
	}

	@Test
	public void aJunctorAndsItsCausesAndTheEffectFollowsScaledByWeight() {
		Vertex a = vertex(family.getVertexOperator(), 0.9);
		Vertex b = vertex(family.getVertexOperator(), 0.4);
		Vertex junctor = vertex(family.getReverseVertexOperator(), 0.5);
		Vertex effect = vertex(family.getVertexOperator(), 0.5);
		edge(a, junctor);
		edge(b, junctor);
		Edge2 toEffect = edge(junctor, effect);

		run(null);
		// The reverse vertex operator on the junctor takes the minimum of 0.9 and 0.4. The
		// effect's single edge of weight 1 passes 0.4 on unchanged, and a, having no in-edges,
		// keeps 0.9.
		assertEquals(0.4, confidence(junctor), 1e-9);
		assertEquals(0.4, confidence(effect), 1e-9);
		assertEquals(0.9, confidence(a), 1e-9);

		// Weight 2 doubles the distance from one half: 0.4 counts as 0.3.
		graph.setElementAttribute(toEffect, "weight", Double.valueOf(2.0), null);
		CompoundEdit edit = new CompoundEdit();
		run(edit);
		// end closes the compound edit; CompoundEdit refuses undo while it is still in progress.
		edit.end();
		assertEquals(0.3, confidence(effect), 1e-9);

		edit.undo();
		// Undo restores the value from before the second run, not the vertex's starting 0.5.
		assertEquals(0.4, confidence(effect), 1e-9);
	}

	@Test
	public void anEffectOfSeveralCausesTakesTheStrongest() {
		Vertex a = vertex(family.getVertexOperator(), 0.2);
		Vertex b = vertex(family.getVertexOperator(), 0.7);
		Vertex effect = vertex(family.getVertexOperator(), 0.5);
		edge(a, effect);
		edge(b, effect);

		run(null);
		// The default vertex operator takes the larger of the two incoming values, 0.2 and 0.7.
		assertEquals(0.7, confidence(effect), 1e-9);
	}

	@Test
	public void aSumLeavesOutAnInputThatCarriesNoValue() {
		Vertex a = vertex(family.getVertexOperator(), 0.3);
		Vertex b = vertex(family.getVertexOperator(), 0.4);
		Vertex sum = vertex(new SumVertexOperator("confidence", "confidence", false), 0.5);
		edge(a, sum);
		// Without a weight the edge operator writes nothing, so this edge has no confidence.
		graph.addEdge(b, sum, null);

		run(null);
		// Only a's 0.3 reaches the sum. The weightless edge from b carries no value, so b's 0.4 is
		// not added in.
		assertEquals(0.3, confidence(sum), 1e-9);
	}

	@Test
	public void aProportionOfEqualCausesKeepsTheirConfidence() {
		Vertex a = vertex(family.getVertexOperator(), 0.2);
		Vertex b = vertex(family.getVertexOperator(), 0.2);
		Vertex effect = vertex(DecisionGraphOperatorFamily.findByName("Proportion", false), 0.5);
		edge(a, effect);
		edge(b, effect);

		run(null);
		// Two causes at 0.2 each give a proportion of 0.2.
		assertEquals(0.2, confidence(effect), 1e-9);
	}
}
