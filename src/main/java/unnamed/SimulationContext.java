/*
 * Read access to the running simulation: node and arc state, scales, damping, time step, centre
 * and graph.
 */
package unnamed;

public interface SimulationContext {

	LayoutNode getNodeState(Node2 n);

	NodeLayoutData getEdgeState(Arc a);

	double getRepulsionScale();

	double getAttractionScale();

	double getDamping();

	double getTimeStep();

	Vector3 getCenter();

	LayoutGraph getGraph();
}
