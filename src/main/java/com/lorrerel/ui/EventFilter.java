/*
 * Hook that takes an AWT event and returns the event to use in its place.
 */
package com.lorrerel.ui;

import java.awt.AWTEvent;

public interface EventFilter {

	public AWTEvent filterEvent(AWTEvent e);

}
