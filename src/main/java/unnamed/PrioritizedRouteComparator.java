/*
 * Orders arcs through a rank table read at each tail node. A negative entry means an arc is judged
 * by an adjacent arc in its tail's out-list. When both tails are negative, the side of the
 * neighbour's head on which each head lies decides first. After that come the neighbour heads'
 * distance, the neighbours' length and cost, and then the tail indices. Non-negative tails compare
 * by tail distance, then depth, then the index comparator, then arc index.
 */
package unnamed;

import java.util.Comparator;

final class PrioritizedRouteComparator implements Comparator
  {
  private final Comparator distanceComparator;

  private final Comparator lengthComparator;

  private final Comparator costComparator;

  private final Comparator depthComparator;

  private final Comparator indexComparator;

  /**
   * Indexed by node index; only the sign of an entry is read.
   */
  private final int[] rankTable;

  PrioritizedRouteComparator(
      final int[] rankTable, final Comparator independentComparator,
      final Comparator distanceComparator, final Comparator lengthComparator,
      final Comparator costComparator, final Comparator depthComparator,
      final Comparator indexComparator)
    {
    this.rankTable = rankTable;

    this.distanceComparator = distanceComparator;
    this.lengthComparator = lengthComparator;
    this.costComparator = costComparator;
    this.indexComparator = indexComparator;
    this.depthComparator = depthComparator;
    }

  public final int compare(final Object o1, final Object o2)
    {
    final Arc a1 = (Arc) o1;
    final Arc a2 = (Arc) o2;

    final Node2 h1 = a1.getHead();
    final Node2 h2 = a2.getHead();

    final Node2 t1 = a1.getTail();
    final Node2 t2 = a2.getTail();

    final Arc peek1;
    final Arc peek2;

    // For a negative tail entry the arc is judged by a neighbour in the tail's out-list: the next
    // arc, or the previous one when the arc is last. So the tail must hold at least one other
    // out-arc for peek1.getHead() to succeed.
    if (this.rankTable[t1.index()] < 0)
      {
      if (a1.getNextTail() == null)
        {
        peek1 = a1.getPrevTail();
        }
      else
        {
        peek1 = a1.getNextTail();
        }

      final Node2 p1 = peek1.getHead();

      if (this.rankTable[t2.index()] < 0)
        {
        if (a2.getNextTail() == null)
          {
          peek2 = a2.getPrevTail();
          }
        else
          {
          peek2 = a2.getNextTail();
          }

        final Node2 p2 = peek2.getHead();

        // heads lying on different sides of their neighbours decide the
        // order

        final int dh1 = this.distanceComparator.compare(h1, p1);
        final int dh2 = this.distanceComparator.compare(h2, p2);

        // A zero counts as the non-negative side for either head, so only a split between a
        // negative and a non-negative head returns here.
        if (dh1 < 0)
          {
          if (dh2 >= 0)
            {
            return +1;
            }
          }
        else
          {
          if (dh2 < 0)
            {
            return -1;
            }
          }

        // otherwise compare the neighbours

        final int dp = this.distanceComparator.compare(p2, p1);

        // When the neighbour heads lie at equal distance, the neighbours' length and then their
        // cost decide; the depth comparator plays no part in this branch.
        if (dp == 0)
          {
          final int dle = this.lengthComparator.compare(peek2, peek1);

          if (dle == 0)
            {
            final int dco = this.costComparator.compare(peek2, peek1);

            if (dco == 0)
              {
              // last resort: tail indices, signed by the side of the
              // first head

              final int dt = t1.index() - t2.index();

              // A dh1 of zero counts as the non-negative side; the tail index difference takes
              // that side's sign.
              return dh1 < 0 ? -dt : dt;
              }
            else
              {
              return dco;
              }
            }
          else
            {
            return dle;
            }
          }
        else
          {
          return dp;
          }
        }
      else
        {
        // Only the first tail is negative: the first arc's neighbour head is compared with its own
        // head, in the reverse argument order of the dh1 test, and the second arc is not
        // consulted.
        return this.distanceComparator.compare(p1, h1);
        }
      }
    else
      {
      if (this.rankTable[t2.index()] < 0)
        {
        if (a2.getNextTail() == null)
          {
          peek2 = a2.getPrevTail();
          }
        else
          {
          peek2 = a2.getNextTail();
          }

        final Node2 p2 = peek2.getHead();

        // Only the second tail is negative: the second arc's head against its neighbour's head
        // decides alone.
        return this.distanceComparator.compare(h2, p2);
        }
      else
        {
        // Both tails are non-negative: tail distance comes first, then depth, then the index
        // comparator, and finally the arcs' own indices, so a tie needs every key to match.
        final int result = this.distanceComparator.compare(t1, t2);

        if (result == 0)
          {
          final int depthResult = this.depthComparator.compare(a1, a2);

          if (depthResult == 0)
            {
            final int indexResult = this.indexComparator.compare(a1, a2);

            if (indexResult == 0)
              {
              return a1.getIndex() - a2.getIndex();
              }
            else
              {
              return indexResult;
              }
            }
          else
            {
            return depthResult;
            }
          }
        else
          {
          return result;
          }
        }
      }
    }
  }
