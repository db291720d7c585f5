package unnamed;

import java.util.Comparator;

/**
 * Orders of arcs.
 */
final class EdgeComparators {
  private EdgeComparators()
    {
    }

  /**
   * Compares arcs by the int value of their target nodes.
   */
  static Comparator fromNodeValues(final ValueReader values)
    {
      // Ascending by target value; equal values compare as 0, so a stable sort keeps their order.
      return new Comparator() {
        public int compare(final Object a, final Object b)
          {
            // Integer.compare avoids the overflow a subtraction would give, as with
            // Integer.MIN_VALUE and 1.
            return Integer.compare(values.getInt(((Arc) a).target()), values.getInt(((Arc) b).target()));
          }
      };
    }
}
