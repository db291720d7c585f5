package unnamed;

/**
 * A shape that can refresh its look from document data.
 */
public interface ConnectorSource extends Drawable
{
	/**
	 * Update this connector from the current document.
	 * @return true if anything changed
	 */
	boolean updateFromDocument();
}
