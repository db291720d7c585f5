package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * An object that writes itself as a fragment of several nodes of the given document.
 */
public interface FragmentProvider
{
	/**
	 * The nodes are created for the given document, so the caller can insert them there.
	 */
	DocumentFragment createFragment(Document document, boolean flag);
}
