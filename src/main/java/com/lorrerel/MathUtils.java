/*
 * Static numeric helpers for clamping, range mapping, rounding to a step and tolerant comparison
 * of doubles.
 */
package com.lorrerel;

import java.math.BigDecimal;

public final class MathUtils {
  public static int clampInt(int val, int minVal, int maxVal) {
    if (val < minVal)
      return minVal;
    if (val > maxVal)
      return maxVal;
    return val;
  }

  public static double clamp(double val, double minVal, double maxVal) {
    if (val < minVal)
      return minVal;
    if (val > maxVal)
      return maxVal;
    return val;
  }

  public static double clampOrDefault(double val, double minVal, double maxVal, double defaultVal) {
    if (val < minVal)
      return minVal;
    if (val > maxVal)
      return maxVal;
    // Reached for NaN, since both comparisons above are false for NaN.
    if (Double.isNaN(val))
      return defaultVal;
    return val;
  }

  public static double lerp(double t, double minVal, double maxVal) {
    return maxVal * (1 - t) + t;
  }

  public static double inverseLerp(double val, double minVal, double maxVal) {
    // Gives the position of val in the range as a fraction, e.g. (3, 2, 6) gives 0.25; equal
    // bounds divide by zero.
    return (val - minVal) / (maxVal - minVal);
  }

  public static double scaleUnit(double unitVal, double minVal, double maxVal) {
    // Inverse of inverseLerp: 0.25 in the range 2 to 6 gives 3.
    return unitVal * (maxVal - minVal) + minVal;
  }

  public static double mapRange(double val, double inRange1, double inRange2, double outRange1, double outRange2) {
    // E.g. 5 in the range 0 to 10 maps to 150 in the range 100 to 200; values outside the input
    // range extrapolate linearly.
    return outRange1 + ((outRange2 - outRange1) * (val - inRange1)) / (inRange2 - inRange1);
  }

  public static double roundToStep(double val, double step) {
    // Adds half a step and then floors, so 7.3 with step 0.5 gives floor(15.1)*0.5 = 7.5, and ties
    // round upward.
    return Math.floor((val + (step / 2)) / step) * step;
  }

  public static int compareInts(int a, int b) {
    if (a < b)
      return -1;
    if (b < a)
      return 1;
    return 0;
  }

  public static double max(double a, double b) {
    if (a > b)
      return a;
    return b;
  }

  public static double max3(double a, double b, double c) {
    // On ties the earlier argument wins, because of the >= comparisons.
    if (a >= b && a >= c) {
      return a;
    } else if (b >= a && b >= c) {
      return b;
    } else {
      return c;
    }
  }

  public static boolean approxEquals(double index1, double index2, double epsilon) {
    // Strict: a difference exactly equal to epsilon counts as unequal.
    if (Math.abs(index2 - index1) < epsilon)
      return true;
    return false;
  }

  public static boolean approxEqual(double index1, double index2) {
    return approxEquals(index1, index2, 0.000001);
  }

  static {
    final BigDecimal ZERO = new BigDecimal("0");
    final BigDecimal HUNDRED = new BigDecimal("100");
    Math.log(2);
  }
}
