package unnamed;

/**
 * The vertical extent of one sweep item, from min to max, together with the item itself.
 */
final class SweepSegment {
  final double min;
  final double max;
  final Interval owner;

  SweepSegment(double min, double max, Interval owner) {
    this.min = min;
    this.max = max;
    this.owner = owner;
  }

  /**
   * True when the two extents share at least one point.
   */
  final boolean overlaps(SweepSegment other) {
    // Closed ranges: touching ends count, so 0..1 and 1..2 overlap, while 0..1 and 1.5..2 do not.
    return min <= other.max && other.min <= max;
  }
}
