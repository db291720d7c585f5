/*
 * Serves a map as a read-only two-column table, keys on the left and their values on the right,
 * with blank headers.
 */
package com.lorrerel.app;

import java.util.List;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

final class KeyValueTableModel extends AbstractTableModel
{
	private TreeMap valueMap;
	private List keys;

	KeyValueTableModel(AboutDialog owner, TreeMap valueMap, List keys)
	{
		this.valueMap = valueMap;
		this.keys = keys;
	}

	public final int getRowCount()
	{
		// Rows are counted from the map but indexed through keys, so keys must list exactly the
		// map's keys, in display order.
		return this.valueMap.size();
	}

	public final int getColumnCount()
	{
		return 2;
	}

	public final Object getValueAt(int rowIndex, int colIndex)
	{
		if (colIndex == 0)
			return this.keys.get(rowIndex);
		
		return this.valueMap.get(this.keys.get(rowIndex));
	}

	public final String getColumnName(int colIndex)
	{
		return " ";
	}
}
