package unnamed;

/**
 * One piece of an envelope of a TimelineLayout: from position on along the time axis the envelope
 * stands at height, the item there is halfWidth thick and wants padding of free space. anchor
 * tells on which side of the axis the item hangs.
 */
final class Segment {
  double position;

  double height;

  double halfWidth;

  double padding;

  boolean anchor;

  /**
   * The layout argument is not stored.
   */
  Segment(final TimelineLayout layout, final double position, final double height,
      final double halfWidth, final double padding, final boolean anchor)
    {
      this.position=position;
      this.height=height;
      this.halfWidth=halfWidth;
      this.padding=padding;
      this.anchor=anchor;
    }

  public final String toString()
    {
      // The fields print in constructor order.
      return "Segment[" + position + ", " + height + ", " + halfWidth + ", " + padding + ", "
          + anchor + "]";
    }
}
