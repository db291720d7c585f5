package unnamed;

/**
 * The Cube function is given by <tt>x*x*x</TT>.
 */
final class CubeFunction implements BoundedFunction {
  /**
   * Evaluates the function at the passed location.
   *
   * @param x function parameter.
   *
   * @return result of evaluation.
   */
  public final double evaluate(double x) {
    // Zero for x of 0 or less, so the result is never negative; for example x = 0.5 gives 0.125.
    return isClamped(x) ? 0 : (x * x * x);
  }

  /**
   * Tells whether the function is zero at the specified value.
   *
   * @param x parameter to check upon
   *
   * @return true, if evaluation would return zero, false otherwise
   */
  public final boolean isClamped(double x) {
    return x <= 0.0;
  }
}
