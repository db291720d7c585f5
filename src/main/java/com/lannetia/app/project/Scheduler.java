package com.lannetia.app.project;

import com.lorrerel.graph.GraphElement;

/**
 * Base type for schedulers, with the element filter and the attribute key set they are built with.
 */
public abstract class Scheduler
{
	public interface GraphElementFilter
	{
		/**
		 * Returns true for elements the scheduler should include.
		 */
		public abstract boolean accepts(GraphElement element);
	}

	public static class SchedulerKeys
	{
		String projectStartKey = null;
		String projectEndKey = null;
		String startKey = null;
		String endKey = null;
		String preferStartKey = null;
		String preferEndKey = null;
		String effortKey = null;
		String effortByDateKey = null;
		String workweekKey = null;

		/**
		 * Requires at least nine keys; a shorter array throws ArrayIndexOutOfBoundsException and extra
		 * entries are ignored.
		 */
		public SchedulerKeys(String[] keys)
		{
			projectStartKey = keys[0];
			projectEndKey = keys[1];
			startKey = keys[2];
			endKey = keys[3];
			preferStartKey = keys[4];
			preferEndKey = keys[5];
			effortKey = keys[6];
			effortByDateKey = keys[7];
			workweekKey = keys[8];
		}
	}
}
