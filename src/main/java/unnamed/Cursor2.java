package unnamed;

/**
 * A two-way cursor. current may only be read while hasCurrent is true.
 */
public interface Cursor2 {
  public boolean hasCurrent();
  public void moveNext();
  public void movePrev();
  public void moveFirst();
  public void moveLast();
  public Object current();
}
