package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class for managing unsigned integer fields.
 */
public class BitSlot {

  private Object value;
  private int width;
  private int offset;
  /**
   * end always equals offset + width once setOffset has run.
   */
  private int end;

  /**
   * Constructor.
   * 
   * @param value
   *          the value of the field
   * @param width
   *          the width of the field in bits
   */
  public BitSlot(Object value, int width) {
    this.value = value;
    this.width = width;
  }

  /**
   * Get the value of the field.
   * 
   * @return the value of the field
   */
  final Object getValue() {
    return value;
  }

  /**
   * Get the width of the field.
   * 
   * @return the width of the field
   */
  final int getWidth() {
    return width;
  }

  /**
   * Set the offset of the field.
   * 
   * @param offset
   *          the offset in bits
   */
  final void setOffset(int offset) {
    this.offset = offset;
    this.end = offset + width;
  }

  /**
   * Get the offset of the field.
   * 
   * @return the offset of the field in bits
   */
  final int getOffset() {
    return offset;
  }

  /**
   * Get the position directly after end of field.
   * 
   * @return the position of the field end in bits
   */
  final int getEnd() {
    return end;
  }

  
	  public BitSlot() {
	  }

	  /**
	   * Returns a new array one row longer; a null input gives a one-row array. The original array
	   * is not changed.
	   */
	  public static Object[][] appendRow(Object[][] data, Object[] row) {
	    if (data == null) {
	      data = new Object[1][];
	      data[0] = row;
	    } else {
	      Object[][] newData = new Object[data.length + 1][];
	      System.arraycopy(data, 0, newData, 0, data.length);
	      newData[data.length] = row;
	      data = newData;
	    }
	    return data;
	  }

	  /**
	   * skip may skip fewer bytes than asked, so this loops; it stops early when skip returns 0,
	   * so the stream end can leave bytes unskipped.
	   */
	  public static void skipFully(InputStream inputStream, int bytesToSkip) throws IOException {
	    int bytesSkipped;
	    while (bytesToSkip > 0 && (bytesSkipped = (int) inputStream.skip(bytesToSkip)) > 0) {
	      bytesToSkip -= bytesSkipped;
	    }
	  }

	  public static boolean isHighSurrogate(char c) {
	    if (c >= '\uD800' && c <= '\uDBFF') {
	      return true;
	    }
	    return false;
	  }

	  public static boolean isLowSurrogate(char c) {
	    if (c >= '\uDC00' && c <= '\uDFFF') {
	      return true;
	    }
	    return false;
	  }

	  public static boolean isSurrogatePairAt(String s, int pos) {
	    // A pair needs two chars from pos, so pos must be at most length - 2.
	    if (pos < 0 || pos > (s.length() - 2)) {
	      return false;
	    }
	    if (isHighSurrogate(s.charAt(pos)) && isLowSurrogate(s.charAt(pos + 1))) {
	      return true;
	    }
	    return false;
	  }

	  public static boolean isSurrogatePairAt(char[] chars, int pos) {
	    if (pos < 0 || pos > (chars.length - 2)) {
	      return false;
	    }
	    if (isHighSurrogate(chars[pos]) && isLowSurrogate(chars[pos + 1])) {
	      return true;
	    }
	    return false;
	  }

	  public static int toCodePoint(char highSurrogate, char lowSurrogate) {
	    // Standard UTF-16 decoding. Example: D83D with DE00 gives 0x1F600.
	    return ((highSurrogate - 0xD800) << 10) + (lowSurrogate - 0xDC00) + 0x10000;
	  }

	  /**
	   * Assumes pos begins a valid surrogate pair; other chars give a meaningless value, and pos +
	   * 1 past the end throws.
	   */
	  public static int codePointAt(char[] chars, int pos) {
	    return ((chars[pos] - 0xD800) << 10) + (chars[pos + 1] - 0xDC00) + 0x10000;
	  }

	  public static int codePointAt(String s, int pos) {
	    return ((s.charAt(pos) - 0xD800) << 10) + (s.charAt(pos + 1) - 0xDC00) + 0x10000;
	  }

	}
