/*
 * Computes one float score per arc in the constructor, then compares arcs by that score alone. For
 * each chain in the list, its nodes are walked in order and numbered from zero. Each out-arc of a
 * node gets that number plus a small fraction taken from its source point and the side of its
 * source constraint. Arcs that no chain reaches keep a score of zero.
 */
package unnamed;

import java.util.Comparator;

final class PrecomputedOffsetComparator implements Comparator
  {
  private final float[] scores;

  public PrecomputedOffsetComparator(
      final LayoutGraph metricSource, final ChainList cl, final LayoutContext spec)
    {
    // Sized by the graph's arc count, since each score is stored at its arc's index.
    scores = new float[metricSource.arcCount()];

    for (int i = 0; i < cl.size(); i++)
      {
      final ChainRun run = cl.get(i);

      // The numbering restarts at zero for every chain, so arcs of different chains can fall in
      // the same score range.
      int rank = 0;
      for (NodeCell cell = run.getNodeList().firstCell(); cell != null; cell = cell
          .next())
        {
        final Node2 headNode = (Node2) cell.getValue();

        for (Arc arc = headNode.firstOutArc(); arc != null; arc = arc.getNextTail())
          {
          final Constraint c = spec.edgeSpecOf(arc).getSourceConstraint();

          final float arcScore;

          final YPoint pt = metricSource.getSourcePoint(arc);

          // Without a side, x/10000 is added. Side EAST adds 0.3 minus y; side WEST subtracts 0.3
          // and adds y. Rank 1, side EAST and y 1000 give 1.2.
          if (c == null || c.isUnset())
            {
            arcScore = (float) (pt.xCoord / 10000.0);
            }
          else
            {
            switch (c.getSide())
              {
              case PortPlacement.EAST:
                arcScore = 0.3f - (float) (pt.yCoord / 10000.0);
                break;

              case PortPlacement.WEST:
                arcScore = -0.3f + (float) (pt.yCoord / 10000.0);
                break;

              default:
                arcScore = (float) (pt.xCoord / 10000.0);
                break;
              }
            }

          scores[arc.getIndex()] = rank + arcScore;
          }

        rank++;
        }

      }
    }

  public final int compare(final Object o1, final Object o2)
    {
    // Only the sign of the float difference is returned, since casting a fractional gap such as
    // 0.3 to int would yield zero.
    final float result =
        this.scores[((Arc) o1).getIndex()]
            - this.scores[((Arc) o2).getIndex()];

    if (result < 0)
      {
      return -1;
      }
    else if (result > 0)
      {
      return 1;
      }
    else
      {
      return 0;
      }
    }
  }
