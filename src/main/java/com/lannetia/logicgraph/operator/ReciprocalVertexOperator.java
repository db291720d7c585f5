/*
 * Sums the input attribute over a vertex's edges and writes one divided by that sum as the output,
 * always as a Double.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Graph;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class ReciprocalVertexOperator extends VertexOperator implements XmlConvertible {

	private static final Double INITIAL_VALUE = 0.0;

	public ReciprocalVertexOperator(String inputKey, String outputKey, boolean forward) {
		super(inputKey, outputKey, false);
		setKey("reciprocal");
		setName("Reciprocal");
		setAbbreviation("1/n");
	}

	@Override
	public final void evaluate(Graph graph, GraphElement element, UndoableEdit edit) {
		super.evaluate(graph, element, edit);
		if (hasInputs(graph, element)) {
			double total = 0;
			// Edges without the input attribute count as zero and do not change the total.
			for (Object o : iterate(graph, element, INITIAL_VALUE)) {
				double value = FuzzyBoolean.coerceToDouble(o);
				total += value;
			}
			// Example: edge values 2 and 3 give a total of 5 and an output of 0.2; FuzzyBoolean
			// inputs are first turned into doubles by coerceToDouble.
			writeOutput(graph, element, 1 / total, edit);
		}
	}

	public static Operator fromElement(Element element) {
		return new ReciprocalVertexOperator();
	}

	private ReciprocalVertexOperator() {
	}

}
