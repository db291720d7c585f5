package unnamed;

/**
 * The OneMinusLinear function is given by <tt>1-x</TT>.
 */
final class OneMinusLinear implements BoundedFunction {
  /**
   * Evaluates the function at the passed location.
   *
   * @param x function parameter.
   *
   * @return result of evaluation.
   */
  public final double evaluate(double x) {
    // Zero from x of 1 on, so the result is never negative.
    return isClamped(x) ? 0 : (1.0 - x);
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
