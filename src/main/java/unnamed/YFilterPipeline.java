package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A pipeline of layout filters.
 */
public abstract class YFilterPipeline implements Layouter {

    private LayoutDelegating firstFilter;
    private LayoutDelegating secondFilter;
    private LayoutDelegating thirdFilter;
    private LayoutDelegating hiddenElementFilter;
    private LayoutDelegating fourthFilter;
    private LayoutDelegating fifthFilter;
    private LayoutDelegating sixthFilter;

    /**
     * The hidden element flag is cleared here and in disableAll, but layout never reads it.
     */
    private boolean secondFilterEnabled, firstFilterEnabled, thirdFilterEnabled, hiddenElementFilterEnabled,
            fourthFilterEnabled, fifthFilterEnabled, sixthFilterEnabled;
    private List customFilters = new ArrayList(5);
    private List leadingFilters = new ArrayList(5);

    /**
     * Creates a new filter pipe.
     */
    public YFilterPipeline() {
        // By default every filter runs except the fifth and the hidden element filter.
        secondFilterEnabled = firstFilterEnabled = thirdFilterEnabled = fourthFilterEnabled = sixthFilterEnabled = true;
        hiddenElementFilterEnabled = fifthFilterEnabled = false;
        firstFilter = new unnamed.SelfLoopLayouter();
        secondFilter = new ParallelEdgeLayouter();
        thirdFilter = new ComponentLayouter();
        hiddenElementFilter = new HiddenElementLayouter();
        fourthFilter = new FourthFilter();
        fifthFilter = new GreedyMisLabeler();
        sixthFilter = new NodeLabelLayouter();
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

    public final LayoutDelegating getFifthFilter() {
        return fifthFilter;
    }

    public final void setFifthFilter(final LayoutDelegating f) {
        this.fifthFilter = f;
    }

    /**
     * Returns the second filter of the pipeline.
     * @return the second filter of the pipeline.
     */
    public final LayoutDelegating getSecondFilter() {
        return secondFilter;
    }

    /**
     * Passes the argument <var>value</var> to the fourth filter if it is a FourthFilter.
     * @param value the value for the fourth filter.
     */
    public final void setFourthFilterValue(final byte value) {
        if (fourthFilter instanceof FourthFilter) {
            ((FourthFilter) fourthFilter).setValue(value);
        }
    }

    /**
     * Disables the first filter.
     * @param b possibly ignored boolean.
     */
    public final void disableFirstFilter(final boolean b) {
        // The argument is not read; this always disables the filter.
        firstFilterEnabled = false;
    }

    /**
     * Enables the fifth filter.
     * @param b possibly ignored boolean.
     */
    public final void enableFifthFilter(final boolean b) {
        // The argument is not read; this always enables the filter.
        fifthFilterEnabled = true;
    }

    /**
     * Sets whether the sixth filter is enabled or not.
     * @param enabled <code>true</code> to enable the sixth filter, otherwise <code>false</code>.
     */
    public final void setSixthFilterEnabled(final boolean enabled) {
        sixthFilterEnabled = enabled;
    }

    /**
     * Sets whether the third filter is enabled or not.
     * @param enabled <code>true</code> to enable the third filter, otherwise <code>false</code>.
     */
    public final void setThirdFilterEnabled(final boolean enabled) {
        thirdFilterEnabled = enabled;
    }

    /**
     * Tests whether the third filter is enabled.
     * @return <code>true</code> if the third filter is enabled, otherwise <code>false</code>.
     */
    public final boolean isThirdFilterEnabled() {
        return thirdFilterEnabled;
    }

    /**
     * Disables the second filter.
     * @param b possibly ignored boolean.
     */
    public final void disableSecondFilter(final boolean b) {
        // The argument is not read; this always disables the filter.
        secondFilterEnabled = false;
    }

    /**
     * Disables all default filters. User filters are not affected.
     */
    public final void disableAll() {
        // Custom and leading filters still run after this, and process is still reached through
        // the entry.
        hiddenElementFilterEnabled = false;
        secondFilterEnabled = false;
        fifthFilterEnabled = false;
        firstFilterEnabled = false;
        thirdFilterEnabled = false;
        fourthFilterEnabled = false;
        sixthFilterEnabled = false;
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
        // The wrapping order is first, second, fourth, fifth, third, sixth. So on each call the
        // sixth filter runs before the third, which runs before the fifth, and so on inward.
        if (firstFilterEnabled) {
            // setDelegate rebinds shared filter instances on every call, so each layout call
            // rebuilds the whole chain from the current flags.
            this.firstFilter.setDelegate(first);
            first = firstFilter;
        }
        if (secondFilterEnabled) {
            this.secondFilter.setDelegate(first);
            first = secondFilter;
        }
        if (fourthFilterEnabled) {
            this.fourthFilter.setDelegate(first);
            first = fourthFilter;
        }
        if (fifthFilterEnabled) {
            this.fifthFilter.setDelegate(first);
            first = fifthFilter;
        }
        if (thirdFilterEnabled) {
            this.thirdFilter.setDelegate(first);
            first = thirdFilter;
        }
        if (sixthFilterEnabled) {
            this.sixthFilter.setDelegate(first);
            first = sixthFilter;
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
