package unnamed;

/**
 * The OneMinusSqrt function is given by <tt>Math.sqrt(1-x)</TT>.
 */
final class OneMinusSqrtFunction implements BoundedFunction {
  /**
   * Evaluates the function at the passed location.
   *
   * @param x function parameter.
   *
   * @return result of evaluation.
   */
  public final double evaluate(double x) {
    // Zero from x of 1 on, so the root never gets a negative value; for example x = 0.75 gives
    // 0.5.
    return isClamped(x) ? 0 : Math.sqrt(1.0 - x);
  }

  /**
   * Tells whether the function is zero at the specified value.
   *
   * @param x parameter to check upon
   *
   * @return true, if evaluation would return zero, false otherwise
   */
  public final boolean isClamped(double x) {
    return x >= 1.0;
  }
}
