/*
 * Looks through the document's domains for the first whose name equals the action command and has
 * the controller toggle its visibility; without a match nothing happens.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ToggleAction;
import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.entityclass.EntityDomains;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the domain whose name equals the event's action command.
 */
final class DomainVisibilityAction extends ToggleAction
{
	private MainFrame app;
	
	DomainVisibilityAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);
		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		String domainName = e.getActionCommand();
		EntityDomains d = app.document.getDomainManager();
		
		for (Object o : d.getDomains())
		{
			DomainRecord r = (DomainRecord) o;
			if (r.getName().equals(domainName))
			{
				app.controller.toggleDomainVisibility(r);
				// Stops at the first match, so only one domain toggles even when names repeat.
				break;
			}
		}
	}
}
