/*
 * Raises a major-version-2 document to version 3.0 by editing the root attributes in place. Any
 * other version, including a missing majorVersion (read as Integer.MAX_VALUE), is left untouched.
 */
package unnamed;

import org.w3c.dom.Document;

public final class DocumentMigrationV2 extends DocumentStep {
	public DocumentMigrationV2(final Document document) {
		super(document);
	}

	@Override
	public final void process() {
		final var document = getDocument();
		final var root = document.getDocumentElement();
		final var majorVersion = (Integer) XmlUtils.loadAttributeValue(root, "majorVersion",
				Integer.valueOf(Integer.MAX_VALUE));

		if (majorVersion == 2) {
			root.setAttribute("majorVersion", new Integer(3).toString());
			root.setAttribute("minorVersion", new Integer(0).toString());
			setDocument(document);
		}
	}
}
