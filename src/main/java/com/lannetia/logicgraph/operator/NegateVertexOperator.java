/*
 * Sums a vertex's input values and writes the negated sum as a Double, whatever the input types;
 * vertices without inputs are left untouched.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class NegateVertexOperator extends VertexOperator implements XmlConvertible {

    /**
     * Passed to iterate as its default; 0.0 adds nothing to the sum.
     */
    private static final Double defaultValue = 0.0;
    
    private NegateVertexOperator() {
        // Required for XML Deserialization
    }

    public NegateVertexOperator(String inputKey, String writeKey, boolean forward) {
        super(inputKey, writeKey, false);
        setKey("neg");
        setName("Negate");
        setAbbreviation("-n");
    }
 
    public static Operator fromElement(Element element) {
        return new NegateVertexOperator();
    }

    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);
        
        if (hasInputs(graph, element)) {
            double total = 0;
            
            for (Object input : iterate(graph, element, defaultValue)) {
                total += FuzzyBoolean.coerceToDouble(input);
            }
            
            // Example: inputs 0.25 and 0.5 sum to 0.75 and give −0.75. Unlike the other numeric
            // operators, this one never produces a FuzzyBoolean result.
            final Double output = -total;
        
            writeOutput(graph, element, output, undoableEdit);
        }
    }
}
