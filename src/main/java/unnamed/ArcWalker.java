package unnamed;

/**
 * An arc cursor read as hasMore, getArc and advance. Every ArcCursorSource is one.
 */
public interface ArcWalker extends Cursor2 {
  /**
   * The arc at the cursor's current position.
   */
  public Arc getArc();
}
