/*
 * Menu item that shows an entity class by its name and icon, and hands that class back to action
 * listeners through getEntityClass.
 */
package com.lannetia.logicgraph.entityclass;

import com.lorrerel.ui.ActionMenuItem;

public final class EntityClassMenuItem extends ActionMenuItem
{
	private EntityClass entityClass;
	
	public EntityClassMenuItem(EntityClass anEntityClass)
	{
		super(anEntityClass.getName(), anEntityClass.getIcon(), true);
		entityClass = anEntityClass;
	}
	
	public final EntityClass getEntityClass()
	{
		return entityClass;
	}
	
	public final String toString()
	{
		return entityClass.getName();
	}
}
