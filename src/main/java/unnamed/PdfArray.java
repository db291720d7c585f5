/*
 * Collects PDF objects in the order they are added and writes them as one bracketed array. Each
 * item writes itself through its own toPdf.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A PDF array.
 */
public final class PdfArray extends PdfObject {
  private final ArrayList<PdfObject> items = new ArrayList<PdfObject>();

  public PdfArray() {
  }

  public final void add(PdfObject item) {
    items.add(item);
  }

  public final int size() {
    return items.size();
  }

  @Override
  void toPdf(OutputStream out) throws IOException {
    write(out, "[");
    for (int i = 0; i < items.size(); i++) {
      // Items are separated by single spaces and there is none before the first, so an empty array
      // writes "[]".
      if (i > 0) {
        write(out, " ");
      }
      items.get(i).toPdf(out);
    }
    write(out, "]");
  }
}
