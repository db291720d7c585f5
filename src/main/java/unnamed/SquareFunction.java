package unnamed;

/**
 * The Square function is given by <tt>x*x</TT>.
 */
final class SquareFunction implements BoundedFunction {
  /**
   * Evaluates the function at the passed location.
   *
   * @param x function parameter.
   *
   * @return result of evaluation.
   */
  public final double evaluate(double x) {
    // Returns 0 for x of 0 or less, so negative inputs never give a positive square.
    return isClamped(x) ? 0 : (x * x);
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
