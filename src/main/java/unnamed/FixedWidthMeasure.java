/*
 * SizeCalculator that reports the same fixed width for every string, plain or attributed, whatever
 * its content.
 */
package unnamed;

import java.text.AttributedString;

public final class FixedWidthMeasure implements SizeCalculator {
  private int width;

  FixedWidthMeasure(int width) {
    this.width = width;
  }

  @Override
  public final float measure(String text) {
    return this.width;
  }

  @Override
  public final float measure(AttributedString text) {
    return this.width;
  }
}
