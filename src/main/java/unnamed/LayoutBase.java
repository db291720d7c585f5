/*
 * Creates five force bindings in the constructor and adds them to the builder after the superclass
 * has configured it. The setters later change the gravity value or the exponent of the spacing and
 * repulsion forces.
 */
package unnamed;

/**
 * Layout feature that adds the basic force bindings to a builder.
 */
public class LayoutBase extends LayoutFeatureBase
{
	ForceBinding spacingSlider;
	ForceBinding repulsionSlider;
	private ForceBinding lengthSlider;
	private ForceBinding dampingSlider;
	private ForceBinding gravitySlider;

	public LayoutBase()
	{
		// Spacing and repulsion forces come from overridable factory methods. An override must
		// still return the types that setSpacing and setRepulsion cast to, or those setters throw
		// ClassCastException.
		spacingSlider = new ForceBinding(createSpacingForce(),ForceBinding.ABSOLUTE,0.0,50.0);
		spacingSlider.setMode(ForceBinding.RELATIVE);
		spacingSlider.setValue(1.0);

		repulsionSlider = new ForceBinding(createRepulsionForce(),ForceBinding.ABSOLUTE,0.0,50.0);
		repulsionSlider.setMode(ForceBinding.RELATIVE);
		repulsionSlider.setValue(1.0);

		lengthSlider = new ForceBinding(new LengthForce(),ForceBinding.ABSOLUTE,0.0,200.0);
		lengthSlider.setMode(ForceBinding.SCALED);
		lengthSlider.setValue(0.3);

		gravitySlider = new ForceBinding(new ApplyStage(),ForceBinding.ABSOLUTE,0.0,10000.0);
		gravitySlider.setMode(ForceBinding.RELATIVE);
		// Gravity starts at 0 and has an effect only after setGravity.
		gravitySlider.setValue(0.0);

		dampingSlider = new ForceBinding(new RandomJitterStage(),ForceBinding.ABSOLUTE,0.0,1.0);
		dampingSlider.setMode(ForceBinding.DECAYING);
		// The damping binding wraps a RandomJitterStage and starts at 0.01 in DECAYING mode.
		dampingSlider.setValue(0.01);
	}

	ForceModel createSpacingForce()
	{
		return new InverseDistanceForce();
	}

	ForceModel createRepulsionForce()
	{
		return new RepulsiveForceModel();
	}

	public void configure(LayoutBuilder builder)
	{
		// The superclass configures first; the modifiers follow in the order spacing, repulsion,
		// damping, length, gravity.
		super.configure(builder);
		builder.addModifier(spacingSlider);
		builder.addModifier(repulsionSlider);
		builder.addModifier(dampingSlider);
		builder.addModifier(lengthSlider);
		builder.addModifier(gravitySlider);
	}

	public final void setGravity(double g)
	{
		gravitySlider.setValue(g);
	}

	public void setRepulsion(int toExp)
	{
		RepulsiveForceModel repulsionForce = (RepulsiveForceModel)repulsionSlider.getForce();
		repulsionForce.setExponent(toExp);
	}

	public void setSpacing(int toExp)
	{
		InverseDistanceForce spacingForce = (InverseDistanceForce)spacingSlider.getForce();
		spacingForce.setExponent(toExp);
	}
}
