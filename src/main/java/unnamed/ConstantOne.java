package unnamed;

/**
 * The Constant function is given by <tt>1</TT>.
 */
final class ConstantOne implements BoundedFunction {
  /**
   * Evaluates the function at the passed location.
   *
   * @param x function parameter.
   *
   * @return result of evaluation.
   */
  public final double evaluate(double x) {
    // Returns 1 for every input, including NaN and infinities.
    return 1;
  }

  /**
   * Tells whether the function is zero at the specified value.
   *
   * @param x parameter to check upon
   *
   * @return always false
   */
  public final boolean isClamped(double x) {
    return false;
  }
}
