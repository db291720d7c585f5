/*
 * A layout step that calls detach on the Grouper it was built with, passing it the layout graph.
 */
package unnamed;

final class ForwardingStep implements LayoutStep {

    private final Grouper grouper;

    ForwardingStep(FixedGroupingFeature fixedGroupingFeature, Grouper grouper) {
        this.grouper = grouper;
    }

    public final void apply(LayoutContext2 layoutContext2, LayoutGraph2 layoutGraph2) {
        grouper.detach(layoutGraph2);
    }
}
