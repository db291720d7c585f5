package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes every frame of an image file in any format that ImageIO reads.
 */
public final class Decoder {
  /**
   * The stream is only read during decode, and only as far as the chosen ImageIO reader needs.
   */
  private final ImageInputSource source;
  private final List<ImageFrame> frames = new ArrayList<ImageFrame>();
  private final List<IIOMetadata> frameMetadata = new ArrayList<IIOMetadata>();
  private IIOMetadata streamMetadata;

  public Decoder(ImageInputSource source) {
    this.source = source;
  }

  /**
   * Reads all frames; throws IOException when the format is unknown or the data is broken.
   */
  public final void decode() throws IOException {
    // ImageIO.createImageInputStream returns null when no stream provider fits the source, which
    // also ends in "Unknown image format".
    try (ImageInputStream input = ImageIO.createImageInputStream(source.stream)) {
      Iterator<ImageReader> readers = input == null ? null : ImageIO.getImageReaders(input);
      if (readers == null || !readers.hasNext()) {
        throw new IOException("Unknown image format");
      }
      // Only the first matching reader is tried; the file is not retried with another reader if
      // this one fails.
      ImageReader reader = readers.next();
      try {
        // Seeking backward stays allowed so frames and metadata can be read by index, and metadata
        // is kept for getImageMetadata.
        reader.setInput(input, false, false);
        streamMetadata = reader.getStreamMetadata();
        // Searching through the whole stream here makes formats that do not store a frame count
        // report the true count.
        int count = reader.getNumImages(true);
        for (int i = 0; i < count; i++) {
          frames.add(new ImageFrame(reader.read(i)));
          frameMetadata.add(reader.getImageMetadata(i));
        }
      } finally {
        // The reader is released even when a frame fails to read, and frames read before the
        // failure stay in the list.
        reader.dispose();
      }
    }
    // Each call appends, so a second decode lists the frames after those of the first.
    if (frames.isEmpty()) {
      throw new IOException("The image has no frames");
    }
  }

  /**
   * The frame of the given number, counting from 1.
   */
  public final ImageFrame getFrame(int number) {
    // Frame 1 is at index 0; a number of 0 or above the count throws IndexOutOfBoundsException.
    return frames.get(number - 1);
  }

  /**
   * The metadata of the whole file, or with firstFrame that of the first frame, which is where
   * most formats keep it.
   */
  public final IIOMetadata getMetadata(boolean firstFrame) {
    // The stream metadata is null for formats that keep none.
    return firstFrame ? frameMetadata.get(0) : streamMetadata;
  }
}
