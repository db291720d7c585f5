package unnamed;

/**
 * The ReverseLinear function is given by <tt>1-(x/2)</TT>.
 */
final class HalfLinearDecay implements BoundedFunction {
  /**
   * Evaluates the function at the passed location.
   *
   * @param x function parameter.
   *
   * @return result of evaluation.
   */
  public final double evaluate(double x) {
    // Falls from 1 at x = 0 to 0 at x = 2; for example x = 1 gives 0.5.
    return isClamped(x) ? 0 : (1.0 - (x / 2.0));
  }

  /**
   * Tells whether the function is zero at the specified value.
   *
   * @param x parameter to check upon
   *
   * @return true, if evaluation would return zero, false otherwise
   */
  public final boolean isClamped(double x) {
    return x >= 2.0;
  }
}
