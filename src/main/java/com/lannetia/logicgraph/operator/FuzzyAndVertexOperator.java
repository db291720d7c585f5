/*
 * Combines a vertex's inputs with fuzzy AND and writes the result, leaving vertices without inputs
 * untouched.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class FuzzyAndVertexOperator extends FuzzyVertexOperator implements XmlConvertible {

    private FuzzyAndVertexOperator() {
        // Required for XML Deserialization
    }

    public FuzzyAndVertexOperator(String inputKey, String writeKey, boolean forward) {
        super(inputKey, writeKey, false);
        setKey("fuzzyAnd");
        setName("Fuzzy And");
        setAbbreviation("AND");
    }

    public static Operator fromElement(Element element) {
        return new FuzzyAndVertexOperator();
    }
    
    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);
        
        if (hasInputs(graph, element)) {
            // Starting from TRUE makes the result TRUE.and(x1).and(x2)… over the inputs in
            // iteration order.
            FuzzyBoolean output = FuzzyBoolean.TRUE;
            for (Object input : iterate(graph, element, null)) {
                // Each input, whatever its type, is converted with FuzzyBoolean.coerce before
                // combining, so the value written is always a FuzzyBoolean.
                FuzzyBoolean fuzzy = FuzzyBoolean.coerce(input);
                output = output.and(fuzzy);
            }
            writeOutput(graph, element, output, undoableEdit);
        }
    }
}
