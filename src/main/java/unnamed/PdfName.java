/*
 * Represents a PDF name: on output it escapes each character that is a delimiter, '#' or outside
 * printable ASCII, and it compares by its unescaped text so names can serve as map keys.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A PDF name such as /Type.
 */
public final class PdfName extends PdfObject {
  public static final PdfName NAMES = new PdfName("Names");
  public static final PdfName LIMITS = new PdfName("Limits");
  public static final PdfName KIDS = new PdfName("Kids");

  private final String name;

  public PdfName(String name) {
    this.name = name;
  }

  @Override
  void toPdf(OutputStream out) throws IOException {
    StringBuilder sb = new StringBuilder("/");
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      // Delimiters, '#' and anything outside the printable range are written as #xx.
      if (c < 33 || c > 126 || "#()<>[]{}/%".indexOf(c) >= 0) {
        // A space, code 32, becomes #20; a character above 255 is masked to its low byte before
        // formatting.
        sb.append('#').append(String.format("%02x", c & 0xff));
      } else {
        sb.append(c);
      }
    }
    write(out, sb.toString());
  }

  @Override
  public boolean equals(Object o) {
    // Equality and hash use only the unescaped text.
    return o instanceof PdfName && ((PdfName) o).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    // Unlike toPdf, this gives the text without escapes.
    return "/" + name;
  }
}
