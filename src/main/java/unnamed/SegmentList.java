package unnamed;

/**
 * Walks the segments of a YPointPath: segment i runs from point i to point i + 1, so a path of n
 * points has n - 1 segments. The segments are made once, when the walk is created.
 */
final class SegmentList implements CrossingCursor {
  private final PathCrossing[] segments;

  private int pos;

  SegmentList(final YPointPath path, final PointCursor points)
    {
      // Math.max keeps an empty path at 0 segments instead of a negative array size.
      final int n=Math.max(0, path.size() - 1);
      segments=new PathCrossing[n];
      // The points cursor is rewound first, so where it stood before does not matter.
      points.moveFirst();
      YPoint prev=null;
      int i=0;
      for (; points.hasCurrent(); points.moveNext()) {
        final YPoint p=points.point();
        if (prev != null)
          segments[i++]=new PathCrossing(prev, p);
        prev=p;
      }
    }

  /**
   * movePrev can take pos below 0; hasCurrent is then false and current must not be called.
   */
  public final boolean hasCurrent() { return pos >= 0 && pos < segments.length; }

  public final void moveNext() { ++pos; }

  public final void movePrev() { --pos; }

  public final void moveFirst() { pos=0; }

  public final void moveLast() { pos=segments.length - 1; }

  public final PathCrossing current() { return segments[pos]; }
}
