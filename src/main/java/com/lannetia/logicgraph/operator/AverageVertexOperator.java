/*
 * Averages the values on a vertex's inputs and writes the mean under the write key. The result
 * stays a FuzzyBoolean only when every input was one. evaluate runs the base evaluation first,
 * leaves a vertex with no inputs untouched, and otherwise records the write through the supplied
 * undoable edit.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class AverageVertexOperator extends VertexOperator implements XmlConvertible {

    private AverageVertexOperator() {
        // Required for XML Deserialization
    }

    public AverageVertexOperator(String inputKey, String writeKey, boolean forward) {
        // The forward argument is ignored, so the operator is always non-forward, which the
        // OperatorFamily setters require.
        super(inputKey, writeKey, false);
        setKey("average");
        setName("Average");
        setAbbreviation("AVG");
    }
    
    public static Operator fromElement(Element element) {
        return new AverageVertexOperator();
    }
    
    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);
        
        if (hasInputs(graph, element)) {
            double total = 0;
            int count = 0;
            boolean canBeFuzzy = true;

            // Every input is summed as a double and counted; a single non-FuzzyBoolean input is
            // enough to make the result a plain double.
            for (Object input : iterate(graph, element, null)) {
                if (!(input instanceof FuzzyBoolean)) {
                    canBeFuzzy = false;
                }
                total += FuzzyBoolean.coerceToDouble(input);
                ++count;
            }
            
            // Example: inputs coerced to 0.2 and 0.6 give total 0.8, count 2 and average 0.4,
            // which is written as FuzzyBoolean.of(0.4) when both were fuzzy.
            final double average = total / count;

            Object output;
            
            if (canBeFuzzy) {
                output = FuzzyBoolean.of(average);
            } else {
                output = average;
            }
            
            writeOutput(graph, element, output, undoableEdit);
        }
    }
}
