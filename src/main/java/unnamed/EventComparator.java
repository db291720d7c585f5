package unnamed;

import java.util.Comparator;

/**
 * Orders sweep events by position; at equal positions an opening event comes before a closing
 * one, so items that only touch are still reported as a pair.
 */
final class EventComparator implements Comparator<SweepEvent> {
  public final int compare(SweepEvent a, SweepEvent b) {
    if (a.position < b.position) return -1;
    if (a.position > b.position) return 1;
    // Equal positions fall back to kind, so the opening kind must be the smaller number.
    return a.kind - b.kind;
  }
}
