package unnamed;

import java.util.Comparator;

/**
 * Orders arcs by head position. When a head has a negative rankTable entry, the arc is placed by
 * its neighbour in that head's in-arc list.
 */
final class MirroredEndpointComparator implements Comparator
  {
  private Comparator distanceComparator;

  private Comparator costComparator;

  private Comparator depthComparator;

  private int[] rankTable;

  MirroredEndpointComparator(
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

    final Node2 h1 = a1.getHead();
    final Node2 h2 = a2.getHead();

    // Arcs sharing a head skip the neighbour logic; cost then depth decide, and either may leave
    // them tied.
    if (h1 == h2)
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

    // A negative head rank takes the next in-arc of the head, or the previous one at the end of
    // the list. The list must then hold a second arc.
    if (this.rankTable[h1.index()] < 0)
      {
      if (a1.getNextHead() == null)
        {
        peek1 = a1.getPrevHead();
        }
      else
        {
        peek1 = a1.getNextHead();
        }

      final Node2 p1 = peek1.getTail();

      if (this.rankTable[h2.index()] < 0)
        {
        if (a2.getNextHead() == null)
          {
          peek2 = a2.getPrevHead();
          }
        else
          {
          peek2 = a2.getNextHead();
          }

        final Node2 p2 = peek2.getTail();

        // tails lying on different sides of their neighbours decide the
        // order

        final int dt1 = this.distanceComparator.compare(a1.getTail(), p1);
        final int dt2 = this.distanceComparator.compare(a2.getTail(), p2);

        // A zero counts as the non-negative side for either tail, so only a split between a
        // negative and a non-negative tail returns here.
        if (dt1 < 0)
          {
          if (dt2 >= 0)
            {
            return +1;
            }
          }
        else
          {
          if (dt2 < 0)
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
              // last resort: head indices, signed by the side of the
              // first tail

              final int dh = h1.index() - h2.index();

              // A dt1 of zero counts as the non-negative side; the head index difference takes
              // that side's sign.
              return dt1 < 0 ? -dh : dh;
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
        // Only the first head is negative-ranked, so a1 alone decides. The opposite mixed case
        // swaps the arguments so the sign flips when the arcs are swapped.
        return this.distanceComparator.compare(p1, a1.getTail());
        }
      }
    else
      {
      if (this.rankTable[h2.index()] < 0)
        {
        if (a2.getNextHead() == null)
          {
          peek2 = a2.getPrevHead();
          }
        else
          {
          peek2 = a2.getNextHead();
          }

        final Node2 p2 = peek2.getTail();

        return this.distanceComparator.compare(a2.getTail(), p2);
        }
      else
        {
        // Both heads non-negative: head distance alone decides, so different arcs may tie.
        return this.distanceComparator.compare(h1, h2);
        }
      }
    }
  }
