/*
 * Converts between a BitFieldSet read as consecutive 5-bit fields and a text code drawn from a
 * 32-symbol table, with parseInto also checking length and '-' separators.
 */
package unnamed;

import java.util.Locale;

public final class CodeFormatter {

  private CodeFormatter() {}

  static int bitWidth = 5;

  /**
   * 2^5 = 32 matches the table size, so every 5-bit field value has a symbol.
   */
  private static int alphabetSize = 1 << bitWidth;
  private static char[] alphabet = {
      'A',
      'B',
      'C',
      'D',
      'E',
      'F',
      'G',
      'H',
      'J',
      'K',
      'L',
      'M',
      'N',
      'P',
      'R',
      'S',
      'T',
      'U',
      'V',
      'W',
      'X',
      'Y',
      'Z',
      '1',
      '2',
      '3',
      '4',
      '5',
      '6',
      '7',
      '8',
      '9' 
      };

  public static String format(BitFieldSet bits, int length, int groupLength) {
    StringBuilder buffer;
    buffer = new StringBuilder();
    int group = 8;
    int pos = 0;
    // Emits fields 0..6; the group counter starts at 8 and only falls to 1, so no '-' is added
    // among these seven symbols.
    while (pos < 7) {
      if (--group < 0) {
        buffer.append('-');
        group = 7;
      }
      int field = bits.getField(pos++, bitWidth);
      buffer.append(alphabet[field]);

    }
    return buffer.toString();
  }

  public static boolean parseInto(String str, BitFieldSet bits, int length,
      int groupLength) {
    boolean ok = true;
    bits.clear();
    if (str.length() != length) {
      ok = false;
    } else {
      String id = str.toUpperCase(Locale.US);
      int group = groupLength;
      int offset = 0;
      char[] value = new char[256];
      for (int i = 0; i < 256; i++)
        value[i] = 255;
      for (char c = 0; c < alphabetSize; c++) {
        value[alphabet[c]] = c;
      }
      char c;
      int index;
      for (short pos = 0; pos < id.length(); pos++) {
        c = id.charAt(pos);
        // With groupLength 4 the pattern is four symbols then '-', so positions 4 and 9 must be
        // hyphens; each symbol writes its 5 bits at the next offset.
        if (--group < 0) {
          group = groupLength;
          if (c != '-') {
            ok = false;
            break;
          }
        } else {
          index = c < value.length ? value[c] : 255;
          if (index == 255) {
            ok = false;
            break;
          }
          bits.setBitValue(offset, offset + bitWidth, index);
          offset += bitWidth;
        }
      }
    }
    return ok;
  }

}
