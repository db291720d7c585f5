package unnamed;

/**
 * An item of the sweep in {@link DocumentExporter#sweep}: anything with an axis-parallel
 * bounding rectangle.
 */
public interface Interval {
  /**
   * The bounding rectangle of this item.
   */
  YRectangle getLayout();
}
