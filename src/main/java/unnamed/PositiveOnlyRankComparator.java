/*
 * Orders arcs by ascending positive rank from a table indexed by arc index; if either rank is zero
 * or negative, the pair counts as equal.
 */
package unnamed;

import java.util.Comparator;

final class PositiveOnlyRankComparator implements Comparator
  {
  private int[] rankTable;

  PositiveOnlyRankComparator(int[] rankTable)
    {
    this.rankTable = rankTable;
    }

  public final int compare(final Object o1, final Object o2)
    {
    final int r1 = this.rankTable[((Arc) o1).getIndex()];
    final int r2 = this.rankTable[((Arc) o2).getIndex()];

    if ((r1 > 0) && (r2 > 0))
      {
      return r1 - r2;
      }
    else
      {
      return 0;
      }
    }
  }
