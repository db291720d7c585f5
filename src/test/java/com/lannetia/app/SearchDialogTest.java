/*
 * Checks that SearchDialog.loadSearchOptions and saveSearchOptions carry the find options through
 * a java.util.prefs node. Each test gets its own node under the user root, and removeNode deletes
 * it afterwards. Defaults are read from an empty node, and one test's saved choices do not reach
 * another test. An option counts as on when the options map holds a value for its key.
 */
package com.lannetia.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.SearchOption;
import unnamed.SearchOptions;

/**
 * The find options the search dialog keeps in the preferences.
 */
public class SearchDialogTest {
	private Preferences prefs;

	@Before
	public void createNode() {
		// The System.nanoTime suffix makes a clash with a node left by an earlier run unlikely, so
		// the first load sees no stored values and returns the defaults.
		prefs = Preferences.userRoot().node("lannetia-test-search-" + System.nanoTime());
	}

	@After
	public void removeNode() throws Exception {
		// User preferences outlive the JVM, so the node and its stored values are deleted here.
		prefs.removeNode();
	}

	private static boolean isOn(SearchOptions options, String key) {
		// Diagram options are keyed by getKey and the generic SearchOption ones by getName, and
		// callers pass whichever key matches.
		return options.get(key) != null;
	}

	@Test
	public void freshPreferencesSearchTitlesAndNotesAndZoomToHits() {
		SearchOptions options = SearchDialog.loadSearchOptions(prefs);

		assertTrue(isOn(options, DiagramSearchOption.SEARCH_LABELS.getKey()));
		assertTrue(isOn(options, DiagramSearchOption.SEARCH_ANNOTATIONS.getKey()));
		assertTrue(isOn(options, DiagramSearchOption.ZOOM_TO_SHOW_ALL.getKey()));
		assertFalse(isOn(options, DiagramSearchOption.SELECT_COLLAPSED_GROUPS.getKey()));
		assertFalse(isOn(options, SearchOption.CASE_SENSITIVE.getName()));
		assertFalse(isOn(options, SearchOption.REGULAR_EXPRESSION.getName()));
	}

	@Test
	public void savedChoicesComeBackOnLoad() {
		SearchOptions options = SearchDialog.loadSearchOptions(prefs);
		// What the dialog's check boxes do: a ticked option is put, an unticked one removed.
		options.remove(DiagramSearchOption.SEARCH_ANNOTATIONS.getKey());
		options.put(DiagramSearchOption.SELECT_COLLAPSED_GROUPS.getKey(), DiagramSearchOption.SELECT_COLLAPSED_GROUPS);
		options.put(SearchOption.CASE_SENSITIVE.getName(), SearchOption.CASE_SENSITIVE);

		// Saving and loading use the same node, so the second load reads exactly what was just
		// written.
		SearchDialog.saveSearchOptions(prefs, options);
		SearchOptions loaded = SearchDialog.loadSearchOptions(prefs);

		assertFalse(isOn(loaded, DiagramSearchOption.SEARCH_ANNOTATIONS.getKey()));
		assertTrue(isOn(loaded, DiagramSearchOption.SELECT_COLLAPSED_GROUPS.getKey()));
		assertTrue(isOn(loaded, SearchOption.CASE_SENSITIVE.getName()));
		// SEARCH_LABELS was never touched, yet it comes back on, so loading keeps options the save
		// did not change.
		assertTrue(isOn(loaded, DiagramSearchOption.SEARCH_LABELS.getKey()));
	}
}
