package unnamed;

/**
 * Entry point for the Filter Pipeline. Calls the process method inside
 * the Pipeline.
 */
final class PipelineEntry implements Layouter {
    /**
     * Final link of the chain built by YFilterPipeline.layout; it hands the graph to the owner's
     * process step.
     */
    private final YFilterPipeline owner;

    /**
     * Bind this entry point to the argument filter <var>p</var>.
     * @param p the bound filter.
     */
    PipelineEntry(final YFilterPipeline p) {
        this.owner = p;
    }

    public final void layout(final LayoutGraph graph) {
        owner.process(graph);
    }
}
