/*
 * Label source for the palette: an empty selection gives the localised "nothing selected" string,
 * and any other count, including one, gives the "multiple selection" string.
 */
package unnamed;

import com.lannetia.app.FLDocument;

final class SelectionLabelProvider implements LabelSource {
	SelectionLabelProvider(NoteInspector panel) {
	}

	@Override
	public String getLabel(Palette palette) {
		FLDocument doc = palette.getDocument();
		String key = null;
		int count = doc.getImmutableSelection().size();
		if (count == 0)
			key = "fl.nothing.selected";
		else
			key = "fl.multiple.selection";
		return NoteInspector.resources.bundle.getString(key);
	}
}
