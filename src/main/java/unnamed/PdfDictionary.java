package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A PDF dictionary: names mapped to objects, written in the order they were put.
 */
public class PdfDictionary extends PdfObject {
  private final LinkedHashMap<PdfName, PdfObject> entries = new LinkedHashMap<PdfName, PdfObject>();

  public PdfDictionary() {
  }

  /**
   * Sets an entry; a null value removes it.
   */
  public final void put(PdfName key, PdfObject value) {
    // Removing instead of storing null means toPdf never meets a null value.
    if (value == null) {
      entries.remove(key);
    } else {
      // Replacing an existing key keeps its first position in the output.
      entries.put(key, value);
    }
  }

  final void put(String key, PdfObject value) {
    put(new PdfName(key), value);
  }

  public final PdfObject get(PdfName key) {
    return entries.get(key);
  }

  final int size() {
    return entries.size();
  }

  @Override
  void toPdf(OutputStream out) throws IOException {
    write(out, "<<");
    // A space separates each key from its value; nothing is written between entries.
    for (Map.Entry<PdfName, PdfObject> entry : entries.entrySet()) {
      entry.getKey().toPdf(out);
      write(out, " ");
      entry.getValue().toPdf(out);
    }
    write(out, ">>");
  }
}
