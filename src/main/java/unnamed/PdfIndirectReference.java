package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A reference to an object in the file body, written as "n 0 R".
 */
public final class PdfIndirectReference extends PdfObject {
  private final int number;

  PdfIndirectReference(int number) {
    this.number = number;
  }

  public final int getNumber() {
    return number;
  }

  @Override
  void toPdf(OutputStream out) throws IOException {
    // The generation is always 0, matching the "00000" of every entry in the writer's
    // cross-reference table.
    write(out, number + " 0 R");
  }
}
