package com.lannetia.app.scripting.user;

/**
 * Data object for a script color: red, green and blue components from 0.0 to 1.0.
 */
public class Color {
  private final double r;
  private final double g;
  private final double b;

  /**
   * Values outside 0.0 to 1.0 are stored as given, without any check.
   */
  public Color(double r, double g, double b) {
    this.r = r;
    this.g = g;
    this.b = b;
  }

  public double getr() {
    return r;
  }

  public double getg() {
    return g;
  }

  public double getb() {
    return b;
  }

  @Override
  public String toString() {
    return "Color(" + r + ", " + g + ", " + b + ")";
  }
}
