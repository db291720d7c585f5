/*
 * Defines the single operation that lays out the chains of a ChainList inside a layout graph,
 * using a context and a DummyFactory.
 */
package unnamed;

public interface PathLayouter
{
	void layout(LayoutGraph graph, ChainList mclist, LayoutContext context,
			DummyFactory fa);
}
