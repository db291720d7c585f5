/*
 * A layout step that sets edge weights. Each arc whose NodeLayoutData weight is still 0 or 50 gets
 * the builder's ideal length, unless the graph's edge-weight data gives a positive integer for it.
 */
package unnamed;

final class GroupSizeApplier implements LayoutStep {

    private LayoutBuilder layouter;

    GroupSizeApplier(LayoutBuilder layouter) {
        this.layouter = layouter;
    }

    public final void apply(LayoutContext2 layoutContext2, LayoutGraph2 layoutGraph2) {
        ValueReader valueReader = layoutGraph2.getGraph().lookup(LayoutBuilder.EDGE_WEIGHT_KEY);
        ArcCursorSource cursor = layoutGraph2.getGraph().arcCursor();
        Arc arc;
        NodeLayoutData nodeLayoutData;
        for (double weight; cursor.hasCurrent(); cursor.moveNext()) {
            arc = cursor.getArc();
            // Every edge state must be a NodeLayoutData, or this cast throws ClassCastException.
            nodeLayoutData = (NodeLayoutData) layoutGraph2.getEdgeState(arc);
            // only weights still at an unset or default value are replaced
            if (nodeLayoutData.getWeight() == 0.0 || nodeLayoutData.getWeight() == 50.0) {
                weight = layouter.getIdealLength();
                int arcWeight;
                // Per-arc data wins only when it is positive. A reader returning 80 sets the
                // weight to 80.0, while 0, a negative value or no reader keeps the ideal length.
                if (valueReader != null && (arcWeight = valueReader.getInt(arc)) > 0) {
                    weight = arcWeight;
                }
                nodeLayoutData.setWeight(weight);
            }
        }

    }
}
