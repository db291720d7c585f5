package unnamed;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * The segments open on the sweep line, kept in equal-width buckets over the range min to max so
 * that a new segment is only compared with the segments of the buckets it covers.
 */
final class Histogram {
  private final double min;
  private final double max;
  private final List<SweepSegment>[] buckets;

  @SuppressWarnings("unchecked")
  Histogram(double min, double max, int bucketCount) {
    this.min = min;
    this.max = max;
    buckets = new List[bucketCount];
    for (int i = 0; i < bucketCount; i++) {
      buckets[i] = new ArrayList<SweepSegment>();
    }
  }

  /**
   * The bucket of a value; values outside the range fall into the first or last bucket.
   */
  private int bucketOf(double value) {
    // An empty, inverted or NaN range puts every value in bucket 0, which avoids dividing by zero.
    if (!(max > min)) return 0;
    // For example, min 0, max 100 and 10 buckets put 35 in bucket 3. The value 100 gives 10, which
    // is clamped to 9.
    int index = (int) ((value - min) / (max - min) * buckets.length);
    return Math.max(0, Math.min(buckets.length - 1, index));
  }

  /**
   * Reports the new segment's item against the item of every open segment that overlaps it.
   */
  final void add(SweepSegment segment, SweepCallback callback) {
    // A segment spanning several buckets is listed in each one. seen makes sure it is tested and
    // reported only once.
    IdentityHashMap<SweepSegment, Boolean> seen = new IdentityHashMap<SweepSegment, Boolean>();
    for (int i = bucketOf(segment.min), last = bucketOf(segment.max); i <= last; i++) {
      for (SweepSegment open : buckets[i]) {
        if (seen.put(open, Boolean.TRUE) == null && open.overlaps(segment)) {
          callback.accept(open.owner, segment.owner);
        }
      }
    }
  }

  final void open(SweepSegment segment) {
    for (int i = bucketOf(segment.min), last = bucketOf(segment.max); i <= last; i++) {
      buckets[i].add(segment);
    }
  }

  final void close(SweepSegment segment) {
    // close covers the same bucket range as open did, so the segment leaves every bucket it was
    // added to.
    for (int i = bucketOf(segment.min), last = bucketOf(segment.max); i <= last; i++) {
      buckets[i].remove(segment);
    }
  }
}
