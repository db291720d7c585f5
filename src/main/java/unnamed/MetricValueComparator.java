/*
 * Compares arcs by one coordinate of an endpoint read from the layout graph: the source point when
 * the first flag is set, else the target point, and x when the second flag is set, else y.
 */
package unnamed;

import java.util.Comparator;

final class MetricValueComparator implements Comparator
  {
  private boolean useAltMetric; // source point if set, else target point

  private LayoutGraph metricSource;

  private boolean useLength; // x if set, else y

  MetricValueComparator(
      final LayoutGraph md, final boolean useAltMetric,
      final boolean useLength)
    {
    this.useAltMetric = useAltMetric;
    this.metricSource = md;
    this.useLength = useLength;
    }

  public final int compare(Object o1, Object o2)
    {
    // The arguments are read in swapped order, so a larger coordinate on o1 gives -1: o1 at x 50
    // against o2 at x 20 returns -1, which sorts descending.
    final Arc a1 = (Arc) o2;
    final Arc a2 = (Arc) o1;
    final double value1;
    final double value2;

    if (this.useAltMetric)
      {
      if (this.useLength)
        {
        value1 = metricSource.getSourcePoint(a1).xCoord;
        value2 = metricSource.getSourcePoint(a2).xCoord;
        }
      else
        {
        value1 = metricSource.getSourcePoint(a1).yCoord;
        value2 = metricSource.getSourcePoint(a2).yCoord;
        }
      }
    else
      {
      if (this.useLength)
        {
        value1 = metricSource.getTargetPoint(a1).xCoord;
        value2 = metricSource.getTargetPoint(a2).xCoord;
        }
      else
        {
        value1 = metricSource.getTargetPoint(a1).yCoord;
        value2 = metricSource.getTargetPoint(a2).yCoord;
        }
      }

    return (value1 > value2) ? 1 : (value1 < value2 ? -1 : 0);
    }
  }
