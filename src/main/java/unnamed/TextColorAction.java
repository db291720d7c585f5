/*
 * Menu action that opens a modal Swing colour chooser preset to the panel's current font colour;
 * ColorChosenListener applies a changed colour and both listeners lift the popup suppression set
 * here.
 */
package unnamed;

import com.lorrerel.app.AppRes;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;
import com.lorrerel.ui.PopupLayer;
import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

final class TextColorAction extends MenuAction {
	/**
	 * Package-visible so ColorChosenListener can compare the chosen colour with the panel's
	 * current font colour.
	 */
	final NoteInspector panel;

	TextColorAction(NoteInspector panel, ActionDescriptor desc) {
		super(desc);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		DocumentHolder holder = ((EditorWindow) panel.editor).getDocumentHolder();
		JColorChooser chooser = new JColorChooser(panel.fontColor);
		JDialog dlg = JColorChooser.createDialog(holder.getParentFrame(),
				AppRes.instance.getString("app.choose.text.color", "Choose Text Color"), true, chooser,
				new ColorChosenListener(this, chooser, holder), new ColorCancelListener(this));
		// Suppression is set before the modal dialog is shown, since setVisible blocks until the
		// OK or cancel listener has run and the dialog closes.
		PopupLayer.setSuppressed(true);
		dlg.setVisible(true);
	}
}
