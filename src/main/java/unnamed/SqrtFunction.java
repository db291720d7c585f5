package unnamed;

/**
 * The Square Root function is given by <tt>sqrt(x)</TT>.
 */
final class SqrtFunction implements BoundedFunction {
  /**
   * Evaluates the function at the passed location.
   *
   * @param x function parameter.
   *
   * @return result of evaluation.
   */
  public final double evaluate(double x) {
    // Clamping at 0 or less keeps Math.sqrt away from negative input, which would give NaN.
    return isClamped(x) ? 0 : Math.sqrt(x);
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
