/*
 * Receives the workweek edited in the exceptions dialog and stores it in the inspected document.
 * It reaches the inspector through the ExceptionsAction that opened the dialog.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;
import com.lannetia.app.project.Workweek;
import com.lannetia.app.project.WorkweekChangeListener;

final class WorkweekChangeForwarder implements WorkweekChangeListener {
	private ExceptionsAction exceptionsAction;

	WorkweekChangeForwarder(ExceptionsAction action) {
		this.exceptionsAction = action;
	}

	@Override
	public final void workweekChanged(Workweek workweek) {
		// The container and document are looked up when the change arrives, not when the dialog
		// opened.
		EditorWindow window = (EditorWindow)this.exceptionsAction.owner.container;
		DocumentHolder holder = window.getDocumentHolder();
		FLDocument document = holder.getDocument2();
		document.setWorkweek(workweek);
	}
}
