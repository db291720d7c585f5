package unnamed;

/**
 * An arc cursor read as ok, edge and next. Every ArcCursorSource is one.
 */
public interface EdgeCursor extends Cursor2 {
  /**
   * The arc at the cursor's current position.
   */
  public Arc edge();
}
