package unnamed;

import java.io.InputStream;

/**
 * The encoded bytes of an image, for a {@link Decoder} to read.
 */
public final class ImageInputSource {
  final InputStream stream;

  /**
   * The stream is only stored here. Reading it is left to a Decoder.
   */
  public ImageInputSource(InputStream stream) {
    this.stream = stream;
  }
}
