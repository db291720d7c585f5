/*
 * Base for operators evaluated on an edge, which take their input from the vertex at one end of
 * that edge. The forward flag picks the end: the target when forward, the source otherwise.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Vertex;

public abstract class EdgeOperator extends Operator {

    protected EdgeOperator() {
        // Required for XML Deserialization
    }
    
    public EdgeOperator(String inputKey, String writeKey, boolean forward) {
        super(inputKey, writeKey, forward);
    }

    public EdgeOperator(String inputKey, String readKey, String writeKey, boolean forward) {
        super(inputKey, readKey, writeKey, forward);
    }

    protected final Object readEdgeInput(Graph graph, GraphElement element, Object defaultValue) {        
        final String inputKey = getInputKey();
        // The element must be an Edge2; any other GraphElement fails here with a
        // ClassCastException.
        final Edge2 edge = (Edge2)element;
        final Vertex vertex = isForward() ? graph.getTarget(edge) : graph.getSource(edge);
        // A missing attribute yields null; defaultValue is not applied
        return graph.getElementAttribute(vertex, inputKey);
    }
}
