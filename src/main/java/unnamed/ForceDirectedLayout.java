package unnamed;

public final class ForceDirectedLayout
		extends LayoutBase {
	// ArcSpringForce pulls along the arcs: it stands in for the base's spacing force.
	@Override
	final ForceModel createSpacingForce() {
		return new ArcSpringForce();
	}
	// AttractionForce pushes from all other nodes: it stands in for the base's repulsion force.
	@Override
	final ForceModel createRepulsionForce() {
		return new AttractionForce();
	}
	@Override
	public final void configure(LayoutBuilder b) {
		super.configure(b);
		b.setIncremental(false);
		SimulationState state = new SimulationState();
		b.addInitializer(state.initializer);
		b.addStepListener(state.sizeUpdater);
		b.addFinalStep(new PhaseCleanup(state));
		ParentSpring parentSpring = new ParentSpring();
		// Both extra forces are bound with strength range 0 to 200.
		b.addModifier(new ForceBinding(parentSpring, ForceBinding.DEFAULT_STRENGTH,
				0.0, 200.0));
		b.addModifier(new ForceBinding(state.treeRepulsion,
				ForceBinding.DEFAULT_STRENGTH, 0.0, 200.0));
	}
	/**
	 * Sets the power to use for calculating attraction.
	 * @param pow The power to use.
	 */
	public final void setAttractionExponent(int pow) {
		((AttractionForce)repulsionSlider.getForce()).setExponent(pow);
	}
	/**
	 * Sets the power to use for calculating repulsion.
	 * @param pow The power to use.
	 */
	public final void setRepulsionExponent(int pow) {
		((ArcSpringForce)spacingSlider.getForce()).setExponent(pow);
	}
}
