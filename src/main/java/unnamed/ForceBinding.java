package unnamed;

/**
 * A force with a strength that can be set, for example by a slider. The value is read in one of
 * these modes: ABSOLUTE (and DEFAULT_STRENGTH, PRIMARY) takes it as the factor itself, limited to
 * the range; RELATIVE takes it as a fraction of the range; SCALED multiplies it by the ideal edge
 * length; DECAYING lets it cool down with the run; BOUNDED applies the force only while the value
 * lies within the range.
 */
final class ForceBinding implements ForceModel
{
    static final byte ABSOLUTE = 0;
    static final byte RELATIVE = 1;
    static final byte SCALED = 2;
    static final byte DECAYING = 3;
    static final byte BOUNDED = 4;
    static final byte PRIMARY = 5;
    /**
     * The same value as ABSOLUTE; PRIMARY has no case of its own and also reaches the default
     * branch.
     */
    static final byte DEFAULT_STRENGTH = ABSOLUTE;

    private final ForceModel force;
    private final double min;
    private final double max;
    private byte mode;
    /**
     * Starts at 1, so until a value is set the force is unscaled, as long as the range holds 1.
     */
    private double value = 1;

    ForceBinding(ForceModel force, byte mode, double min, double max)
    {
        if (force == null)
            throw new IllegalArgumentException("No force");
        // min equal to max is allowed; ABSOLUTE then always gives that value.
        if (max < min)
            throw new IllegalArgumentException("Empty range " + min + ".." + max);
        this.force = force;
        this.mode = mode;
        this.min = min;
        this.max = max;
    }

    public final ForceModel getForce()
    {
        return force;
    }

    public final void setMode(byte mode)
    {
        this.mode = mode;
    }

    public final void setValue(double value)
    {
        this.value = value;
    }

    /** The factor the force is multiplied by now. */
    final double factor(LayoutContext2 context)
    {
        switch (mode)
        {
            case RELATIVE:
                // Not clamped: with range 0..10, value 0.25 gives 2.5 and value 1.5 gives 15.
                return min + value * (max - min);
            case SCALED:
                return value * context.getIdealLength();
            case DECAYING:
                // Runs on every factor read in this mode, so once for each apply call.
                context.prepare();
                // Clamped like ABSOLUTE, then cooled: value 5 in 0..2 with a cooling factor of 0.5
                // gives 1.
                return Math.max(min, Math.min(max, value)) * context.getCoolingFactor();
            case BOUNDED:
                // Outside the range the force is off (factor 0) instead of clamped.
                return value >= min && value <= max ? value : 0;
            default:
                // ABSOLUTE, PRIMARY and any unknown mode: the value clamped to min..max.
                return Math.max(min, Math.min(max, value));
        }
    }

    public final Vector3 apply(LayoutNode node, LayoutContext2 context, Vector3 out)
    {
        double factor = factor(context);
        // The force writes into out; its result is scaled in place and returned.
        Vector3 result = force.apply(node, context, out);
        result.scale(factor);
        return result;
    }
}
