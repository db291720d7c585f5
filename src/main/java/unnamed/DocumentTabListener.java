/*
 * Keeps the document inspector's title in step with its selected tab. The title format is filled
 * with the selected tab's tip text.
 */
package unnamed;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DocumentTabListener implements ChangeListener {
	private DocumentInspector docInspector;

	DocumentTabListener(DocumentInspector inspector) {
		this.docInspector = inspector;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		JTabbedPane tabPane = (JTabbedPane)event.getSource();
		int selectedIndex = tabPane.getSelectedIndex();
		String titleFormat = DocumentInspector.resources.getString("fl.inspector.document.title");
		// The selected index picks the key; for example, index 3 gives fl.inspector.pm.tip. The
		// tab order therefore has to match DocumentInspector.tabKeys.
		String tabTip = DocumentInspector.resources.getString("fl.inspector." + DocumentInspector.tabKeys[selectedIndex] + ".tip");
		this.docInspector.setTitle(String.format(titleFormat, tabTip));
	}
}
