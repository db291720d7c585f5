/*
 * Orders nodes by the raw entries of a shared int offset table at each node's index, returning the
 * plain difference of the two entries.
 */
package unnamed;

import java.util.Comparator;

final class OffsetDifferenceComparator implements Comparator
  {
  private int[] offsetTable;

  OffsetDifferenceComparator(int[] offsetTable)
    {
    this.offsetTable = offsetTable;
    }

  public final int compare(final Object o1, final Object o2)
    {
    return this.offsetTable[((Node2) o1).index()]
        - this.offsetTable[((Node2) o2).index()];
    }
  }
