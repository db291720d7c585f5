/*
 * Menu action that asks the editor window's document holder to apply the attribute map FormatMenu
 * builds for a "smaller" size step, so each trigger shrinks the current text by one step.
 */
package unnamed;

import com.lorrerel.app.FormatMenu;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;
import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;

final class SmallerAction extends MenuAction {
	private NoteInspector panel;

	SmallerAction(NoteInspector panel, ActionDescriptor desc) {
		super(desc);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		DocumentHolder holder = ((EditorWindow) panel.editor).getDocumentHolder();
		holder.applyAttributes(FormatMenu.sizeAttributes("smaller"));
	}
}
