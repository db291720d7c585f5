/*
 * Multiplies the value at the chosen end of an edge by a multiplier stored on the edge itself, and
 * writes the product onto the edge. A Double multiplicand gives a Double product and a
 * FuzzyBoolean is scaled with FuzzyBoolean.scale. When either value is missing, nothing is
 * written.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class MultiplyEdgeOperator extends EdgeOperator implements XmlConvertible {

    private MultiplyEdgeOperator() {
        // Required for XML Deserialization
    }

    public MultiplyEdgeOperator(String multiplicandKey, String multiplierKey, String writeKey, boolean forward) {
        // The multiplicand key becomes the input key read from the vertex, and the multiplier key
        // becomes the read key read from the edge; forward is always false.
        super(multiplicandKey, multiplierKey, writeKey, false);
        setKey("multiply");
        setName("Multiply");
        setAbbreviation("*");
    }
    
    public static Operator fromElement(Element element) {
        return new MultiplyEdgeOperator();
    }
    
    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);
        
        final Object multiplicand = readEdgeInput(graph, element, null);
        final Double multiplier;

        // The multiplier is read only when the multiplicand is present. It must be stored as a
        // Double, or the cast throws ClassCastException.
        if (multiplicand != null && (multiplier = (Double)readInput(graph, element, null)) != null) {
            // A multiplicand of any other type leaves output null, and that null is still written.
            Object output = null;
            if (multiplicand instanceof Double) {
                final double a = (Double)multiplicand;
                final double b = multiplier;
                // Example: multiplicand 0.5 and multiplier 3.0 give 1.5.
                final double c = a * b;
                output = Double.valueOf(c);
            } else if (multiplicand instanceof FuzzyBoolean) {
                final double b = multiplier;
                final FuzzyBoolean aFuzzyBoolean = (FuzzyBoolean)multiplicand;
                final FuzzyBoolean c = aFuzzyBoolean.scale(b);
                output = c;
            }
            
            writeOutput(graph, element, output, undoableEdit);
        }
    }
}
