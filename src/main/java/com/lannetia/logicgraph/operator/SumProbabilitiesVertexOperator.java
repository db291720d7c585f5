/*
 * Combines the input values on a vertex's edges as independent probabilities, the chance that at
 * least one holds, and writes the result as the vertex output.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Graph;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class SumProbabilitiesVertexOperator extends VertexOperator implements XmlConvertible {

	/**
	 * A missing edge value counts as zero, so it does not change the result.
	 */
	private static final Double INITIAL_VALUE = 0.0;

	public SumProbabilitiesVertexOperator(String inputKey, String outputKey, boolean forward) {
		super(inputKey, outputKey, false);
		setKey("sump");
		setName("Sum Probabilities");
		setSymbol("SUM-P");
		setAbbreviation("⊕");
	}

	@Override
	public final void evaluate(Graph graph, GraphElement element, UndoableEdit edit) {
		super.evaluate(graph, element, edit);
		if (hasInputs(graph, element)) {
			double result = 0;
			boolean allBooleans = true;
			for (Object o : iterate(graph, element, INITIAL_VALUE)) {
				allBooleans = allBooleans && (o instanceof FuzzyBoolean);
				double value = FuzzyBoolean.coerceToDouble(o);
				double product = result * value;
				// Each step applies r + v - r*v: starting from 0, inputs 0.5 and 0.5 give 0.5,
				// then 0.5 + 0.5 - 0.25 = 0.75, and inputs within 0..1 keep the result within
				// 0..1.
				result = result + value - product;
			}
			// An edge without the attribute yields the Double default, so it also makes the output
			// a plain Double.
			writeOutput(graph, element, allBooleans ? FuzzyBoolean.of(result) : result, edit);
		}
	}

	public static Operator fromElement(Element element) {
		return new SumProbabilitiesVertexOperator();
	}

	private SumProbabilitiesVertexOperator() {
	}

}
