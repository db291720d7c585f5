/*
 * Holds a numeric value and writes it through the shared formatter, at most three decimals.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A PDF number.
 */
final class PdfNumber extends PdfObject {
  private final double value;

  PdfNumber(double value) {
    this.value = value;
  }

  @Override
  void toPdf(OutputStream out) throws IOException {
    write(out, number(value));
  }
}
