package unnamed;

/**
 * The state of one run of the force directed layout: the simulated graph, the builder's
 * settings, the iteration and progress reached, the time spent and a random source with a fixed
 * seed, so equal inputs give equal layouts. Temperature and cooling fall from full to nothing as
 * the progress goes from 0 to 1.
 */
public final class LayoutContext2
{
    private final LayoutGraph2 simulation;
    private final LayoutBuilder builder;
    private final long startTime = System.currentTimeMillis();
    /**
     * Fixed seed, so equal inputs give the same random sequence; the order of draws changes the
     * result.
     */
    private final RandomSource random = new RandomSource(42);
    private int iteration;
    private double progress;
    private double coolingFactor = 1;

    /** incremental: the run continues from the current drawing; the steps read the positions. */
    public LayoutContext2(LayoutGraph2 simulation, LayoutBuilder builder, boolean incremental)
    {
        this.simulation = simulation;
        this.builder = builder;
    }

    public final LayoutGraph2 getSimulation()
    {
        return simulation;
    }

    /** Damping and time step of the solver, as the simulated graph holds them. */
    public final SimulationContext getSolverState()
    {
        // The simulated graph itself serves as the solver state.
        return simulation;
    }

    public final int getIteration()
    {
        return iteration;
    }

    public final void setIteration(int iteration)
    {
        this.iteration = iteration;
    }

    /** Progress of the run from 0 to 1. */
    public final void setProgress(double progress)
    {
        // Clamped to 0..1: 1.5 becomes 1, -0.2 becomes 0.
        this.progress = Math.max(0, Math.min(1, progress));
    }

    public final double getProgress()
    {
        return progress;
    }

    public final RandomSource getRandom()
    {
        return random;
    }

    /** Milliseconds since the run started. */
    public final long getElapsedTime()
    {
        return System.currentTimeMillis() - startTime;
    }

    public final double getIdealLength()
    {
        return builder.getIdealLength();
    }

    /** How far a node may move in one step: the spacing, falling to 0 with the progress. */
    public final double getTemperature()
    {
        // Reads the progress directly, not the cooling factor: spacing 20 at progress 0.25 gives
        // 15.
        return builder.getSpacing() * (1 - progress);
    }

    /** Brings the cooling factor up to the current progress. */
    public final void prepare()
    {
        // Until this runs, getCoolingFactor keeps the value from the last call.
        coolingFactor = 1 - progress;
    }

    /** 1 at the start of the run, 0 at its end, as of the last prepare. */
    public final double getCoolingFactor()
    {
        return coolingFactor;
    }

    /** base to the power of a whole exponent (a negative exponent gives the reciprocal). */
    public static double power(double base, int exponent)
    {
        double result = 1;
        // Runs |exponent| times; exponent 0 gives 1, and power(2, -3) gives 0.125.
        for (int i = Math.abs(exponent); i > 0; i--)
            result *= base;
        return exponent < 0 ? 1 / result : result;
    }

    /**
     * The variance of count values from their sum and the sum of their squares; never below 0,
     * 0 when there are no values.
     */
    public static double clampScale(double count, double sum, double sumOfSquares)
    {
        if (count <= 0)
            return 0;
        double mean = sum / count;
        // The max stops rounding from going below 0. Example: count 3, sum 6, squares 14 give mean
        // 2 and 14/3 - 4 = 0.667.
        return Math.max(0, sumOfSquares / count - mean * mean);
    }
}
