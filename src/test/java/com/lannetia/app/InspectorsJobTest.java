/*
 * Drives the sidebar inspector actions and the hide-sidebar and hide-toolbar actions of one
 * imported document's window. Every click and its check run inside a single event-thread call, so
 * no other event can slip in between them. Each toggle fires twice, leaving the window as it
 * started.
 */
package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Map;

import javax.swing.Action;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.InspectorRow;

/**
 * Window > Inspectors: each of the nine sidebar inspectors is shown and hidden again by its menu
 * action; Window > Hide Sidebar and Hide Toolbar hide and show them.
 */
public class InspectorsJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void inspectorsSidebarAndToolbarToggle() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		final DocumentHolder holder = RunningApp.diagramOf(doc).getView();
		final MainFrame actions = holder.getActions();

		RunningApp.onEdt(() -> {
			// The count is checked on the action array, while the loop below walks the inspector
			// map's entries.
			assertEquals(9, actions.getInspectorActions().length);
			for (Map.Entry<?, ?> e : ((Map<?, ?>) actions.getInspectorMap()).entrySet()) {
				InspectorRow row = (InspectorRow) e.getKey();
				Action action = (Action) e.getValue();
				// The first click must change the state and the second must restore the exact
				// value. A toggle that cycled through three states would fail the second check.
				int state = row.getState();
				action.actionPerformed(null);
				// The action's name is the failure message, so a failure shows which inspector did
				// not toggle.
				assertNotEquals(action.getValue(Action.NAME).toString(), state, row.getState());
				action.actionPerformed(null);
				assertEquals(state, row.getState());
			}

			// The starting visibility is read rather than assumed, so the test holds whether the
			// sidebar starts shown or hidden.
			boolean sidebar = holder.isSidebarVisible();
			actions.getHideSidebarAction().actionPerformed(null);
			assertEquals(!sidebar, holder.isSidebarVisible());
			actions.getHideSidebarAction().actionPerformed(null);
			assertEquals(sidebar, holder.isSidebarVisible());

			boolean toolbar = holder.isToolbarVisible();
			actions.getHideToolbarAction().actionPerformed(null);
			assertEquals(!toolbar, holder.isToolbarVisible());
			actions.getHideToolbarAction().actionPerformed(null);
			assertEquals(toolbar, holder.isToolbarVisible());
			return null;
		});
	}
}
