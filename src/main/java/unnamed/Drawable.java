package unnamed;

/**
 * A diagram shape that shows an element of the document and can refresh itself from it.
 */
public interface Drawable
{
	/**
	 * Reads the element's current state; true when what the shape shows changed (so it needs a
	 * repaint).
	 */
	boolean updateFromDocument();
}
