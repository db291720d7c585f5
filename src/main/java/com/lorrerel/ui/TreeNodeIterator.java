/*
 * Iterates a child list, mapping each element to its tree node through the owner's getNodeFor.
 */
package com.lorrerel.ui;

import java.util.Iterator;

final class TreeNodeIterator extends MappingIterator
{
	private AbstractTreeNode	m_owner;

	TreeNodeIterator(AbstractTreeNode owner, Iterator<?> it)
	{
		super(owner, it);
		m_owner = owner;
	}

	protected final Object convert(Object o)
	{
		return m_owner.getNodeFor(o);
	}
}
