/*
 * Compresses the raw bytes with Deflate once, at construction, and writes them after its
 * dictionary, which carries their Length and the FlateDecode filter.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * A PDF stream: a dictionary followed by Flate-compressed data.
 */
final class PdfStream extends PdfDictionary {
  private final byte[] data;

  PdfStream(byte[] raw) {
    ByteArrayOutputStream packed = new ByteArrayOutputStream(raw.length / 2 + 16);
    try (DeflaterOutputStream deflater = new DeflaterOutputStream(packed)) {
      deflater.write(raw);
    } catch (IOException e) {
      // Writing to memory does not fail.
      throw new IllegalStateException(e);
    }
    data = packed.toByteArray();
    // Length counts the compressed bytes, because those are what toPdf writes between stream and
    // endstream.
    put("Length", new PdfNumber(data.length));
    put("Filter", new PdfName("FlateDecode"));
  }

  @Override
  void toPdf(OutputStream out) throws IOException {
    super.toPdf(out);
    write(out, "\nstream\n");
    out.write(data);
    write(out, "\nendstream");
  }
}
