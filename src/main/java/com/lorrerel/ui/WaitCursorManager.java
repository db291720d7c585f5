package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Shows the wait cursor over a window while work runs. Pushes and pops nest: the cursor shows
 * from the first push until the matching last pop on the same window.
 */
public final class WaitCursorManager
{
	/**
	 * Weak keys let a discarded root pane drop out of the map. int[] is a mutable count that is
	 * updated without a second put.
	 */
	private static final Map<JRootPane, int[]> depths = new WeakHashMap<>();

	/**
	 * Lets the glass pane take the mouse, so its cursor shows and clicks do not reach the window.
	 */
	private static final MouseAdapter blocker = new MouseAdapter() {};

	private WaitCursorManager()
	{
	}

	public static void pushWaitCursor(final JRootPane rootPane)
	{
		// A null root pane, such as one for a component that is not in a window, is ignored.
		if (rootPane == null) return;
		int[] depth = depths.get(rootPane);
		if (depth == null) {
			depth = new int[1];
			depths.put(rootPane, depth);
		}
		// Only the push from 0 to 1 shows the glass pane. Later pushes only count.
		if (depth[0]++ == 0) {
			final Component glass = rootPane.getGlassPane();
			glass.addMouseListener(blocker);
			glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			glass.setVisible(true);
		}
	}

	public static void popWaitCursor(final JRootPane rootPane)
	{
		if (rootPane == null) return;
		final int[] depth = depths.get(rootPane);
		// A pop with no matching push is ignored, so the count never goes below zero.
		if (depth == null || depth[0] == 0) return;
		// The last pop drops the entry and undoes the push in reverse order.
		if (--depth[0] == 0) {
			depths.remove(rootPane);
			final Component glass = rootPane.getGlassPane();
			glass.setVisible(false);
			// With a null cursor the glass pane shows its parent's cursor again.
			glass.setCursor(null);
			glass.removeMouseListener(blocker);
		}
	}

	public static void pushWaitCursor(final RootPaneContainer window)
	{
		if (window != null) pushWaitCursor(window.getRootPane());
	}

	public static void popWaitCursor(final RootPaneContainer window)
	{
		if (window != null) popWaitCursor(window.getRootPane());
	}

	public static void pushWaitCursor(final JDialog dialog)
	{
		// Without the cast this call would pick the JDialog overload again and recurse forever.
		pushWaitCursor((RootPaneContainer) dialog);
	}

	public static void popWaitCursor(final JDialog dialog)
	{
		popWaitCursor((RootPaneContainer) dialog);
	}

	/**
	 * Over the window that holds the button (none while it is not in a window).
	 */
	public static void pushWaitCursor(final AbstractButton button)
	{
		pushWaitCursor(SwingUtilities.getRootPane(button));
	}

	public static void popWaitCursor(final AbstractButton button)
	{
		popWaitCursor(SwingUtilities.getRootPane(button));
	}

	/**
	 * The cursor over a splitter that is dragged up and down.
	 */
	public static Cursor getVertSplitterCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
	}
}
