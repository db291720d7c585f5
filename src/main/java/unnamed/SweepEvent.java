package unnamed;

/**
 * A point on the sweep line where a segment opens (kind 0) or closes (kind 1).
 */
final class SweepEvent {
  /**
   * Where along the sweep the event falls; the segment's min and max give its vertical extent.
   */
  final double position;
  final int kind;
  final SweepSegment segment;

  SweepEvent(double position, int kind, SweepSegment segment) {
    this.position = position;
    this.kind = kind;
    this.segment = segment;
  }
}
