package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A value of the PDF object model: written into the file in PDF syntax.
 */
public abstract class PdfObject {

  /**
   * Writes this object in PDF syntax.
   */
  abstract void toPdf(OutputStream out) throws IOException;

  /**
   * Characters above 255 do not fit in Latin-1, so getBytes replaces them.
   */
  static void write(OutputStream out, String ascii) throws IOException {
    out.write(ascii.getBytes(StandardCharsets.ISO_8859_1));
  }

  /**
   * A number in PDF syntax: no exponent, at most three decimals, no trailing zeros.
   */
  static String number(double value) {
    // NaN and infinity have no PDF form, so they are written as 0.
    if (Double.isNaN(value) || Double.isInfinite(value)) {
      value = 0;
    }
    // The value is rounded to thousandths before the sign is split off. -1.2346 gives -1235 and is
    // written "-1.235". -0.0004 rounds to 0 and is written "0", with no minus sign.
    long scaled = Math.round(value * 1000);
    StringBuilder sb = new StringBuilder();
    if (scaled < 0) {
      sb.append('-');
      scaled = -scaled;
    }
    sb.append(scaled / 1000);
    long fraction = scaled % 1000;
    if (fraction != 0) {
      // Adding 1000 keeps leading zeros. A fraction of 5 becomes "1005", so the digits are "005"
      // and the output is ".005". A fraction of 50 gives "050", trimmed to ".05".
      String digits = String.valueOf(fraction + 1000).substring(1);
      int end = digits.length();
      while (digits.charAt(end - 1) == '0') {
        end--;
      }
      sb.append('.').append(digits, 0, end);
    }
    return sb.toString();
  }
}
