package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An object that writes itself as one element of the given document.
 */
public interface ElementConvertible
{
	/**
	 * The element is created for the given document, so the caller can insert it there.
	 */
	Element toElement(Document document, boolean flag);
}
