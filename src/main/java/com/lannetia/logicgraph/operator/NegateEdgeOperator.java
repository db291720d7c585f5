/*
 * Writes the arithmetic negation of the value at the chosen end of an edge onto the edge. The
 * result is always a Double, even when the input was a FuzzyBoolean.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class NegateEdgeOperator extends EdgeOperator implements XmlConvertible {

    private NegateEdgeOperator() {
        // Required for XML Deserialization
    }

    public static Operator fromElement(Element element) {
        return new NegateEdgeOperator();
    }
    
    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);
        
        Double output = null;
        final Object input = readEdgeInput(graph, element, null);
        // A missing input leaves output null, and that null is still written.
        if (input != null) {
            final double d = FuzzyBoolean.coerceToDouble(input);
            // Example: an input coerced to 0.75 yields −0.75.
            final double outputD = -d;
            output = Double.valueOf(outputD);
        }
        writeOutput(graph, element, output, undoableEdit);
    }
    
}
