package unnamed;

/**
 * A function of one value that is zero wherever it is clamped.
 */
public interface BoundedFunction {
  /**
   * Evaluates the function at the passed location.
   *
   * @param x function parameter.
   *
   * @return result of evaluation.
   */
  double evaluate(double x);

  /**
   * Tells whether the function is zero at the specified value.
   *
   * @param x parameter to check upon
   *
   * @return true, if evaluation would return zero, false otherwise
   */
  boolean isClamped(double x);
}
