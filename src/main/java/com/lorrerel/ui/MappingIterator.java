/*
 * Iterator adapter that passes each source element through the subclass's convert method; hasNext
 * and remove go straight to the source iterator.
 */
package com.lorrerel.ui;

import java.util.Iterator;

abstract class MappingIterator implements Iterator<Object>
{
	private Iterator<?>	m_source;

	MappingIterator(AbstractTreeNode owner, Iterator<?> source)
	{
		m_source = source;
	}

	public boolean hasNext()
	{
		return m_source.hasNext();
	}

	public Object next()
	{
		return convert(m_source.next());
	}

	protected abstract Object convert(Object r);

	public void remove()
	{
		m_source.remove();
	}
}
