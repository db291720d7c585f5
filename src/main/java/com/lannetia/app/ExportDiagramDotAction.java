package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that exports the diagram in Graphviz DOT form.
 */
final class ExportDiagramDotAction extends MenuAction
{
	private MainFrame app;

	ExportDiagramDotAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	/**
	 * The host's current document must be a Diagram; exportDot takes a single argument, not two.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		((Diagram) app.host.getDocument()).exportDot(null);
	}
}
