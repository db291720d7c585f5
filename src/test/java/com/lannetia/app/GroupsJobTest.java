/*
 * Drives group commands through the same actions the menus and toolbar use, on documents imported
 * from small CSV texts, and checks the resulting group structure, colour, collapse state, hoist
 * key and clipboard behaviour. Each test builds its groups with the New Group action on a chosen
 * selection and reads the new group back as the parent of a member entity. Actions run on the
 * event thread through RunningApp.onEdt, and RunningApp.settle follows each structural change
 * before any state is read.
 */
package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrerel.graph.Vertex;

import javax.swing.TransferHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.DateRangeShape;
import unnamed.DiagramPanel;

/**
 * Groups: Group > New Group round the selection, Group Color, Collapse and Expand (the menu
 * follows the group's state once the layout is done), Hoist Selected Group and Unhoist, and Edit >
 * Paste into a selected group (not onto a selected entity).
 */
public class GroupsJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void groupColourCollapseExpandHoist() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Wet street,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final Vertex wet = RunningApp.entityTitled(doc, "Wet street");
		final MainFrame actions = RunningApp.diagramOf(doc).getView().getActions();

		RunningApp.onEdt(() -> {
			doc.selectAll();
			actions.getNewGroupAction().actionPerformed(null);
			return null;
		});
		RunningApp.settle(doc);
		// No group id is returned by the action, so the group is found as Rain's parent; Wet
		// street must share that same parent for both to have been grouped together.
		final Vertex group = doc.getGraph().parentOf(rain);
		assertNotNull(group);
		assertSame(group, doc.getGraph().parentOf(wet));
		assertTrue(doc.getGraph().isGroup(group));

		// With the group selected the colour items are enabled; the first one colours it.
		RunningApp.onEdt(() -> {
			doc.setSelectionTo(group.getId());
			return null;
		});
		RunningApp.settle(doc);
		RunningApp.onEdt(() -> {
			// Index 0 of the colour menu pairs with DateRangeShape.COLORS[0], which the assertion
			// below checks against the group's stored colour.
			assertTrue(actions.getColorMenu().getItem(0).isEnabled());
			actions.getColorMenu().getItem(0).doClick();
			return null;
		});
		assertEquals(DateRangeShape.COLORS[0], doc.getGraph().getColor(group));

		RunningApp.onEdt(() -> {
			actions.getCollapseGroupsAction().actionPerformed(null);
			return null;
		});
		RunningApp.settle(doc);
		assertTrue(doc.isCollapsed(group.getId()));
		// Once the group is collapsed, only Expand is enabled and Collapse is disabled, so the
		// menu reflects the group's state after settle.
		assertTrue(RunningApp.onEdt(() -> actions.getExpandGroupsAction().isEnabled()));
		assertFalse(RunningApp.onEdt(() -> actions.getCollapseGroupsAction().isEnabled()));

		RunningApp.onEdt(() -> {
			actions.getExpandGroupsAction().actionPerformed(null);
			return null;
		});
		RunningApp.settle(doc);
		assertFalse(doc.isCollapsed(group.getId()));

		RunningApp.onEdt(() -> {
			actions.getHoistSelectedGroupAction().actionPerformed(null);
			return null;
		});
		RunningApp.settle(doc);
		// The hoist key is the group's own id while it is hoisted, and Unhoist sets it back to
		// null.
		assertEquals(group.getId(), doc.getHoistKey());
		RunningApp.onEdt(() -> {
			actions.getUnhoistAction().actionPerformed(null);
			return null;
		});
		RunningApp.settle(doc);
		assertNull(doc.getHoistKey());

		// Copy Rain; with Rain selected there is nothing to paste into, with the group selected the
		// copy goes into the group.
		RunningApp.onEdt(() -> {
			DiagramPanel canvas = doc.getDocumentLayout();
			doc.setSelectionTo(rain.getId());
			// The canvas's own transfer handler copies the current selection (only Rain) to the
			// system clipboard, as Edit > Copy would.
			canvas.getTransferHandler().exportToClipboard(canvas, canvas.getToolkit().getSystemClipboard(), TransferHandler.COPY);
			// With an entity selected, paste is refused; it is allowed only once a group is the
			// target.
			assertFalse(doc.canPaste());
			doc.setSelectionTo(group.getId());
			assertTrue(doc.canPaste());
			doc.paste();
			return null;
		});
		// Two Rain entities with the group as parent, the original and the pasted copy, show that
		// the paste landed inside the group.
		int inGroup = 0;
		for (Vertex v : doc.getGraph().entityIterable())
			if ("Rain".equals(doc.getGraph().getTitle(v)) && doc.getGraph().parentOf(v) == group)
				inGroup++;
		assertEquals(2, inGroup);
	}

	@Test(timeout = 90000)
	public void copyingAGroupLeavesOutEdgesToEntitiesOutsideIt() throws Exception {
		// Rain has two successors, Wet street and Flood; only Rain and Wet street are grouped, so
		// the Rain -> Flood edge leaves the group.
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b;c\nb,Wet street,\nc,Flood,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final Vertex wet = RunningApp.entityTitled(doc, "Wet street");
		final MainFrame actions = RunningApp.diagramOf(doc).getView().getActions();
		RunningApp.onEdt(() -> {
			doc.setSelection(new java.util.HashSet<>(java.util.Arrays.asList(rain.getId(), wet.getId())));
			actions.getNewGroupAction().actionPerformed(null);
			return null;
		});
		RunningApp.settle(doc);
		final Vertex group = doc.getGraph().parentOf(rain);
		// Edit > Copy with the group selected, then Edit > Paste with nothing selected.
		RunningApp.onEdt(() -> {
			DiagramPanel canvas = doc.getDocumentLayout();
			doc.setSelectionTo(group.getId());
			canvas.getTransferHandler().exportToClipboard(canvas, canvas.getToolkit().getSystemClipboard(), TransferHandler.COPY);
			doc.clearSelection();
			doc.paste();
			return null;
		});
		RunningApp.settle(doc);
		// Five entities are the three imported plus the pasted copies of Rain and Wet street;
		// three edges are the two originals plus the copied Rain -> Wet street, so the edge to
		// Flood was not copied.
		assertEquals(5, EditingJobTest.count(doc.getGraph().entityIterable()));
		assertEquals(3, EditingJobTest.count(doc.getGraph().edges()));
	}

	@Test(timeout = 90000)
	public void swappingTwoGroupsSwapsTheirMembers() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\nb,Wet street,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final Vertex wet = RunningApp.entityTitled(doc, "Wet street");
		final MainFrame actions = RunningApp.diagramOf(doc).getView().getActions();
		// Selecting one member at a time before New Group gives each entity its own group, rather
		// than one group holding both.
		for (final Vertex member : new Vertex[] {rain, wet})
			RunningApp.onEdt(() -> {
				doc.setSelectionTo(member.getId());
				actions.getNewGroupAction().actionPerformed(null);
				return null;
			});
		RunningApp.settle(doc);
		final Vertex rainGroup = doc.getGraph().parentOf(rain);
		final Vertex wetGroup = doc.getGraph().parentOf(wet);
		// Edit > Swap with both groups selected.
		RunningApp.onEdt(() -> {
			doc.setSelection(new java.util.HashSet<>(java.util.Arrays.asList(rainGroup.getId(), wetGroup.getId())));
			doc.swapSelectedElements();
			return null;
		});
		// After the swap each entity's parent is the other group, so the members moved and the
		// group objects stayed.
		assertSame(wetGroup, doc.getGraph().parentOf(rain));
		assertSame(rainGroup, doc.getGraph().parentOf(wet));
	}
}
