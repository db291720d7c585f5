package unnamed;

/**
 * Decides when the force iterations stop and reports progress: 1 once finished, otherwise a
 * smoothed value kept in [0, 1).
 */
public class ConvergenceMonitor
{
  protected double xMargin;
  protected double yMargin;
  protected int maxIterations = Integer.MAX_VALUE;
  protected long maxTime = 30 * 1000;
  private double smoothedProgress;

  public boolean isFinished(LayoutContext2 context) {

    // The time and iteration limits end the run even if the margins are never reached.
    if ((context.getElapsedTime() > maxTime) || (context.getIteration() >= maxIterations)) {
      return true;
    }

    // converged once both damping and time step fall below their margins
    return context.getSolverState().getDamping() < xMargin &&
           context.getSolverState().getTimeStep() < yMargin;
  }

  public double getProgress(LayoutContext2 context) {
    if (isFinished(context)) {
      return 1;
    }

    // An iteration count of zero or less starts a new run, so the smoothing does not carry over
    // the previous run's value.
    if (context.getIteration() <= 0) {
      smoothedProgress = 0.0;
    }

    // Determine progress wrt damping factor
    double d = (1.0 - xMargin);
    double value1 = (1.0 - context.getSolverState().getDamping()) / d;

    // Determine progress wrt damping factor and time step together
    double m = (1.0 - (xMargin + yMargin));
    double value2 =
        (1.0 - (context.getSolverState().getDamping() + context.getSolverState().getTimeStep())) / m;

    // Determine progress wrt time step
    double n = (1.0 - yMargin);
    double value3 = (1.0 - context.getSolverState().getTimeStep()) / n;


    // The weights sum to 1. With margins 0.03 and 0.02, damping 0.5 and time step 0.5, the values
    // are 0.515, 0 and 0.510, so the blend is 0.257 and it squares to 0.066.
    double interProgress =
                value1 * 0.4 + value2 * 0.5 + value3 * 0.1;
    // squaring gives a slower start in the beginning
    interProgress =
    interProgress * interProgress;

    // Determine progress wrt number of iterations
    double iterationProgress = 0.0d;
    // Integer.MAX_VALUE means no iteration limit, so iterations add no progress.
    if (maxIterations > 0 && maxIterations < Integer.MAX_VALUE) {
      iterationProgress = ((double)context.getIteration()) / maxIterations;
    }
    interProgress = Math.max(interProgress, iterationProgress);

    // Determine progress wrt to bounding time
    double timeProgress = 0.0d;
    if (maxTime > 0 && maxTime < Long.MAX_VALUE) {
      timeProgress = ((double)context.getElapsedTime()) / maxTime;
    }
    interProgress = Math.max(interProgress, timeProgress);

    // smooth progress value
    smoothedProgress = (smoothedProgress * 0.6d + interProgress * 0.4d);
    double progress =  smoothedProgress;
    if (progress < 0) {
      progress = 0;
    }
    if (progress > 1) {
      // Capped just below 1, so exactly 1 is returned only once isFinished holds.
      progress = 1 - 1.0e-7;
    }
    return progress;
  }

  public ConvergenceMonitor() {
    this(0.03, 0.02);
    maxTime = 30 * 1000;
  }

  public ConvergenceMonitor(double xMargin, double yMargin) {
    this.xMargin = xMargin;
    this.yMargin = yMargin;
  }

  public void setXMargin(double xMargin) {
    this.xMargin = xMargin;
  }

  public void setYMargin(double yMargin) {
    this.yMargin = yMargin;
  }

  public void setMaxTime(long time) {
    // Zero means no time limit. Long.MAX_VALUE also makes getProgress skip the time share.
    if (time == 0) {
      maxTime = Long.MAX_VALUE;
    } else {
      maxTime = time;
    }
  }

}
