/*
 * Registers a Sum-based operator under the key "dist" with its own name, abbreviation and symbol;
 * evaluation is inherited unchanged from SumVertexOperator.
 */
package com.lannetia.logicgraph.operator;

import org.w3c.dom.Element;

public class DistributorVertexOperator extends SumVertexOperator {

    /**
     * This no-argument constructor is protected rather than private, so subclasses can chain to
     * it.
     */
    protected DistributorVertexOperator() {
        // Required for XML Deserialization
    }

    public DistributorVertexOperator(String inputKey, String writeKey, boolean forward) {
        super(inputKey, writeKey, false);
        setKey("dist");
        setName("Distributor");
        setAbbreviation("\u263C");
        setSymbol("DIST");
    }
    
    public static Operator fromElement(Element element) {
        return new DistributorVertexOperator();
    }
}
