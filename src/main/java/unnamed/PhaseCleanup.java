/*
 * Final layout step: disposes the shared tree and nulls it, so tree-based steps stop acting.
 */
package unnamed;

final class PhaseCleanup
		implements LayoutStep {
	private final SimulationState state;
	PhaseCleanup(SimulationState s) {
		state = s;
	}
	@Override
	public final void apply(LayoutContext2 ctx, LayoutGraph2 g) {
		if (state.tree != null) {
			state.tree.dispose();
			state.tree = null;
		}
	}
}
