package unnamed;

/**
 * An ArrayMapping used as a view of an array of flags for arcs or nodes.
 */
final class BooleanArrayMapping extends ArrayMapping {
  /**
   * The flags array alone serves getBoolean and setBooleanValue.
   */
  BooleanArrayMapping(final double[] doubles, final int[] ints, final boolean[] flags,
      final Object[] values)
    {
      super(doubles, ints, flags, values);
    }
}
