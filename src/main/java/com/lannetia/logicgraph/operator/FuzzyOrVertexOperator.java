/*
 * Combines a vertex's inputs with fuzzy OR and writes the result, leaving vertices without inputs
 * untouched.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class FuzzyOrVertexOperator extends FuzzyVertexOperator implements XmlConvertible {

    private FuzzyOrVertexOperator() {
        // Required for XML Deserialization
    }

    public FuzzyOrVertexOperator(String inputKey, String writeKey, boolean forward) {
        super(inputKey, writeKey, false);
        setKey("fuzzyOr");
        setName("Fuzzy Or");
        setAbbreviation("OR");
    }
    /**
     * Returns a fresh instance from the private constructor; the element's content is not read.
     */
    public static Operator fromElement(Element element) {
        return new FuzzyOrVertexOperator();
    }
    
    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);
        
        if (hasInputs(graph, element)) {
            // Starting from FALSE makes the result FALSE.or(x1).or(x2)… over the inputs in
            // iteration order.
            FuzzyBoolean output = FuzzyBoolean.FALSE;
            for (Object input : iterate(graph, element, null)) {
                // Inputs of any type are coerced to FuzzyBoolean first, so the value written is
                // always a FuzzyBoolean.
                FuzzyBoolean fuzzy = FuzzyBoolean.coerce(input);
                output = output.or(fuzzy);
            }
            writeOutput(graph, element, output, undoableEdit);
        }
    }   
}
