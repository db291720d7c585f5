package unnamed;

/**
 * An arc cursor read as ok, arc and next. Every ArcCursorSource is one.
 */
public interface ArcIterator extends Cursor2 {
  /**
   * The arc at the cursor's current position.
   */
  public Arc arc();
}
