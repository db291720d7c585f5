package unnamed;

/**
 * A lane that nodes can be assigned to (see NodeState.getTheme). Lanes are numbered by getIndex;
 * the layout reads the insets and sizes they ask for and writes back where each lane starts and
 * how wide it is.
 */
public interface Span {
  /** Number of the lane, from 0. */
  public int getIndex();

  /** Same as getIndex. */
  public int value();

  public double getLeftInset();

  public double getRightInset();

  public double getMinWidth();

  /** The smallest space the lane keeps on its right. */
  public double getWeight();

  /** Receives the computed start of the lane. */
  public void setStart(double start);

  /** Receives the computed width of the lane. */
  public void setWidth(double width);
}
