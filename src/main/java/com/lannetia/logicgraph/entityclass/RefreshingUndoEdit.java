/*
 * Compound edit that EntityDomains wraps around its changes; after undo or redo it schedules a
 * menu change notification, which also clears the cached popup.
 */
package com.lannetia.logicgraph.entityclass;

import javax.swing.undo.CompoundEdit;

final class RefreshingUndoEdit extends CompoundEdit
{
	private EntityDomains owner;
	
	public RefreshingUndoEdit(EntityDomains anOwner)
	{
		owner = anOwner;
	}
	
	public final void undo()
	{
		super.undo();
		owner.scheduleChangeNotification();
	}
	
	public final void redo()
	{
		super.redo();
		owner.scheduleChangeNotification();
	}
	
}
