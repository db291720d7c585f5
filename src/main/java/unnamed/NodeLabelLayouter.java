package unnamed;

/**
 * Delegating layout algorithm that detaches the label data providers
 * while the core layouter runs and places node labels afterwards.
 */
public final class NodeLabelLayouter extends YHandlerNode
{
	// Temporary traverser for delayed compensations
	private GraphTraverser nodeTracker;
	// Detached key association
	private ValueReader nodeLabelKeys;
	/**
	 * Provider saved by detachLabelKeys; null when none was registered or after restore.
	 */
	private ValueReader edgeLabelKeys;
	private ValueReader portLabelKeys;
	// Label positioner engine
	private LabelPlacer labelPlacer = new LabelPlacer();
	
	/**
	 * Default constructor.
	 */
	public NodeLabelLayouter() { }
	
	/**
	 * Convenience constructor.
	 */
	public NodeLabelLayouter(Layouter layouter)
	{
		this();
		setDelegate(layouter);
	}	
	
	/**
	 * Collects the labeled nodes and detaches the label data providers.
	 */
	public final void prepareLabels(LayoutGraph graph)
	{
		// Nodes must be collected while the label provider is still present, since detaching
		// removes it.
		collectLabelNodes(graph);
		detachLabelKeys(graph);
	}
	
	/**
	 * Places the node labels and restores the label data providers.
	 */
	public final void finishLabels(LayoutGraph graph)
	{
		// Order differs from layout(), where keys are restored before labels are placed.
		releaseLabelContext();
		// Labels are placed while the providers are still removed from the graph.
		restoreLabelKeys(graph);
	}
	
	/**
	 * Collects the nodes flagged by the node label data provider.
	 */
	private void collectLabelNodes(Graph graph)
	{
		// Lookup label registry
		ValueReader nodeKeys;
		// Without a node label provider no traverser is made and nodeTracker keeps whatever it
		// held.
		if((nodeKeys = graph.lookup(LabelKeys.NODE_LABEL_KEY)) != null)
		{
			// Traverse and visit labeled nodes
			nodeTracker = new GraphTraverser(graph);
			TreeCursor nodes = graph.nodeCursor();
			while(nodes.hasNext())
			{
				Node2 node;
				// Only nodes flagged true are visited for label placement.
				if (nodeKeys.getBoolean(node = nodes.tree()))
					nodeTracker.visitNode(node);
				// Advanced after tree() is read, so each node is tested once.
				nodes.next();
			}
		}
	}
	
	/**
	 * Offsets node labels to their appropriate positions.
	 */
	private void releaseLabelContext() 
	{
		// Null when no node label provider was found or labels were already placed; then nothing
		// is placed.
		if (nodeTracker != null) 
		{
			// Finish the traversal
			nodeTracker.drain();
			// Adjust node label positions and shapes
			labelPlacer.placeLabels((LayoutGraph)nodeTracker.getTarget());
			// Flush resources
			nodeTracker = null;
		}
	}
	
	/**
	 * Replaces the default node label model.
	 */
	public final void setLabelModel(NodeLabelBoundsProvider model)
	{
		labelPlacer.setLabelModel(model);
	}
	
	/**
	 * Stores and removes the label data providers.
	 */
	private void detachLabelKeys(Graph graph) 
	{
		// Store key associations 
		nodeLabelKeys = graph.lookup(LabelKeys.NODE_LABEL_KEY);
		// Every lookup happens before any remove, so each provider is saved before its key is
		// cleared.
		edgeLabelKeys = graph.lookup(LabelKeys.EDGE_LABEL_KEY);
		portLabelKeys = graph.lookup(LabelKeys.PORT_LABEL_KEY);
		// Overwrite
		if (nodeLabelKeys != null) graph.remove(LabelKeys.NODE_LABEL_KEY);
		if (edgeLabelKeys != null) graph.remove(LabelKeys.EDGE_LABEL_KEY);
		if (portLabelKeys != null) graph.remove(LabelKeys.PORT_LABEL_KEY);
	}
	
	/**
	 * Restores all detached label associations.
	 */
	private void restoreLabelKeys(Graph graph) 
	{
		// Restore key associations
		if (nodeLabelKeys != null) graph.register(LabelKeys.NODE_LABEL_KEY, nodeLabelKeys);
		// Only providers that were present are registered again; a key absent before stays absent.
		if (edgeLabelKeys != null) graph.register(LabelKeys.EDGE_LABEL_KEY, edgeLabelKeys);
		if (portLabelKeys != null) graph.register(LabelKeys.PORT_LABEL_KEY, portLabelKeys);
		// Cleared so a later restore cannot reinsert stale providers.
		nodeLabelKeys = edgeLabelKeys = portLabelKeys = null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void layout(LayoutGraph graph)
	{
		// Abort if no layouter installed
		if (getHandler() == null) return;
		// Detach (special) label associations now
		collectLabelNodes(graph);
		// The providers are removed so the delegate layouter does not see the label data; they are
		// reinserted after it runs.
		detachLabelKeys(graph);
		// Obtain placements
		getHandler().layout(graph);
		// Restore the label associations and place node labels
		restoreLabelKeys(graph);
		// Here labels are placed only after the providers are back in the graph.
		releaseLabelContext();		
	}
}
