/*
 * Orders arcs by the length comparator, then by the cost comparator on the arcs themselves, and
 * only on a tie by their head nodes. A negative rank at a head means the arc is judged through an
 * adjacent arc in that head's in-list. The first test is which side of that neighbour's tail the
 * arc's own tail lies on. Then come the neighbours' distance, length and cost, and then the head
 * indices. Heads with a non-negative rank compare by distance, then depth, then the index
 * comparator, then arc index.
 */
package unnamed;

import java.util.Comparator;

final class RouteOrderTiebreakComparator implements Comparator
  {
  private final Comparator distanceComparator;

  private final Comparator lengthComparator;

  private final Comparator costComparator;

  private final Comparator depthComparator;

  private final Comparator indexComparator;

  /**
   * Indexed by head node index; only whether an entry is negative is read.
   */
  private final int[] rankTable;

  RouteOrderTiebreakComparator(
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

    final Node2 t1 = a1.getTail();
    final Node2 t2 = a2.getTail();

    final Arc peek1;
    final Arc peek2;

    // The length and then the cost of the two arcs decide before any head lookup; only a tie on
    // both goes further.
    final int dl = this.lengthComparator.compare(a1, a2);

    if (dl == 0)
      {
      final int dc = this.costComparator.compare(a1, a2);

      if (dc == 0)
        {
        // Heads are fetched only once length and cost tie.
        final Node2 h1 = a1.getHead();
        final Node2 h2 = a2.getHead();

        if (this.rankTable[h1.index()] < 0)
          {
          // The neighbour is the next arc into the head, else the previous one; the head must have
          // another in-arc.
          peek1 = a1.getNextHead() == null ? a1.getPrevHead() : a1
              .getNextHead();

          final Node2 p1 = peek1.getTail();

          if (this.rankTable[h2.index()] < 0)
            {
            peek2 = a2.getNextHead() == null ? a2.getPrevHead() : a2
                .getNextHead();

            final Node2 p2 = peek2.getTail();

            // tails lying on different sides of their neighbours
            // decide the order

            final int dt1 = this.distanceComparator.compare(t1, p1);
            final int dt2 = this.distanceComparator.compare(t2, p2);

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

            // Neighbour tails at equal distance hand the decision to the neighbours' length and
            // then their cost, with the second arc's neighbour passed first.
            if (dp == 0)
              {
              final int dle = this.lengthComparator.compare(peek2, peek1);

              if (dle == 0)
                {
                final int dco = this.costComparator.compare(peek2, peek1);

                // Head indices 8 and 3 give dh 5, returned as -5 if dt1 is negative and as 5
                // otherwise.
                if (dco == 0)
                  {
                  // last resort: head indices, signed by the side of
                  // the first tail

                  final int dh = h1.index() - h2.index();

                  // A dt1 of zero counts as the non-negative side; the head index difference
                  // takes that side's sign.
                  return dt1 < 0 ? -dh : dh;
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
            // Only the first head is negative: the first arc's neighbour tail is compared with its
            // own tail, and that alone decides.
            return this.distanceComparator.compare(p1, t1);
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

            // Only the second head is negative: the second arc's tail against its neighbour's tail
            // decides.
            return this.distanceComparator.compare(t2, p2);
            }
          else
            {
            // Both heads are non-negative: head distance comes first, then depth, then the index
            // comparator, then arc indices, so arcs 10 and 6 give 4.
            final int dh = this.distanceComparator.compare(h1, h2);

            if (dh == 0)
              {
              final int ddep = this.depthComparator.compare(a1, a2);

              if (ddep == 0)
                {
                final int dind = this.indexComparator.compare(a1, a2);

                if (dind == 0)
                  {
                  return a1.getIndex() - a2.getIndex();
                  }
                else
                  {
                  return dind;
                  }
                }
              else
                {
                return ddep;
                }
              }
            else
              {
              return dh;
              }
            }
          }
        }
      else
        {
        return dc;
        }
      }
    else
      {
      return dl;
      }

    }
  }
