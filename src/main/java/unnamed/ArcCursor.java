/*
 * Walks an ArcIterable through ListCursor, returning the current element cast to Arc.
 */
package unnamed;

final class ArcCursor extends ListCursor implements
    ArcCursorSource {
  ArcCursor(ArcIterable set) {
    super(set);
  }

  public final Arc getArc() {
    return (Arc) current();
  }
}
