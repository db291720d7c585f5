/*
 * Orders arcs by the rank at their index in an int table; ranks of zero or below all tie and sort
 * ahead of every positive rank, and positive ranks sort ascending.
 */
package unnamed;

import java.util.Comparator;

final class PositiveLastRankComparator implements Comparator
  {
  private int[] rankTable;

  PositiveLastRankComparator(int[] rankTable)
    {
    this.rankTable = rankTable;
    }

  public final int compare(final Object o1, final Object o2)
    {
    final int r1 = this.rankTable[((Arc) o1).getIndex()];
    final int r2 = this.rankTable[((Arc) o2).getIndex()];

    if (r1 <= 0)
      {
      if (r2 <= 0)
        {
        return 0;
        }
      else
        {
        return -1;
        }
      }
    else
      {
      if (r2 <= 0)
        {
        return +1;
        }
      else
        {
        return r1 - r2;
        }
      }
    }
  }
