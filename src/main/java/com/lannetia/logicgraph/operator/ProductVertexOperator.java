/*
 * Multiplies a vertex's input values and writes the product. The result is a FuzzyBoolean when
 * every input was one and a plain double otherwise. Vertices without inputs are left untouched.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

import unnamed.XmlConvertible;

public class ProductVertexOperator extends VertexOperator implements XmlConvertible {
    
    /**
     * Passed to iterate as its default; 1.0 leaves the product unchanged.
     */
    private static final Double defaultValue = 1.0;

    private ProductVertexOperator() {
        // Required for XML Deserialization
    }

    public ProductVertexOperator(String inputKey, String writeKey, boolean forward) {
        super(inputKey, writeKey, false);
        setKey("product");
        setName("Product");
        setAbbreviation("\u00d7");
        setSymbol("x");
    }

    public static Operator fromElement(Element element) {
        return new ProductVertexOperator();
    }

    @Override
    public final void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
        super.evaluate(graph, element, undoableEdit);
        
        if (hasInputs(graph, element)) {
            double product = 1.0;
            // One non-FuzzyBoolean input turns this flag off for the rest of the loop.
            boolean canBeFuzzy = true;
            
            for (Object input : iterate(graph, element, defaultValue)) {
                if (!(input instanceof FuzzyBoolean)) {
                    canBeFuzzy = false;
                }
                // Example: inputs 0.5 and 0.4 give 0.2, and an input of 0.0 makes the product 0
                // whatever follows.
                product *= FuzzyBoolean.coerceToDouble(input);
            }
            
            Object output;
            
            if (canBeFuzzy) {
                output = FuzzyBoolean.of(product);
            } else {
                output = product;
            }
            
            writeOutput(graph, element, output, undoableEdit);
        }
    }
}
