/*
 * Key pairing a child name with an index: equal when both match, hashed as the name's hash plus
 * the index, and printed as name/index, e.g. row/3.
 */
package com.lorrerel.ui;

final class ChildKey
{
	int	index;
	String name;

	ChildKey(TextStyle tr, int ind, String n)
	{
		index = ind;
		name = n;
	}

	public final boolean equals(Object o)
	{
		if (o instanceof ChildKey)
		{
			if (((ChildKey) o).index == index && ((ChildKey) o).name.equals(name))
			{
				return true;
			}
		}
		return false;
	}

	public final int hashCode()
	{
		return name.hashCode() + index;
	}

	public final String toString()
	{
		return name + "/" + index;
	}
}
