package unnamed;

import java.util.Comparator;

/** 
 * Sorting all sentinels (flag -2) last.  This is neutral with respect to
 * sorting relative to regular order. 
 */

final class SentinelLastFlagComparator implements Comparator
  {
  private byte[] flagTable;

  SentinelLastFlagComparator(byte[] flagTable)
    {
    this.flagTable = flagTable;
    }

  public final int compare(final Object o1, final Object o2)
    {
    // Flags are bytes widened to int, so any difference stays within -255..255 and cannot
    // overflow.
    final int f1 = this.flagTable[((Arc) o1).getIndex()];
    final int f2 = this.flagTable[((Arc) o2).getIndex()];

    // SENTINELS SORTED LAST
    if (f1 == -2)
      {
      if (f2 == -2)
        {
        return 0;
        }
      else
        {
        return +1;
        }
      }
    else
      {
      if (f2 == -2)
        {
        return -1;
        }
      else
        {
        // Non-sentinel flags ascend by value, including negative flags other than -2.
        return f1 - f2;
        }
      }
    }
  }
