package unnamed;

import java.awt.image.BufferedImage;

/**
 * One frame of a decoded image file.
 */
public final class ImageFrame {
  public final int width;
  public final int height;
  private final BufferedImage image;

  ImageFrame(BufferedImage image) {
    this.image = image;
    this.width = image.getWidth();
    this.height = image.getHeight();
  }

  /**
   * The pixels as ARGB values, row by row; premultiplied scales each colour by its alpha.
   */
  public final int[] getPixels(boolean premultiplied) {
    // One ARGB int per pixel, rows of width values each.
    int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
    if (premultiplied) {
      for (int i = 0; i < pixels.length; i++) {
        int p = pixels[i];
        // The unsigned shift keeps alpha within 0 to 255. For example, alpha 128 and red 255 give
        // 255*128/255 = 128, and the division truncates.
        int a = p >>> 24;
        int r = ((p >> 16) & 0xff) * a / 255;
        int g = ((p >> 8) & 0xff) * a / 255;
        int b = (p & 0xff) * a / 255;
        pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
      }
    }
    return pixels;
  }
}
