package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An object that writes itself as one node (text, CDATA, ...) of the given document.
 */
public interface NodeConvertible
{
	/**
	 * Create with this document, since a DOM node belongs to the document that made it.
	 */
	Node createNode(Document document);
}
