/*
 * Writes the largest of a vertex's input values. The result stays a FuzzyBoolean only when every
 * input was one and is a plain double otherwise. Vertices without inputs are left untouched.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class MaxVertexOperator extends VertexOperator implements XmlConvertible {

    /**
     * Negative infinity is handed to iterate as its default because it can never beat a real input
     * under Math.max.
     */
    private static final Double defaultValue = Double.NEGATIVE_INFINITY;
    
    private MaxVertexOperator() {
        // Required for XML Deserialization
    }

    public MaxVertexOperator(String inputKey, String writeKey, boolean forward) {
        super(inputKey, writeKey, false);
        setKey("max");
        setName("Max");
        setAbbreviation("MAX");
    }
    
    public static Operator fromElement(Element element) {
        return new MaxVertexOperator();
    }

    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);
        
        if (hasInputs(graph, element)) {
            // Starting at negative infinity means the first input always becomes the running
            // maximum.
            double max = Double.NEGATIVE_INFINITY;
            boolean canBeFuzzy = true;

            for (Object input : iterate(graph, element, defaultValue)) {
                if (!(input instanceof FuzzyBoolean)) {
                    canBeFuzzy = false;
                }
                // Example: inputs 0.2, 0.9 and 0.5 leave max at 0.9. Math.max propagates NaN, so a
                // single NaN input makes the result NaN.
                max = Math.max(max, FuzzyBoolean.coerceToDouble(input));
            }
            
            Object output;
            
            if (canBeFuzzy) {
                output = FuzzyBoolean.of(max);
            } else {
                output = max;
            }
            
            writeOutput(graph, element, output, undoableEdit);
        }
    }    
}
