/*
 * Defines a two-way cursor over a sequence. Callers position it with moveFirst or moveLast, step
 * with moveNext or movePrev, and read current only while hasCurrent is true. The default methods
 * are extra names for these same five steps.
 */
package unnamed;

public interface Cursor2 {
  public boolean hasCurrent();
  public void moveNext();
  public void movePrev();
  public void moveFirst();
  public void moveLast();
  public Object current();

  // The same steps under the other names that callers use.
  default boolean ok() { return hasCurrent(); }
  default boolean valid() { return hasCurrent(); }
  /**
   * Unlike java.util.Iterator, hasNext here tests the current position, not the one after it.
   */
  default boolean hasNext() { return hasCurrent(); }
  default boolean hasMore() { return hasCurrent(); }
  default void next() { moveNext(); }
  default void advance() { moveNext(); }
  default void prev() { movePrev(); }
  default void toFirst() { moveFirst(); }
  default void reset() { moveFirst(); }
  default void toLast() { moveLast(); }
}
