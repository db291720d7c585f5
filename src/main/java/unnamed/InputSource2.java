package unnamed;

import java.io.InputStream;

/**
 * The encoded bytes of an image, for a {@link Decoder} to read.
 */
public final class InputSource2 {
  final InputStream stream;

  public InputSource2(InputStream stream) {
    this.stream = stream;
  }
}
