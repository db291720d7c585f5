/*
 * Two entry points that emit into a ChainList; one also takes a PairCostModel.
 */
package unnamed;

public interface LayoutParameter
//==============
{
	void emit(LayoutGraph graph, LayoutContext host, ChainList spot);

	void emitWithOptions(LayoutGraph graph, LayoutContext host, ChainList spot, PairCostModel impact);
}
