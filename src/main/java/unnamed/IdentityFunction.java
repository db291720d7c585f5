package unnamed;

/**
 * The Linear function is given by <tt>x</TT>.
 */
final class IdentityFunction implements BoundedFunction {
  /**
   * Evaluates the function at the passed location.
   *
   * @param x function parameter.
   *
   * @return result of evaluation.
   */
  public final double evaluate(double x) {
    // Negative inputs and zero give 0, so the result is never negative.
    return isClamped(x) ? 0 : x;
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
