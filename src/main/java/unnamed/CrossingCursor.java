package unnamed;

/**
 * A cursor over the segments of a path.
 */
public interface CrossingCursor extends Cursor2 {
  /**
   * The segment at the cursor's position, typed as PathCrossing.
   */
  public PathCrossing current();
}
