/*
 * Opens the font chooser seeded with the panel's current family, style flags and size, and on
 * acceptance applies only the attributes that differ.
 */
package unnamed;

import com.lorrerel.app.FormatMenu;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;
import com.lorrerel.ui.PopupLayer;
import com.lannetia.app.DocumentHolder;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.HashMap;

final class FontChooserAction extends MenuAction {
	private NoteInspector panel;

	FontChooserAction(NoteInspector panel, ActionDescriptor desc) {
		super(desc);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		DocumentHolder holder = ((EditorWindow) panel.editor).getDocumentHolder();
		// Popups are suppressed while the modal chooser is open and re-enabled as soon as it
		// returns, accepted or not.
		PopupLayer.setSuppressed(true);
		FontChooser chooser = new FontChooser(holder.getFrame());
		boolean accepted = chooser.showDialog(panel.fontFamily, panel.styleFlags, panel.fontSize);
		PopupLayer.setSuppressed(false);
		if (accepted) {
			HashMap<String, Object> attrs = new HashMap<String, Object>();
			int size = chooser.getFontSize();
			// Each attribute is added only when it differs; e.g. panel size 12 and chooser size 14
			// with the same family and style yields just fontsize 14.
			if (panel.fontSize != size)
				attrs.put("fontsize", size);
			String family = chooser.getFontName();
			if (!panel.fontFamily.equals(family))
				attrs.put("fontfamily", family);
			int style = chooser.getFontStyle();
			// Bold and italic bits are compared separately, so toggling only italic sends posture
			// without weight.
			if ((panel.styleFlags & Font.BOLD) != (style & Font.BOLD))
				attrs.put("weight", (style & Font.BOLD) != 0 ? FormatMenu.BOLD_WEIGHT : FormatMenu.REGULAR_WEIGHT);
			if ((panel.styleFlags & Font.ITALIC) != (style & Font.ITALIC))
				attrs.put("posture", (style & Font.ITALIC) != 0 ? FormatMenu.OBLIQUE_POSTURE : FormatMenu.REGULAR_POSTURE);
			// An unchanged dialog result applies nothing.
			if (attrs.size() > 0)
				holder.applyAttributes(attrs);
		}
	}
}
