package com.lannetia.app;

import com.lorrerel.NamedItem;

/**
 * The search options that belong to diagrams: where to look (entity titles, annotations) and what
 * to do with the hits (select collapsed groups that hold them, zoom to show them all). The text
 * options (case, whole words, regular expression, live search) are SearchOption's.
 * <p>
 * Each option is on in a SearchOptions when its key maps to a non-null value. The key is also the
 * preference name and the FLRes key of its label.
 */
public enum DiagramSearchOption implements NamedItem {
	/**
	 * Each key is also a stored preference name, so renaming one loses the saved choice and its
	 * label.
	 */
	SEARCH_LABELS("fl.search.labels"),
	SEARCH_ANNOTATIONS("fl.search.annotations"),
	SELECT_COLLAPSED_GROUPS("fl.search.select.collapsed.groups"),
	ZOOM_TO_SHOW_ALL("fl.search.zoom.to.show.all");

	private final String key;

	private DiagramSearchOption(String key) {
		this.key = key;
	}

	public final String getKey() {
		return key;
	}

	public final String getLabelKey() {
		return key;
	}

	@Override
	public final String getName() {
		// NamedItem users therefore see the raw key rather than a translated label.
		return key;
	}
}
