package com.lannetia.app.project;

import com.lorrerel.graph.GraphElement;

public interface Scheduler$GraphElementFilter
{
	/**
	 * Returns true for elements the scheduler should include.
	 */
	public abstract boolean accepts(GraphElement element);
}
