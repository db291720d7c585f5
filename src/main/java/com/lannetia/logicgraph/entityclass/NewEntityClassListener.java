/*
 * Action listener for new-entity menu items: it casts the event source to EntityClassMenuItem and
 * asks the owner's document to add an entity of that class, passing isAddEntityAsSuccessor.
 */
package com.lannetia.logicgraph.entityclass;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewEntityClassListener implements ActionListener
{
	private EntityDomains owner;
	
	NewEntityClassListener(EntityDomains anOwner)
	{
		owner = anOwner;
	}
	
	public final void actionPerformed(ActionEvent anEvent)
	{
		EntityClassMenuItem mi = (EntityClassMenuItem)anEvent.getSource();
		owner.document.addEntity(mi.getEntityClass(), owner.document.isAddEntityAsSuccessor());
	}
	
}
