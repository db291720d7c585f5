package unnamed;

/**
 * A decoded image: its size and its pixels as ARGB values, row by row.
 */
public interface DecodedImage {
  int getWidth();

  int getHeight();

  /**
   * Pixel (x, y) is at index y * width + x.
   */
  int[] getPixels();
}
