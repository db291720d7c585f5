/*
 * Menu item that carries a vertex operator and shows its label in the form "Name (Abbreviation)".
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.ui.ActionMenuItem;

public class OperatorMenuItem extends ActionMenuItem {
    
    private VertexOperator operator;
    
    public OperatorMenuItem(final VertexOperator operator) {
        // The caption is fixed at construction, while toString recomputes the label on each call.
        super(operator.getLabel(), true);
        this.operator = operator;
    }
    
    public final VertexOperator getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        return operator.getLabel();
    }
}
