/*
 * Writes the smallest of a vertex's input values. The result stays a FuzzyBoolean only when every
 * input was one and is a plain double otherwise. Vertices without inputs are left untouched.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class MinVertexOperator extends VertexOperator implements XmlConvertible {

    /**
     * Positive infinity is handed to iterate as its default because it can never undercut a real
     * input under Math.min.
     */
    private static final Double defaultValue = Double.POSITIVE_INFINITY;
    
    private MinVertexOperator() {
        // Required for XML Deserialization
    }

    public MinVertexOperator(String inputKey, String writeKey, boolean forward) {
        super(inputKey, writeKey, false);
        setKey("min");
        setName("Min");
        setAbbreviation("MIN");
    }
    
    public static Operator fromElement(Element element) {
        return new MinVertexOperator();
    }
    
    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);
        
        if (hasInputs(graph, element)) {
            // Starting at positive infinity means the first input always becomes the running
            // minimum.
            double min = Double.POSITIVE_INFINITY;
            boolean canBeFuzzy = true;
            
            for (Object input : iterate(graph, element, defaultValue)) {
                if (!(input instanceof FuzzyBoolean)) {
                    canBeFuzzy = false;
                }
                // Example: inputs 0.2, 0.9 and 0.5 leave min at 0.2. Math.min propagates NaN, so a
                // single NaN input makes the result NaN.
                min = Math.min(min, FuzzyBoolean.coerceToDouble(input));
            }
            
            Object output;
            
            if (canBeFuzzy) {
                output = FuzzyBoolean.of(min);
            } else {
                output = min;
            }
            
            writeOutput(graph, element, output, undoableEdit);
        }
    }
}
