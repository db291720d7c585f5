/*
 * Flips the document's schedule basis between start date and end date. It first switches the
 * button icon, the tooltip and which date field can be edited, then writes the new basis with the
 * inspector's updating flag raised.
 */
package unnamed;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.project.ScheduleBasis;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

final class ScheduleBasisAction extends MenuAction {
	private DocumentInspector docInspector;

	ScheduleBasisAction(DocumentInspector inspector, ActionDescriptor descriptor) {
		super(descriptor);
		this.docInspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		EditorWindow window = (EditorWindow)this.docInspector.container;
		DocumentHolder holder = window.getDocumentHolder();
		FLDocument document = holder.getDocument2();
		// Only START_DATE turns into END_DATE. Any other value, END_DATE included, turns into
		// START_DATE.
		ScheduleBasis currentBasis = document.getScheduleBasis();
		Action action = this.docInspector.scheduleBasisButton.getAction();
		ScheduleBasis newBasis;
		if (currentBasis == ScheduleBasis.START_DATE) {
			newBasis = ScheduleBasis.END_DATE;
			// Uses the same icon, tooltip and field enablement for each basis as updatePmPanel
			// does when it loads from the document, so the two stay in step.
			this.docInspector.scheduleBasisButton.setIcon((Icon)action.getValue("Large On Icon"));
			action.putValue("ShortDescription", FLRes.INSTANCE.getString("fl.pm.schedulebasis.selToolTip"));
			this.docInspector.startDateField.setEnabled(false);
			this.docInspector.endDateField.setEnabled(true);
		} else {
			newBasis = ScheduleBasis.START_DATE;
			this.docInspector.scheduleBasisButton.setIcon((Icon)action.getValue("Large Icon"));
			action.putValue("ShortDescription", FLRes.INSTANCE.getString("fl.pm.schedulebasis"));
			this.docInspector.startDateField.setEnabled(true);
			this.docInspector.endDateField.setEnabled(false);
		}

		// The flag covers only the document write. The interface has already been switched by this
		// point.
		this.docInspector.updating = true;
		document.setScheduleBasis(newBasis);
		this.docInspector.updating = false;
	}
}
