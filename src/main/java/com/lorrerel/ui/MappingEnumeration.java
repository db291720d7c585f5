/*
 * Enumeration adapter that passes each element of a source enumeration through the subclass's
 * convert method; hasMoreElements defers to the source.
 */
package com.lorrerel.ui;

import java.util.Enumeration;

abstract class MappingEnumeration implements Enumeration<Object>
{
	private Enumeration<?>	m_source;

	MappingEnumeration(AbstractTreeNode owner, Enumeration<?> source)
	{
		m_source = source;
	}

	public boolean hasMoreElements()
	{
		return m_source.hasMoreElements();
	}

	public Object nextElement()
	{
		return convert(m_source.nextElement());
	}

	protected abstract Object convert(Object r);
}
