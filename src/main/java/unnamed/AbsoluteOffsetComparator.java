/*
 * Orders nodes by the entry at their index in a shared int table, reading a negative entry n as
 * -(n+1), so -1 counts as 0 and -4 as 3, then subtracting the two.
 */
package unnamed;

import java.util.Comparator;

final class AbsoluteOffsetComparator implements Comparator
  {
  private int[] offsetTable;

  AbsoluteOffsetComparator(int[] offsetTable)
    {
    this.offsetTable = offsetTable;
    }

  public final int compare(final Object o1, final Object o2)
    {
    int offset1 = this.offsetTable[((Node2) o1).index()];
    int offset2 = this.offsetTable[((Node2) o2).index()];

    if (offset1 < 0)
      {
      offset1 = -(offset1 + 1);
      }

    if (offset2 < 0)
      {
      offset2 = -(offset2 + 1);
      }

    return offset1 - offset2;
    }
  }
