package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLRes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

/**
 * The sidebar of a document window: the document, domain, navigation, layout, operators, text,
 * element, user-attribute and outline inspectors, stacked in the order the resource
 * fl.inspectors.menu.order gives (the order of the inspector menu too).
 */
public final class EditorWindow extends InspectorPanel {
	private final DocumentHolder documentHolder;
	/**
	 * Inspector name ("document", "domain", ...) to its row, in sidebar order.
	 */
	private final LinkedHashMap rows = new LinkedHashMap();

	public EditorWindow(int width, DocumentHolder documentHolder) {
		super(width);
		this.documentHolder = documentHolder;
		// StringTokenizer skips empty tokens, so "domain,,text" gives two names; spaces around
		// names are trimmed.
		StringTokenizer names = new StringTokenizer(FLRes.INSTANCE.getString("fl.inspectors.menu.order"), ",");
		while (names.hasMoreTokens()) {
			String name = names.nextToken().trim();
			// Each row adds itself to this panel when it is built.
			InspectorRow row = createRow(name, defaultState(name));
			// Unknown names build no row and leave no entry.
			if (row != null) {
				rows.put(name, row);
			}
		}
		// Installed only after every row exists.
		installResizeListener();
	}

	/**
	 * Until the document's saved settings are restored, the text and element inspectors are open
	 * and the others show only their buttons.
	 */
	private static int defaultState(String name) {
		// 0 is open and 1 shows the button only, as in restoreState, where 2 is hidden.
		return name.equals("text") || name.equals("element") ? 0 : 1;
	}

	private InspectorRow createRow(String name, int state) {
		if (name.equals("document"))
			return new DocumentInspector(this, state);
		if (name.equals("domain"))
			return new DomainInspectorPanel(this, state);
		if (name.equals("navigation"))
			return new NavigationInspector(this, state);
		if (name.equals("layout"))
			return new LayoutInspector(this, state);
		if (name.equals("operators"))
			return new OperatorInspectorPanel(this, state);
		if (name.equals("text"))
			return new NoteInspector(this, state);
		if (name.equals("element"))
			return new ElementInspector(this, state);
		if (name.equals("userattrs"))
			return new UserAttributesInspector(this, state);
		if (name.equals("outline"))
			return new OutlinePanel(this, state);
		return null;
	}

	public final DocumentHolder getDocumentHolder() {
		return documentHolder;
	}

	public final DocumentInspector getDocumentPanel() {
		// Each getter returns null when its name is absent from the configured order.
		return (DocumentInspector) rows.get("document");
	}

	public final DomainInspectorPanel getDomainPanel() {
		return (DomainInspectorPanel) rows.get("domain");
	}

	public final NavigationInspector getNavigationPanel() {
		return (NavigationInspector) rows.get("navigation");
	}

	public final LayoutInspector getLayoutPanel() {
		return (LayoutInspector) rows.get("layout");
	}

	public final OperatorInspectorPanel getOperatorsPanel() {
		return (OperatorInspectorPanel) rows.get("operators");
	}

	public final NoteInspector getTextPanel() {
		return (NoteInspector) rows.get("text");
	}

	public final ElementInspector getElementPanel() {
		return (ElementInspector) rows.get("element");
	}

	public final UserAttributesInspector getUserAttrsPanel() {
		return (UserAttributesInspector) rows.get("userattrs");
	}

	public final OutlinePanel getOutlinePanel() {
		return (OutlinePanel) rows.get("outline");
	}

	/**
	 * While the display is locked (a batch of changes is under way) the inspectors skip their
	 * refreshes; unlocking brings them all up to date at once.
	 */
	public final void setDisplayLocked(boolean locked) {
		setExpanded(locked);
		if (!locked) {
			// Action states are refreshed only on unlock; locking changes nothing else here.
			documentHolder.updateActionStates();
		}
	}

	/**
	 * Applies the inspector settings the document was saved with: each row found by its identifier
	 * is opened ("open"), shows its button only ("minimized") or is hidden ("hidden"), and a row
	 * with a height gets it back.
	 */
	public final void restoreState() {
		HashMap settings = documentHolder.getDocument2().getInspectorSettings();
		for (Iterator i = rows.values().iterator(); i.hasNext();) {
			InspectorRow row = (InspectorRow) i.next();
			// Rows without an identifier cannot be matched to saved settings.
			if (row.getIdentifier() == null)
				continue;
			HashMap rowSettings = (HashMap) settings.get(row.getIdentifier());
			if (rowSettings == null)
				continue;
			String visibility = (String) rowSettings.get("visibility");
			// An unknown or missing visibility leaves the row's state as it is.
			if ("open".equals(visibility))
				row.setState(0);
			else if ("minimized".equals(visibility))
				row.setState(1);
			else if ("hidden".equals(visibility))
				row.setState(2);
			// The height is applied after the visibility, even to a hidden row. For example,
			// "hidden" with "180" gives setState(2) and then onStateChange(180).
			String height = (String) rowSettings.get("height");
			// Only checkable rows take a height; DomainInspectorPanel also ignores values below
			// 100.
			if (height != null && row.isCheckable()) {
				try {
					// parseInt rejects surrounding spaces too, so " 120" also keeps the current
					// height.
					row.onStateChange(Integer.parseInt(height));
				} catch (NumberFormatException e) {
					// a damaged height keeps the row's current one
				}
			}
		}
	}
}
