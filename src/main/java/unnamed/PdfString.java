package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A PDF text string, written as a literal string.
 */
public final class PdfString extends PdfObject {
  private final byte[] bytes;

  /**
   * With a null encoding the text is stored in PDFDocEncoding when every character fits in
   * Latin-1, else as UTF-16BE with a byte order mark.
   */
  public PdfString(String value, String encoding) {
    // A named encoding is used as given; Charset.forName throws on an unknown name.
    if (encoding != null) {
      bytes = value.getBytes(Charset.forName(encoding));
    } else if (fitsLatin1(value)) {
      bytes = value.getBytes(StandardCharsets.ISO_8859_1);
    } else {
      byte[] utf16 = value.getBytes(StandardCharsets.UTF_16BE);
      bytes = new byte[utf16.length + 2];
      // FE FF is the byte order mark that tells a PDF reader the string is UTF-16BE.
      bytes[0] = (byte) 0xfe;
      bytes[1] = (byte) 0xff;
      System.arraycopy(utf16, 0, bytes, 2, utf16.length);
    }
  }

  private static boolean fitsLatin1(String value) {
    for (int i = 0; i < value.length(); i++) {
      // Any char up to 255 fits in one byte.
      if (value.charAt(i) > 255) {
        return false;
      }
    }
    return true;
  }

  @Override
  void toPdf(OutputStream out) throws IOException {
    write(out, literal(bytes));
  }

  /**
   * The bytes as a literal string: ( ) and \ are escaped, bytes outside printable ASCII are
   * written in octal.
   */
  static String literal(byte[] data) {
    StringBuilder sb = new StringBuilder(data.length + 2);
    sb.append('(');
    for (byte b : data) {
      int c = b & 0xff;
      // Escaping every parenthesis means an unbalanced one cannot end the string early.
      if (c == '(' || c == ')' || c == '\\') {
        sb.append('\\').append((char) c);
      } else if (c < 32 || c > 126) {
        // Three octal digits, always. Byte 233 is written \351, since 3*64 + 5*8 + 1 = 233.
        sb.append('\\').append((char) ('0' + (c >> 6))).append((char) ('0' + ((c >> 3) & 7))).append((char) ('0' + (c & 7)));
      } else {
        sb.append((char) c);
      }
    }
    return sb.append(')').toString();
  }
}
