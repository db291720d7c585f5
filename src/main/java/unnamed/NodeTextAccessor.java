/*
 * Text accessor that reads and writes an element's entity title in the FLDocument; hasText is true
 * exactly when the document reports the element as an entity or group.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLDocument;

import org.jetbrains.annotations.Nullable;

final class NodeTextAccessor implements TextAccessor {
	NodeTextAccessor(NoteInspector panel) {
	}

	@Override
	@Nullable
	public String getText(FLDocument document, ElementId nodeId) {
		return document.getEntityTitle(nodeId);
	}

	@Override
	public void setText(FLDocument document, String text, ElementId nodeId) {
		document.setEntityTitle(text, nodeId);
	}

	@Override
	public boolean hasText(FLDocument document, ElementId nodeId) {
		return document.isEntityOrGroup(nodeId);
	}
}
