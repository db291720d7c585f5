package unnamed;

/**
 * What a node asks of its surroundings in a layered layout (its gap, see NodeGraph): on which side (kind) its border is
 * painted and how it is aligned.
 */
public interface Metric extends NodeGraph {
  /** The side, as a side code, that this applies to. */
  public byte kind();

  /** The alignment factor of the node, from 0 (start) to 1 (end). */
  public double getAlignment();
}
