/*
 * Per-arc state holding the layout states of the arc's tail and head, plus a weight that starts at
 * 50.
 */
package unnamed;

public class NodeLayoutData {

    private LayoutNode source;
    private LayoutNode target;
    private double weight = 50.0;

    public double getWeight() {
        return this.weight;
    }

    /**
     * The sum of both end radii and the weight; for example, radii 10 and 15 with weight 50 give
     * 75.
     */
    public double getSpan() {
        return this.source.getRadius() + this.target.getRadius() + this.weight;
    }

    NodeLayoutData(LayoutGraph2 layoutGraph2, Arc arc) {
        new Vector3F();
        this.source = layoutGraph2.getNodeState(arc.getTail());
        this.target = layoutGraph2.getNodeState(arc.getHead());
    }

    public void setWeight(double d) {
        this.weight = d;
    }
}
