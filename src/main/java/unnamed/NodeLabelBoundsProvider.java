package unnamed;

import java.awt.geom.Rectangle2D;

/**
 * Supplies the bounds used for node label placement.
 */
public interface NodeLabelBoundsProvider
{
	/**
	 * Computes the bounds for the labels of a node.
	 * 
	 * @param owner The node to which the specific label applies.
	 * @param label The current label to compute dimensions upon.
	 */
	Rectangle2D computeBounds
	(
		LayoutGraph graph, 
		Node2 owner, 
		TreeList label
	);
}
