package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A pipeline of layout filters.
 */
public abstract class YFilterPipeline implements Layouter {

    private LayoutDelegating selfLoopLayouter;
    private LayoutDelegating parallelEdgeLayouter;
    private LayoutDelegating componentLayouter;
    private LayoutDelegating hiddenElementFilter;
    private LayoutDelegating orientationLayouter;
    private LayoutDelegating labeler;
    private LayoutDelegating nodeLabelLayouter;

    /**
     * The hidden element flag is cleared here and in disableAll, but layout never reads it.
     */
    private boolean parallelEdgeLayouterEnabled, selfLoopLayouterEnabled, componentLayouterEnabled, hiddenElementFilterEnabled,
            orientationLayouterEnabled, labelerEnabled, nodeLabelLayouterEnabled;
    private List customFilters = new ArrayList(5);
    private List leadingFilters = new ArrayList(5);

    /**
     * Creates a new filter pipe.
     */
    public YFilterPipeline() {
        // By default every filter runs except the labeler and the hidden element filter.
        parallelEdgeLayouterEnabled = selfLoopLayouterEnabled = componentLayouterEnabled = orientationLayouterEnabled = nodeLabelLayouterEnabled = true;
        hiddenElementFilterEnabled = labelerEnabled = false;
        selfLoopLayouter = new unnamed.SelfLoopLayouter();
        parallelEdgeLayouter = new ParallelEdgeLayouter();
        componentLayouter = new ComponentLayouter();
        hiddenElementFilter = new HiddenElementLayouter();
        orientationLayouter = new OrientationLayouter();
        labeler = new GreedyMisLabeler();
        nodeLabelLayouter = new NodeLabelLayouter();
    }

    /**
     * Adds a LayoutDelegating filter <var>d</var> to this filter pipeline.
     * @param d the new filter to add.
     */
    public final void addFilter(final LayoutDelegating d) {
        // Custom filters are wrapped last, so the most recently added one runs first on each
        // layout call.
        customFilters.add(d);
    }

    public final LayoutDelegating getLabeler() {
        return labeler;
    }

    public final void setLabeler(final LayoutDelegating f) {
        this.labeler = f;
    }

    /**
     * Returns the parallel edge layouter of the pipeline.
     * @return the parallel edge layouter of the pipeline.
     */
    public final LayoutDelegating getParallelEdgeLayouter() {
        return parallelEdgeLayouter;
    }

    /**
     * Passes the argument <var>value</var> to the orientation layouter if it is an OrientationLayouter.
     * @param value the value for the orientation layouter.
     */
    public final void setOrientationLayouterValue(final byte value) {
        if (orientationLayouter instanceof OrientationLayouter) {
            ((OrientationLayouter) orientationLayouter).setValue(value);
        }
    }

    /**
     * Disables the self loop layouter.
     * @param b possibly ignored boolean.
     */
    public final void disableSelfLoopLayouter(final boolean b) {
        // The argument is not read; this always disables the filter.
        selfLoopLayouterEnabled = false;
    }

    /**
     * Enables the labeler.
     * @param b possibly ignored boolean.
     */
    public final void enableLabeler(final boolean b) {
        // The argument is not read; this always enables the filter.
        labelerEnabled = true;
    }

    /**
     * Sets whether the node label layouter is enabled or not.
     * @param enabled <code>true</code> to enable the node label layouter, otherwise <code>false</code>.
     */
    public final void setNodeLabelLayouterEnabled(final boolean enabled) {
        nodeLabelLayouterEnabled = enabled;
    }

    /**
     * Sets whether the component layouter is enabled or not.
     * @param enabled <code>true</code> to enable the component layouter, otherwise <code>false</code>.
     */
    public final void setComponentLayouterEnabled(final boolean enabled) {
        componentLayouterEnabled = enabled;
    }

    /**
     * Tests whether the component layouter is enabled.
     * @return <code>true</code> if the component layouter is enabled, otherwise <code>false</code>.
     */
    public final boolean isComponentLayouterEnabled() {
        return componentLayouterEnabled;
    }

    /**
     * Disables the parallel edge layouter.
     * @param b possibly ignored boolean.
     */
    public final void disableParallelEdgeLayouter(final boolean b) {
        // The argument is not read; this always disables the filter.
        parallelEdgeLayouterEnabled = false;
    }

    /**
     * Disables all default filters. User filters are not affected.
     */
    public final void disableAll() {
        // Custom and leading filters still run after this, and process is still reached through
        // the entry.
        hiddenElementFilterEnabled = false;
        parallelEdgeLayouterEnabled = false;
        labelerEnabled = false;
        selfLoopLayouterEnabled = false;
        componentLayouterEnabled = false;
        orientationLayouterEnabled = false;
        nodeLabelLayouterEnabled = false;
    }

    protected abstract void process(LayoutGraph layoutGraph);

    /**
     * Wraps the process step in the leading, enabled default and custom filters
     * and runs the outermost one.
     * @param graph the graph to lay out.
     */
    public void layout(final LayoutGraph graph) {
        // The chain is built from the inside out, starting at the entry that calls process. Each
        // enabled filter wraps the chain built so far.
        final Layouter entry = new PipelineEntry(this);
        Layouter  first = entry;
        // The loop walks backwards so that leading filter 0 ends up outermost among the leading
        // filters and runs before the others.
        for (int i = leadingFilters.size() - 1; i >= 0; --i) {
            ((LayoutDelegating) leadingFilters.get(i)).setDelegate(first);
            first = (Layouter) leadingFilters.get(i);
        }
        // The wrapping order is self loops, parallel edges, orientation, labeler, components, node
        // labels. So on each call the node label layouter runs before the component layouter,
        // which runs before the labeler, and so on inward.
        if (selfLoopLayouterEnabled) {
            // setDelegate rebinds shared filter instances on every call, so each layout call
            // rebuilds the whole chain from the current flags.
            this.selfLoopLayouter.setDelegate(first);
            first = selfLoopLayouter;
        }
        if (parallelEdgeLayouterEnabled) {
            this.parallelEdgeLayouter.setDelegate(first);
            first = parallelEdgeLayouter;
        }
        if (orientationLayouterEnabled) {
            this.orientationLayouter.setDelegate(first);
            first = orientationLayouter;
        }
        if (labelerEnabled) {
            this.labeler.setDelegate(first);
            first = labeler;
        }
        if (componentLayouterEnabled) {
            this.componentLayouter.setDelegate(first);
            first = componentLayouter;
        }
        if (nodeLabelLayouterEnabled) {
            this.nodeLabelLayouter.setDelegate(first);
            first = nodeLabelLayouter;
        }
        for (int i = 0; i < customFilters.size(); ++i) {
            ((LayoutDelegating) customFilters.get(i)).setDelegate(first);
            first = (Layouter) customFilters.get(i);
        }
        // Runs the outermost filter. Each filter is expected to forward inward until the entry
        // invokes process.
        first.layout(graph);
    }
}
