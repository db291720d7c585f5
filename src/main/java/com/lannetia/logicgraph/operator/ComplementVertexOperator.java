/*
 * Writes one minus the sum of a vertex's input values, so a single input x yields 1 − x. The
 * result stays a FuzzyBoolean only if every input was one and the result lies between 0 and 1
 * inclusive; otherwise the raw double is written. Vertices without inputs are left untouched.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class ComplementVertexOperator extends VertexOperator implements XmlConvertible {

    /**
     * Passed to iterate as its default; 0.0 is the identity for the sum built in evaluate.
     */
    private static final Double defaultValue = 0.0;
    
    private ComplementVertexOperator() {
        // Required for XML Deserialization
    }

    public ComplementVertexOperator(String inputKey, String writeKey, boolean forward) {
        super(inputKey, writeKey, false);
        setKey("comp");
        setName("Complement");
        setAbbreviation("1\u2212n");
        setSymbol("1-n");
    }

    public static Operator fromElement(Element element) {
        return new ComplementVertexOperator();
    }
    
    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);
        
        if (hasInputs(graph, element)) {
            double total = 0;
            boolean canBeFuzzy = true;

            for (Object input : iterate(graph, element, defaultValue)) {
                if (!(input instanceof FuzzyBoolean)) {
                    canBeFuzzy = false;
                }
                total += FuzzyBoolean.coerceToDouble(input);
            }
            
            // Example: inputs 0.3 and 0.4 give 1.0 − 0.7 = 0.3, while inputs 0.7 and 0.6 give
            // −0.3.
            final double output = 1.0 - total;
            
            // An out-of-range result such as −0.3 is written as a plain double even when all
            // inputs were fuzzy, so FuzzyBoolean.of only ever receives values from 0 to 1.
            if (canBeFuzzy && (output > 1.0 || output < 0.0)) {
                canBeFuzzy = false;
            }
        
            Object o;
            
            if (canBeFuzzy) {
                o = FuzzyBoolean.of(output);
            } else {
                o = output;
            }
            
            writeOutput(graph, element, o, undoableEdit);
        }
    }
}
