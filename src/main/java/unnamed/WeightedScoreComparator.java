/*
 * Compares arcs by a score worked out on every call from the layout context and graph rather than
 * stored. The score is the height of the tail's context plus a fraction taken from the source
 * point and the side of the source constraint.
 */
package unnamed;

import java.util.Comparator;

final class WeightedScoreComparator implements Comparator
  {
  private final LayoutContext scoreSource;

  private final LayoutGraph metricSource;

  public WeightedScoreComparator(
      final LayoutGraph graph, final ChainList cl, final LayoutContext spec)
    {
    this.metricSource = graph;
    this.scoreSource = spec;
    }

  /**
   * Side WEST gives -0.3 plus y/10000, EAST gives 0.3 minus y/10000, and anything else gives
   * x/10000; height 2, side EAST and y 1000 give 2.2.
   */
  private final float score(final Arc arc)
    {
    final Constraint c =
        this.scoreSource.edgeSpecOf(arc).getSourceConstraint();

    final float arcScore;

    final YPoint pt = this.metricSource.getSourcePoint(arc);

    if (c == null || c.isUnset())
      {
      arcScore = (float) (pt.xCoord / 10000.0);
      }
    else
      {
      switch (c.getSide())
        {
        case PortPlacement.WEST:
          arcScore = -0.3f + (float) (pt.yCoord / 10000.0);
          break;

        case PortPlacement.EAST:
          arcScore = 0.3f - (float) (pt.yCoord / 10000.0);
          break;

        default:
          arcScore = (float) (pt.xCoord / 10000.0);
          break;
        }
      }

    return this.scoreSource.contextOf(arc.getTail()).getHeight() + arcScore;
    }

  public final int compare(final Object o1, final Object o2)
    {
    final float r1 = score((Arc) o1);
    final float r2 = score((Arc) o2);
    // Only the sign of this float difference is returned, since a cast would turn a gap such as
    // 0.2 into zero.
    final float result = r1 - r2;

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
