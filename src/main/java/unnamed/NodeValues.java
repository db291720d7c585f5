package unnamed;

/**
 * Node values kept outside the graph.
 */
final class NodeValues {
  private NodeValues()
    {
    }

  /**
   * The int values of the array, read by node index.
   */
  static ValueReader ofArray(final int[] values)
    {
      // Read by node index, so the array must cover every index of the graph.
      return new ArrayMapping(null, values, null, null);
    }
}
