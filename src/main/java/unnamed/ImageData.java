/*
 * Holds a decoded image: its width, height, pixel array and image I/O metadata. The constructor
 * keeps the values it is given, and the getters hand them back unchanged.
 */
package unnamed;

import javax.imageio.metadata.IIOMetadata;

/**
 * A decoded image held in memory, with the metadata it was stored with.
 */
public final class ImageData implements DecodedImage {
  private final int width;
  private final int height;
  private final int[] pixels;
  private final IIOMetadata metadata;

  public ImageData(int width, int height, int[] pixels, IIOMetadata metadata) {
    this.width = width;
    this.height = height;
    this.pixels = pixels;
    this.metadata = metadata;
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  /**
   * Returns the stored array itself, so writes to it change this image.
   */
  public final int[] getPixels() {
    return pixels;
  }

  public final IIOMetadata getMetadata() {
    return metadata;
  }
}
