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
		String firstKey = null;
		String secondKey = null;
		String thirdKey = null;
		String fourthKey = null;
		String fifthKey = null;
		String sixthKey = null;
		String seventhKey = null;
		String eighthKey = null;
		String ninthKey = null;

		/**
		 * Requires at least nine keys; a shorter array throws ArrayIndexOutOfBoundsException and extra
		 * entries are ignored.
		 */
		public SchedulerKeys(String[] keys)
		{
			firstKey = keys[0];
			secondKey = keys[1];
			thirdKey = keys[2];
			fourthKey = keys[3];
			fifthKey = keys[4];
			sixthKey = keys[5];
			seventhKey = keys[6];
			eighthKey = keys[7];
			ninthKey = keys[8];
		}
	}
}
