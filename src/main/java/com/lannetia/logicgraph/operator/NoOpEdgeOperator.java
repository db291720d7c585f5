/*
 * Copies the value at the chosen end of an edge onto the edge unchanged, with no coercion; a
 * missing value is written as null.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class NoOpEdgeOperator extends EdgeOperator implements XmlConvertible {

    private NoOpEdgeOperator() {
        // Required for XML Deserialization
    }

    /**
     * Returns a fresh instance from the private constructor without reading the element's content.
     */
    public static Operator fromElement(Element element) {
        return new NoOpEdgeOperator();
    }
    
    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);

        final Object input = readEdgeInput(graph, element, null);
        writeOutput(graph, element, input, undoableEdit);
    }
}
