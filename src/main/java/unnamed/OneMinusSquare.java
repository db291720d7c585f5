package unnamed;

/**
 * The OneMinusSquare function is given by <tt>(1-x) * (1-x)</TT>.
 */
final class OneMinusSquare implements BoundedFunction {
  /**
   * Evaluates the function at the passed location.
   *
   * @param x function parameter.
   *
   * @return result of evaluation.
   */
  public final double evaluate(double x) {
    // Clamped from 1 on, so inputs above 1 do not turn upward again.
    return isClamped(x) ? 0 : ((1.0 - x) * (1.0 - x));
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
