package unnamed;

/**
 * The Linear function is given by <tt>x*2 - 1</TT>.
 */
final class HalfLinearStretch implements BoundedFunction {
  /**
   * Evaluates the function at the passed location.
   *
   * @param x function parameter.
   *
   * @return result of evaluation.
   */
  public final double evaluate(double x) {
    // Zero up to 0.5, then 1 at x = 1; for example x = 0.75 gives 0.5.
    return isClamped(x) ? 0.0 : ((x * 2.0) - 1.0);
  }

  /**
   * Tells whether the function is zero at the specified value.
   *
   * @param x parameter to check upon
   *
   * @return true, if evaluation would return zero, false otherwise
   */
  public final boolean isClamped(double x) {
    return x <= 0.5;
  }
}
