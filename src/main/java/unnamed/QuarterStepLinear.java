package unnamed;

/**
 * The QuarterStep function is given by <tt>(4 * x) - 3</TT>.
 */
final class QuarterStepLinear implements BoundedFunction {
  /**
   * Evaluates the function at the passed location.
   *
   * @param x function parameter.
   *
   * @return result of evaluation.
   */
  public final double evaluate(double x) {
    // Zero up to 0.75, then rises to 1 at x = 1; for example x = 0.875 gives 0.5.
    return isClamped(x) ? 0 : ((4.0 * x) - 3.0);
  }

  /**
   * Tells whether the function is zero at the specified value.
   *
   * @param x parameter to check upon
   *
   * @return true, if evaluation would return zero, false otherwise
   */
  public final boolean isClamped(double x) {
    return x <= 0.75;
  }
}
