/*
 * Drives the View menu's zoom actions on an imported two-entity diagram and reads the canvas zoom
 * after each one. All steps run in one block on the event thread through RunningApp.onEdt, because
 * the actions and the canvas are Swing objects. Each action works from the zoom the previous one
 * left, so the order of steps matters.
 */
package com.lannetia.app;

import static org.junit.Assert.assertEquals;

import javax.swing.Action;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.DiagramPanel;

/** View menu zoom: fixed steps 400 % to 25 %, zoom in and out a step, fit and full size. */
public class ZoomJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void viewMenuZoomItemsSetTheCanvasZoom() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Flood,\n");
		RunningApp.onEdt(() -> {
			DocumentHolder window = (DocumentHolder) RunningApp.diagramOf(doc).getMainWindow();
			DiagramPanel canvas = window.getCanvas();
			Action[] zoom = window.getZoomActions();
			// Index 7 sets 50 % and index 3 sets 400 %, while indices 0 and 1 step in and out. A
			// delta of 0.0 demands exact values.
			zoom[7].actionPerformed(null);
			assertEquals("50 %", 0.5, canvas.getZoom(), 0.0);
			zoom[3].actionPerformed(null);
			assertEquals("400 %", 4.0, canvas.getZoom(), 0.0);
			zoom[1].actionPerformed(null);
			// Stepping out from 4.0 lands on 3.0, and stepping in from 1.0 lands on 2.0, so a step
			// does not scale by one common factor.
			assertEquals("zoom out", 3.0, canvas.getZoom(), 0.0);
			window.actionSet.getZoomFullSizeAction().actionPerformed(null);
			assertEquals("full size", 1.0, canvas.getZoom(), 0.0);
			zoom[0].actionPerformed(null);
			assertEquals("zoom in", 2.0, canvas.getZoom(), 0.0);
			// Two small entities fit the window at full size.
			window.actionSet.getZoomToFitAction().actionPerformed(null);
			assertEquals("fit", 1.0, canvas.getZoom(), 0.0);
			return null;
		});
	}
}
