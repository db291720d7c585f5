/*
 * Checks through a running document that the Domain Visibility menu keeps one item per domain and
 * follows both hiding with undo and a domain added by a script.
 */
package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannetia.app.scripting.ScriptingManager;
import com.lannetia.logicgraph.entityclass.DomainRecord;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Domain > Domain Visibility: one checked item per domain from the start; an item hides its
 * domain (and nothing else: the toolbar stays), and Edit > Undo shows it again and re-checks it.
 * A script's Document.newDomain with a name gets its item too.
 */
public class DomainVisibilityMenuTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void itemsFollowTheDomains() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		final DocumentHolder window = RunningApp.diagramOf(doc).getView();
		final MainFrame actions = window.getActions();
		final int domains = RunningApp.onEdt(() -> doc.getDomainManager().getDomains().size());
		assertEquals(domains, (int) RunningApp.onEdt(() -> actions.getDomainVisibilityMenu().getItemCount()));

		// get(2) needs at least three domains, and index 2 picks both the domain and its menu
		// item, so the test relies on items following domain order.
		final DomainRecord domain = RunningApp.onEdt(() -> (DomainRecord) doc.getDomainManager().getDomains().get(2));
		RunningApp.onEdt(() -> {
			((JMenuItem) actions.getDomainVisibilityMenu().getMenuComponent(2)).doClick();
			return null;
		});
		// Settling first makes sure the click's effects are applied before the menu and domain are
		// read.
		RunningApp.settle(doc);
		RunningApp.onEdt(() -> {
			assertTrue(domain.isHidden());
			// Hiding a domain leaves its item in the menu, only unchecked.
			assertEquals(domains, actions.getDomainVisibilityMenu().getItemCount());
			assertFalse(actions.getDomainVisibilityMenu().getItem(2).isSelected());
			assertTrue(window.isToolbarVisible());
			doc.getUndoSystem().getUndoAction().actionPerformed(null);
			return null;
		});
		RunningApp.settle(doc);
		RunningApp.onEdt(() -> {
			assertFalse(domain.isHidden());
			assertTrue(actions.getDomainVisibilityMenu().getItem(2).isSelected());
			assertTrue(window.isToolbarVisible());
			return null;
		});
	}

	@Test(timeout = 90000)
	public void scriptAddsANamedDomain() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		final MainFrame actions = RunningApp.diagramOf(doc).getView().getActions();
		final String script = "Document.newDomain('Weather')\n";
		RunningApp.onEdt(() -> {
			HashMap<String, Object> args = new HashMap<String, Object>();
			// The script runner receives the temporary folder as its scriptpath argument.
			args.put("scriptpath", folder.getRoot().getPath());
			return ScriptingManager.getManager().executeScript(doc,
					new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "domain.py", args);
		});
		RunningApp.settle(doc);
		RunningApp.onEdt(() -> {
			int domains = doc.getDomainManager().getDomains().size();
			assertEquals(domains, actions.getDomainVisibilityMenu().getItemCount());
			// The domain the script names comes last, so the last menu item carries the name given
			// in the script.
			assertEquals("Weather", actions.getDomainVisibilityMenu().getItem(domains - 1).getText());
			return null;
		});
	}
}
