/*
 * Toggle action for italic: on each trigger it reads whether the inspector's italic button is
 * selected and applies the matching italic style attributes through the editor's document holder.
 */
package unnamed;

import com.lorrerel.app.FormatMenu;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ToggleAction;
import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;

final class ItalicAction extends ToggleAction {
	private NoteInspector panel;

	ItalicAction(NoteInspector panel, ActionDescriptor desc) {
		super(desc);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		DocumentHolder holder = ((EditorWindow) panel.editor).getDocumentHolder();
		holder.applyAttributes(FormatMenu.styleAttributes("italic", panel.italicButton.isSelected()));
	}
}
