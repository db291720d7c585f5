package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lannetia.logicgraph.operator.OperatorMenuItem;

/**
 * Sets the operator of the chosen junctor menu item on the selected junctors.
 */
final class JunctorOperatorAction implements ActionListener {
	/**
	 * One listener can serve every operator item, since the operator comes from the clicked item
	 * rather than being stored here.
	 */
	private final FLDocument document;

	JunctorOperatorAction(FLDocument document) {
		this.document = document;
	}

	public final void actionPerformed(ActionEvent e) {
		// The event source must be an OperatorMenuItem; any other source throws ClassCastException.
		document.setJunctorOperator(((OperatorMenuItem) e.getSource()).getOperator());
	}
}
