/*
 * Packs keyed unsigned fields into one growing BitSet: addRange places each BitSlot at the next
 * free run of bits and keys it by the slot's value. Writes store bits least significant first.
 * Reads turn a slice into a most-significant-first binary string and parse it, so a field must be
 * registered before any keyed access.
 */
package unnamed;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for managing unsigned integer fields.
 */
public class BitFieldSet {
  private BitSet bits = new BitSet();
  private Map ranges = new HashMap();
  private int nextOffset = 0;

  public final void clear() {
    bits.clear();
  }

  public final void addRange(BitSlot range) {
    // Slots sit back to back in call order: widths 5 then 3 give runs 0..4 and 5..7, leaving
    // nextOffset at 8.
    range.setOffset(nextOffset);
        nextOffset += range.getWidth();
    ranges.put(range.getValue(), range);
  }

  private BitSet bitsOf(Object value) {
    BitSlot range = (BitSlot) ranges.get(value);
    return bits.get(range.getOffset(), range.getEnd());
  }

  private void storeBits(Object value, BitSet b) {
    BitSlot range = (BitSlot) ranges.get(value);
    for (int i = range.getOffset(), j = 0; i < range.getEnd();) {
      bits.set(i++, b.get(j++));
    }
  }

  /**
   * The second argument is used as the exclusive end position, as CodeFormatter passes offset +
   * bitWidth. Value 6 at offset 10 with end 13 sets bit 10 false and bits 11 and 12 true.
   */
  public final void setBitValue(int offset, int size, int value) {
    for (int i = offset; i < size; i++) {
      bits.set(i, value % 2 == 1);
      value >>= 1;
    }
  }

  public final void setLong(Object value, long v) {
    boolean neg = false;
    long rv;
    if (v >= 0) {
      neg = false;
      rv = v;
    } else {
      neg = true;
      // Masking off the sign bit lets the shift loop reach zero; bit 63 is set afterwards, so -1
      // gives bits 0..63 all set, matching two's complement.
      rv = v & Long.MAX_VALUE;
    }
    BitSet b = new BitSet();
    for (long c = rv, i = 0; c != 0; c >>= 1) {
      if (c % 2 == 1) {
        b.set((int) i);
      }
      i++;
    }
    if (neg)
      b.set(63);
    assert Long.toBinaryString(v).equals(toBinaryString(b)) : "\ninput = "
        + Long.toBinaryString(v) + "\n Bset = " + toBinaryString(b);
    storeBits(value, b);
  }

  public final int getInt(Object value) {
    return toInt(bitsOf(value));
  }

  public final short getShort(Object value) {
    BitSet aBitSet = bitsOf(value);
    String str = toBinaryString(aBitSet);
    assert str.length() <= 16 : "Too many bits (" + str.length()
        + ") in BitSet " + aBitSet;
    if (str.length() > 15) { 
      // A 16-digit string would overflow parseShort, so the top digit becomes 0x8000 and the other
      // 15 are parsed: "1000000000000001" gives -32767.
      return (short) (0x8000 | Short.parseShort(str.substring(1), 2));
    } else {
      return Short.parseShort(str, 2);
    }
  }

  public final byte getByte(Object value) {
    return toByte(bitsOf(value));
  }

  private static int toInt(BitSet b) {
    String str = toBinaryString(b);
    assert str.length() <= 32 : "Too many bits (" + str.length()
        + ") in BitSet " + b;
    if (str.length() > 31) {
      return 0x80000000 | Integer.parseInt(str.substring(1), 2);
    } else {
      return Integer.parseInt(str, 2);
    }
  }

  private static byte toByte(BitSet b) {
    String str = toBinaryString(b);
    return (byte) Integer.parseInt(str, 2);
  }

  private static String toBinaryString(BitSet b) {
    StringBuilder buf = new StringBuilder(b.length());
    for (int i = b.length(); i > 0; i--) {
      if (b.get(i - 1)) {
        buf.append('1');
      } else {
        buf.append('0');
      }
    }
    // length() stops at the highest set bit, so leading zeros are dropped; an all-clear set yields
    // "0" so the parse calls still get a digit.
    if (buf.length() == 0) {
      buf.append('0');
    }
    return buf.toString();
  }

  public final int size() {
    return nextOffset;
  }

  public static byte[] toBytes(BitSet b, int cardinality) {
    byte[] result;
    int bytes = (cardinality + 7) >> 3;
    result = new byte[bytes];
    for (int i = 0; i < bytes; i++) {
      result[i] = toByte(b.get(i << 3, (i << 3) + 8));
    }
    return result;
  }

  public final boolean get(int offset) {
    return bits.get(offset);
  }

  public final BitSet prefix(int offset, int size) {
    return bits.get(0, size);
  }

  public final void setBit(int offset, boolean value) {
    bits.set(offset, value);
  }

  public final int getField(int fieldNo, int bitWidth) {
    // Fields of equal width sit end to end, so field 3 of width 5 covers bits 15..19.
    int offset = fieldNo * bitWidth;
    return toInt(bits.get(offset, offset + bitWidth));
  }

}
