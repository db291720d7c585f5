/*
 * State shared by Initializer, SizeUpdater, TreeRepulsion and PhaseCleanup through tree and nodes.
 */
package unnamed;

final class SimulationState {
	LayerKeys tree;
	TreeList nodes;
	LayoutStep sizeUpdater = new SizeUpdater(this);
	LayoutStep initializer = new Initializer(this);
	ForceModel treeRepulsion = new TreeRepulsion(this);

	public SimulationState() {
	}
}
