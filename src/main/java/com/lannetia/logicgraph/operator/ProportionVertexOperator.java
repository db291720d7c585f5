/*
 * Computes, for one vertex, the sum of a numerator attribute over its edges divided by the sum of
 * the absolute values of a denominator attribute over the same edges. It writes that ratio as the
 * vertex output. It uses VertexOperator's hasInputs and edge-direction rule, but reads its own two
 * keys rather than the single input key.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.MathUtils;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.Vertex;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class ProportionVertexOperator extends VertexOperator implements XmlConvertible {

	private String numeratorKey;
	private String denominatorKey;

	public ProportionVertexOperator(String numeratorKey, String denominatorKey, String outputKey, boolean forward) {
		super(new String[] { numeratorKey, denominatorKey }, new String[] { }, new String[] { }, new String[] { outputKey }, new String[] { }, false);
		setKey("proportion");
		setName("Proportion");
		setAbbreviation("∷");
		setSymbol("PROP");
		this.numeratorKey = numeratorKey;
		this.denominatorKey = denominatorKey;
	}

	@Override
	public final void evaluate(Graph graph, GraphElement element, UndoableEdit edit) {
		super.evaluate(graph, element, edit);

		if (hasInputs(graph, element)) {

			// Stays true unless some edge has a Double numerator, and in that case the ratio is
			// written as a FuzzyBoolean.
			boolean numeratorIsAllBooleans = true;

			double numeratorSum = 0;
			double denominatorSum = 0;

			Vertex v = (Vertex) element;
			// The family's operators (forward flag off) read incoming edges, the others outgoing
			// edges, matching the check in hasInputs.
			Iterable<Edge2> edges = isForward() ? graph.getOutEdges(v) : graph.getInEdges(v);
			for (Edge2 e : edges) {
				double numeratorValue = 0;
				Object n = graph.getElementAttribute(e, numeratorKey);
				// A numerator that is neither a Double nor a FuzzyBoolean, including a missing
				// one, adds zero and leaves numeratorIsAllBooleans unchanged.
				if (n instanceof Double) {
					numeratorValue = (Double) n;
					numeratorIsAllBooleans = false;
				} else if (n instanceof FuzzyBoolean) {
					FuzzyBoolean fb = (FuzzyBoolean) n;
					numeratorValue = fb.getClamped();
				}
				numeratorSum += numeratorValue;

				Object d = graph.getElementAttribute(e, denominatorKey);
				final double denominatorValue = (Double) d;
				// Absolute values keep opposite signs from cancelling: denominators 2 and -2 sum
				// to 4, not 0. Example: FuzzyBoolean numerators clamped to 0.5 and 1.0 with those
				// denominators give 1.5 / 4 = 0.375, written as a FuzzyBoolean.
				denominatorSum += Math.abs(denominatorValue);
			}

			double result = 0;
			// A denominator sum that MathUtils.approxEqual judges equal to zero gives a result of
			// 0 instead of a division.
			if (!MathUtils.approxEqual(denominatorSum, 0)) {
				result = numeratorSum / denominatorSum;
			}

			writeOutput(graph, element, numeratorIsAllBooleans ? FuzzyBoolean.ofClamped(result) : result, edit);
		}
	}

	public static Operator fromElement(Element element) {
		return new ProportionVertexOperator();
	}

	private ProportionVertexOperator() {
	}

}
