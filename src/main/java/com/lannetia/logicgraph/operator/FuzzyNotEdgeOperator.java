/*
 * Reads the value at the chosen end of an edge, coerces it to a FuzzyBoolean and writes its fuzzy
 * negation onto the edge itself.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class FuzzyNotEdgeOperator extends EdgeOperator implements XmlConvertible {

    /**
     * This private constructor is the only one, so instances come solely from fromElement.
     */
    private FuzzyNotEdgeOperator() {
        // Required for XML Deserialization
    }

    public static Operator fromElement(Element element) {
        return new FuzzyNotEdgeOperator();
    }
    
    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);
        
        // There is no null check, so a missing attribute reaches coerce as null.
        final Object input = readEdgeInput(graph, element, null);
        final FuzzyBoolean fuzzy = FuzzyBoolean.coerce(input);
        writeOutput(graph, element, fuzzy.not(), undoableEdit);
    }
    
}
