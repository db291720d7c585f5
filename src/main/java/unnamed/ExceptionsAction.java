/*
 * Opens the calendar exceptions dialog on the document's workweek, attached to the holder's frame.
 * Changes made in the dialog come back through a WorkweekChangeForwarder built from this action.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;
import com.lannetia.app.project.ResourceCalendarDialog;
import com.lannetia.app.project.Workweek;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExceptionsAction implements ActionListener {
	/**
	 * Package-visible so that WorkweekChangeForwarder can reach the inspector through this action.
	 */
	final DocumentInspector owner;

	ExceptionsAction(DocumentInspector inspector) {
		this.owner = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		EditorWindow window = (EditorWindow)this.owner.container;
		DocumentHolder holder = window.getDocumentHolder();
		FLDocument document = holder.getDocument2();
		Workweek workweek;
		// If the document has no workweek, the dialog gets a fresh default Workweek to edit.
		if ((workweek = (Workweek)document.getWorkweek()) == null) {
			workweek = new Workweek();
		}

		new ResourceCalendarDialog(((EditorWindow)this.owner.container).getDocumentHolder().getFrame(), workweek, new WorkweekChangeForwarder(this)).setVisible(true);
	}
}
