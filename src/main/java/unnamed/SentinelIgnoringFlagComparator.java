/*
 * Orders arcs by the difference of their byte flags, read at each arc's index; whenever either
 * flag is -2 the pair counts as equal, so -2 against 5 returns 0.
 */
package unnamed;

import java.util.Comparator;

/** 
 * Ignoring the sentinel flag (-2) completely for sorting.
 */

final class SentinelIgnoringFlagComparator implements Comparator
  {
  private byte[] flagTable;

  SentinelIgnoringFlagComparator(byte[] flagTable)
    {
    this.flagTable = flagTable;
    }

  public final int compare(final Object o1, final Object o2)
    {
    final int f1 = this.flagTable[((Arc) o1).getIndex()];
    final int f2 = this.flagTable[((Arc) o2).getIndex()];

    if ((f1 != -2) && (f2 != -2))
      {
      return f1 - f2;
      }
    else
      {
      return 0;
      }
    }
  }
