/*
 * Adds the input values on a vertex's edges and writes the total as the output. The result stays a
 * FuzzyBoolean only while every input is one and the total does not exceed 1.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Graph;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class SumVertexOperator extends VertexOperator implements XmlConvertible {

	/**
	 * A missing edge value counts as zero, so it does not change the sum.
	 */
	private static final Double INITIAL_VALUE = 0.0;

	public SumVertexOperator(String inputKey, String outputKey, boolean forward) {
		// Unlike the other operators here, this one passes its forward argument on, so it can read
		// out-edges instead of in-edges.
		super(inputKey, outputKey, forward);
		setKey("sum");
		setName("Sum");
		setAbbreviation("+");
	}

	@Override
	public final void evaluate(Graph graph, GraphElement element, UndoableEdit edit) {
		super.evaluate(graph, element, edit);
		if (hasInputs(graph, element)) {
			double total = 0;
			boolean allBooleans = true;
			for (Object o : iterate(graph, element, INITIAL_VALUE)) {
				// A missing attribute yields the Double default, which also ends the
				// all-FuzzyBoolean case.
				allBooleans = allBooleans && (o instanceof FuzzyBoolean);
				double value = FuzzyBoolean.coerceToDouble(o);
				total += value;
			}
			// A total above 1 falls back to a Double: FuzzyBooleans 0.7 and 0.6 give 1.3, written
			// as a plain number.
			if (allBooleans && total > 1.0f) { allBooleans = false; }
			writeOutput(graph, element, allBooleans ? FuzzyBoolean.of(total) : total, edit);
		}
	}

	public static Operator fromElement(Element element) {
		return new SumVertexOperator();
	}

	protected SumVertexOperator() {
	}

}
