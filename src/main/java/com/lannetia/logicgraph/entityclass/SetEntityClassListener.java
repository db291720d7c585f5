/*
 * Action listener for set-entity-class menu items: it casts the event source to
 * EntityClassMenuItem and passes that item's class to the owner document's setEntityClass.
 */
package com.lannetia.logicgraph.entityclass;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetEntityClassListener implements ActionListener
{
	private EntityDomains owner;
	
	SetEntityClassListener(EntityDomains anOwner)
	{
		owner = anOwner;
	}
	
	public final void actionPerformed(ActionEvent anEvent)
	{
		EntityClassMenuItem mi = (EntityClassMenuItem)anEvent.getSource();
		owner.document.setEntityClass(mi.getEntityClass());
	}

}
