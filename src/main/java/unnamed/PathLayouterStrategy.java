/*
 * Declares a strategy with the same layout signature as PathLayouter, taking a graph, chain list,
 * context and dummy factory.
 */
package unnamed;

public interface PathLayouterStrategy
{
	public void layout(final LayoutGraph graph, final ChainList mclist, final LayoutContext context, final DummyFactory fa);
}
