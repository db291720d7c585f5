package unnamed;

import java.util.Comparator;

/**
 * Orders arcs by tail position. When a tail has a negative rankTable entry, the arc is placed by
 * its neighbour in that tail's out-arc list.
 */
final class LinkedEndpointComparator implements Comparator
  {

  private int[] rankTable;

  private Comparator distanceComparator;

  private Comparator costComparator;

  private Comparator depthComparator;

  LinkedEndpointComparator(
      int[] rankTable, Comparator distanceComparator,
      Comparator costComparator, Comparator depthComparator)
    {
    this.rankTable = rankTable;
    this.distanceComparator = distanceComparator;
    this.costComparator = costComparator;
    this.depthComparator = depthComparator;
    }

  public final int compare(final Object o1, final Object o2)
    {
    final Arc a1 = (Arc) o1;
    final Arc a2 = (Arc) o2;

    final Node2 t1 = a1.getTail();
    final Node2 t2 = a2.getTail();

    // Arcs sharing a tail skip the neighbour logic; cost then depth decide, and either may leave
    // them tied.
    if (t1 == t2)
      {
      final int cost = this.costComparator.compare(a1, a2);

      if (cost == 0)
        {
        return this.depthComparator.compare(a1, a2);
        }
      else
        {
        return cost;
        }
      }

    final Arc peek1;
    final Arc peek2;

    // A negative tail rank takes the next out-arc of the tail, or the previous one at the end of
    // the list. The list must then hold a second arc.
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

        final int dh1 = this.distanceComparator.compare(a1.getHead(), p1);
        final int dh2 = this.distanceComparator.compare(a2.getHead(), p2);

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

        // Neighbour ties fall to cost and then depth of the neighbour arcs, with no length step.
        // Arguments are reversed as for dp.
        if (dp == 0)
          {
          int dco = this.costComparator.compare(peek2, peek1);

          if (dco == 0)
            {
            int ddep = this.depthComparator.compare(peek2, peek1);

            if (ddep == 0)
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
              return ddep;
              }
            }
          else
            {
            return dco;
            }
          }
        else
          {
          return dp;
          }
        }
      else
        {
        // Only the first tail is negative-ranked, so a1 alone decides. The opposite mixed case
        // swaps the arguments so the sign flips when the arcs are swapped.
        return this.distanceComparator.compare(p1, a1.getHead());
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

        return this.distanceComparator.compare(a2.getHead(), p2);
        }
      else
        {
        // Both tails non-negative: tail distance alone decides, so different arcs may tie.
        return this.distanceComparator.compare(t1, t2);
        }
      }
    }
  }
