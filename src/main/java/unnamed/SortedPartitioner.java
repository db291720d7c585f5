package unnamed;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Processor that splits the nodes of a graph into groups,
 * then invokes a delegate processor on each group and merges the results.
 */
public final class SortedPartitioner implements LayerProcessor
//============
{
	private LayerProcessor delegate;
	private LayerMerger merger;
	/** Compares the groups to order them. */
	private Comparator comparator = null;

    /**
     * Creates a new partitioner around the given processor.
     */
    public SortedPartitioner( LayerProcessor delegate )
    { this( delegate, new LayerMerger(), null ); }

	private SortedPartitioner( LayerProcessor delegate, LayerMerger merger, Comparator compare )
	//-------------------------------------------------------------------------------------------
	{
        // Both the delegate and the merger are required. A null for either throws
        // NullPointerException.
        if ( delegate == null || merger == null )
		    throw new NullPointerException();
		comparator = null;
		this.merger = merger;
		this.delegate = delegate;
	}

    /**
     * Runs the delegate on each group of nodes of the given graph.
     *
     * @param graph the graph under consideration
     */
    public final void process(LayoutGraph graph, ChainList chain, LayoutContext context)
	//---------------------------------------------------------------------------------------
	{
        LayerProcessor sub = delegate;
        LayerMerger mrg = merger;

        // The index is created before the try so that the finally block disposes of it on every
        // path, including when the delegate throws.
        ValueAccessor index = graph.createNodeMap();
        try
        {
            // Partition the nodes according to the assignments provided.
            // The number of assignment groups is provided by ConnectedComponents.

            int size;
            // With a single group, the delegate renders straight into the given chain and nothing
            // is moved or merged.
            if ((size = ConnectedComponents.groupCount(graph, index)) == 1) {
                sub.process(graph, chain, context);
            }
            else
            {
                TreeList[] group = new TreeList[size];
                for (int i = 0; i < group.length; i++)
                    group[i] = new TreeList();

                TreeCursor nd = graph.nodeCursor();
                while (nd.ok())
                {
                    // getInt gives each node's group number. It must lie in 0..size-1, or the
                    // array access throws.
                    group[index.getInt(nd.tree())].add(nd.tree());
                    nd.advance();
                }

                // Sort the groups if a comparator is set.

                TreeList[] colOrder = group;
                Comparator cmp;
                if ((cmp = comparator) != null)
                    Arrays.sort(colOrder, cmp);

                // Rendering in the sorted order.

                GroupMover gm = new GroupMover(graph, index);
                for (int i = 0; i < size; i++)
                {
                    gm.moveGroup(index.getValue(group[i].first()));

                    // Each group renders into its own child chain, which is then merged back into
                    // the parent chain.
                    ChainList newRow = chain.newList();
                    sub.process(graph, newRow, context);
                    mrg.merge(newRow, chain);
                }

                // Undo the grouping.

                gm.undoMoves();
            }
        }
        finally
        {
            graph.releaseAccessor(index);
        }
	}

}
