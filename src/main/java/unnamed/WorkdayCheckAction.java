/*
 * Rebuilds the document's workweek from all seven day checkboxes whenever one is clicked. It keeps
 * the calendar events saved by the inspector and refuses to leave no day checked.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;
import com.lannetia.app.project.Workweek;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class WorkdayCheckAction implements ActionListener {
	private DocumentInspector docInspector;

	WorkdayCheckAction(DocumentInspector inspector) {
		this.docInspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Does nothing while the inspector's updating flag is raised.
		if (!this.docInspector.updating) {
			int dayMask = 0;

			for(int day = 0; day < this.docInspector.workdayBoxes.length; ++day) {
				if (this.docInspector.workdayBoxes[day].isSelected()) {
					// Sets bit d for each checked box d. For example, boxes 1 to 5 checked give
					// 2+4+8+16+32 = 62.
					dayMask |= 1 << day;
				}
			}

			// at least one workday must stay selected
			if (dayMask == 0) {
				((JCheckBox)event.getSource()).setSelected(true);
				// The box just cleared is checked again and a beep signals the refusal; the
				// document is not changed.
				Toolkit.getDefaultToolkit().beep();
			} else {
				EditorWindow window = (EditorWindow)this.docInspector.container;
				DocumentHolder holder = window.getDocumentHolder();
				FLDocument document = holder.getDocument2();
				// The mask, 8 and the stored events are passed through unchanged. The events come
				// from the last updatePmPanel, so exceptions survive a change of workdays.
				Workweek workweek = new Workweek(dayMask, 8, this.docInspector.calendarEvents);
				document.setWorkweek(workweek);
			}
		}
	}
}
