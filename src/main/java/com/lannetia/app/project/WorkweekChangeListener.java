/*
 * Callback handed the edited workweek when a calendar edit is kept.
 */
package com.lannetia.app.project;

public interface WorkweekChangeListener
{
	public abstract void workweekChanged(Workweek newModel);
}
