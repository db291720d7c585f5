/*
 * Orders arcs by the difference of the byte flags stored at their arc indices, with a flag of -2
 * taken as zero, so -2 against 3 gives -3.
 */
package unnamed;

import java.util.Comparator;

final class NegatedFlagComparator implements Comparator
  {
  private byte[] flagTable;

  NegatedFlagComparator(byte[] flagTable)
    {
    this.flagTable = flagTable;
    }

  public final int compare(final Object o1, final Object o2)
    {
    final int f1 = this.flagTable[((Arc) o1).getIndex()];
    final int f2 = this.flagTable[((Arc) o2).getIndex()];

    // a sentinel (-2) counts as zero
    if (f1 == -2)
      {
      if (f2 == -2)
        {
        return 0;
        }
      else
        {
        return 0 - f2;
        }
      }
    else
      {
      if (f2 == -2)
        {
        return f1;
        }
      else
        {
        // Flags are bytes, so this difference stays far inside the int range.
        return f1 - f2;
        }
      }
    }
  }
