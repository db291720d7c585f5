/*
 * Undoable edit whose undo and redo first run the base behaviour and then call setDirty on the
 * entity class it was given.
 */
package com.lannetia.logicgraph.entityclass;

import javax.swing.undo.AbstractUndoableEdit;

final class EntityClassUndoEdit extends AbstractUndoableEdit
{
	private EntityClass entityClass;
	
	EntityClassUndoEdit(EntityClass anEntityClass)
	{
		entityClass = anEntityClass;
	}
	
	public final void undo()
	{
		super.undo();
		entityClass.setDirty();
	}
	
	public final void redo()
	{
		super.redo();
		entityClass.setDirty();
	}
}
