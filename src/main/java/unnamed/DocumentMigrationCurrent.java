package unnamed;

import org.w3c.dom.Document;

/**
 * Migration step that adds no processing of its own.
 */
public final class DocumentMigrationCurrent extends DocumentStep {
	/**
	 * @param document
	 *            document to upgrade
	 */
	public DocumentMigrationCurrent(final Document document) {
		// Passes the document through unchanged; it is already in the current format.
		super(document);
	}
}
