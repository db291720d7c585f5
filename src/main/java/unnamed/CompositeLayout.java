/*
 * Combines four spacing measures into one pair cost. initialize passes padding, minimum and
 * maximum spacing to the neighbour measure and then initializes all four measures. measure queries
 * them for a node pair, and finish releases them. Call initialize before measure, and finish after
 * the last measure, with the same graph, chain list and context.
 */
package unnamed;

public final class CompositeLayout implements PairCostModel {
	private double minSpacing = 30.0;

	private double maxSpacing = 15.0;
	
	private double padding = 20.0;

	private NeighbourSpacing primaryLayout;
	
	private BundleSpacing secondaryLayout;
	
	private SelfLoopSpacing stackLayout;
	
	private LabelLayout labelLayout;
	
	public CompositeLayout() {
		primaryLayout = new NeighbourSpacing();
		secondaryLayout = new BundleSpacing();
		stackLayout = new SelfLoopSpacing();
		labelLayout = new LabelLayout();
	}
	
	public final void initialize(
			LayoutGraph graph, ChainList segmentList, LayoutContext context) {
		primaryLayout.setPadding(padding);
		primaryLayout.setMinSpacing(minSpacing);
		primaryLayout.setMaxSpacing(maxSpacing);
		primaryLayout.initialize(graph, segmentList, context);
		secondaryLayout.initialize(graph, segmentList, context);
		stackLayout.initialize(graph, segmentList, context);
		labelLayout.initialize(graph, segmentList, context);
	}

	public final void finish(LayoutGraph graph, ChainList segmentList, LayoutContext context) {
		primaryLayout.finish(graph, segmentList, context);
		secondaryLayout.finish(graph, segmentList, context);
		stackLayout.finish(graph, segmentList, context);
		labelLayout.finish(graph, segmentList, context);
	}

	@Override
	public final double measure(LayoutGraph graph, ChainRun segmentList,
			LayoutContext context, Node2 source, Node2 target) {
		// The bundle spacing is used when it gives a usable value; Double.MAX_VALUE, or zero or
		// less, falls back to the neighbour spacing.
		double min = secondaryLayout.measure(graph, segmentList, context, source, target);
		if(min == Double.MAX_VALUE || min <= 0.0) {
			min = primaryLayout.measure(graph, segmentList, context, source, target);
		}
		// The self-loop spacing is added on top, but Math.max stops a negative addend from
		// lowering it, and the label spacing then acts as a floor. Example: bundle 0, neighbour
		// 25, self-loop 10 and label 40 give 40.
		double max = min+stackLayout.measure(graph, segmentList, context, source, target);
		max = Math.max(min, max);
		max = Math.max(max, labelLayout.measure(graph, segmentList, context, source, target));
		return max;
	}
}
