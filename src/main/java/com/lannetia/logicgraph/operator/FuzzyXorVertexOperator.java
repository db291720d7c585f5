/*
 * Computes a fuzzy exclusive-or that, for crisp values, is true when exactly one input is true.
 * For each input edge it ANDs that edge's value with the negation of every other input, then ORs
 * those terms together. With inputs a, b and c the result is (a ∧ ¬b ∧ ¬c) ∨ (¬a ∧ b ∧ ¬c) ∨ (¬a ∧
 * ¬b ∧ c). The nested loops make the work grow with the square of the input count.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class FuzzyXorVertexOperator extends FuzzyVertexOperator implements XmlConvertible {

    private FuzzyXorVertexOperator() {
        // Required for XML Deserialization
    }

    public FuzzyXorVertexOperator(String inputKey, String writeKey, boolean forward) {
        super(inputKey, writeKey, false);
        setKey("fuzzyXor");
        setName("Fuzzy Xor");
        setAbbreviation("XOR");
    }

    public static Operator fromElement(Element element) {
        return new FuzzyXorVertexOperator();
    }
    
    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);
        
        if (hasInputs(graph, element)) {
            FuzzyBoolean total = FuzzyBoolean.FALSE;
            
            // The cast is unchecked, so getInputs must yield Edge2 elements or the loop fails with
            // ClassCastException.
            for (Edge2 edge1 : (Iterable<Edge2>) getInputs(graph, element)) {
                FuzzyBoolean current = FuzzyBoolean.coerce(getAttributeValue(graph, edge1, null));
                for (Edge2 edge2 : (Iterable<Edge2>) getInputs(graph, element)) {
                    // Edges are compared by reference, not equals, so only the outer edge itself
                    // is skipped.
                    if (edge1 != edge2) {
                        current = current.and(FuzzyBoolean.coerce(getAttributeValue(graph, edge2, null)).not());
                    }
                }
                total = total.or(current);
            }
            
            writeOutput(graph, element, total, undoableEdit);
        }
    }
}
