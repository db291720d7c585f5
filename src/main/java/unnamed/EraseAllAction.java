/*
 * Asks for confirmation in an OK/Cancel dialog with an empty title, parented to the document
 * holder's window. After an OK it sets the inspected document's project start date to null.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;
import com.lannetia.app.project.FLDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class EraseAllAction implements ActionListener {
	private DocumentInspector docInspector;

	EraseAllAction(DocumentInspector inspector) {
		this.docInspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		EditorWindow window = (EditorWindow)this.docInspector.container;
		DocumentHolder holder = window.getDocumentHolder();
		// Only the OK answer erases; cancelling or closing the dialog leaves the document as is.
		if (JOptionPane.showConfirmDialog(holder.getParentWindow(), DocumentInspector.resources.getString("fl.inspector.pm.erase.project.management"), "", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			// The holder is fetched again from the container after the modal dialog returns, not
			// taken from before it opened.
			EditorWindow documentWindow = (EditorWindow)this.docInspector.container;
			holder = documentWindow.getDocumentHolder();
			FLDocument document = holder.getDocument2();
			document.setProjectStartDate((FLDate)null);
		}
	}
}
