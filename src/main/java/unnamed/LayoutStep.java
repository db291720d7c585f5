package unnamed;

/**
* A step applied to a layout graph during the layout process.
*/
public interface LayoutStep
{
	/**
	 * Implementations act on the nodes of the given layout graph, such as pinning or moving them.
	 */
	public void apply(LayoutContext2 ctx,LayoutGraph2 island);
}
