/*
 * Tests WaitCursorManager, which counts pushes for each root pane. The glass pane stays visible
 * with the wait cursor until the last pop that matches a push, and then it returns to the default
 * cursor. A pop with no matching push changes nothing.
 */
package com.lorrerel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JRootPane;

import org.junit.Test;

public class WaitCursorManagerTest {

	@Test
	public void waitCursorStaysUntilTheLastMatchingPop() {
		final JRootPane rootPane = new JRootPane();
		final Component glass = rootPane.getGlassPane();

		WaitCursorManager.pushWaitCursor(rootPane);
		WaitCursorManager.pushWaitCursor(rootPane);
		assertTrue(glass.isVisible());
		assertEquals(Cursor.WAIT_CURSOR, glass.getCursor().getType());

		WaitCursorManager.popWaitCursor(rootPane);
		// One pop of two pushes keeps the wait cursor.
		assertTrue(glass.isVisible());

		WaitCursorManager.popWaitCursor(rootPane);
		assertFalse(glass.isVisible());
		assertEquals(Cursor.DEFAULT_CURSOR, glass.getCursor().getType());

		// An unmatched pop leaves the window as it is.
		WaitCursorManager.popWaitCursor(rootPane);
		// The extra pop does not show the glass pane again.
		assertFalse(glass.isVisible());
	}

	@Test
	public void aButtonWaitsOnTheWindowThatHoldsIt() {
		final JRootPane rootPane = new JRootPane();
		final JButton button = new JButton("Run");
		rootPane.getContentPane().add(button);

		// A push on a component is applied to the root pane that holds it.
		WaitCursorManager.pushWaitCursor(button);
		assertTrue(rootPane.getGlassPane().isVisible());
		WaitCursorManager.popWaitCursor(button);
		assertFalse(rootPane.getGlassPane().isVisible());

		// A button in no window has nothing to show the cursor on.
		WaitCursorManager.pushWaitCursor(new JButton("Loose"));
	}
}
