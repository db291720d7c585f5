package unnamed;

import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLDocument;

/**
 * Reads and writes the text a palette edits for one element of a document.
 */
interface TextAccessor {
	String getText(FLDocument document, ElementId nodeId);

	/**
	 * Writes the text of the element that nodeId names; the counterpart of getText.
	 */
	void setText(FLDocument document, String text, ElementId nodeId);

	/**
	 * True when the element has a text to edit.
	 */
	boolean hasText(FLDocument document, ElementId nodeId);
}
