package unnamed;

/**
 * Thrown when a graph does not have the form an operation needs (for example, it has a cycle).
 */
public final class InvalidGraphException extends IllegalArgumentException {
  /**
   * As an IllegalArgumentException it is unchecked, so callers need not declare it.
   */
  public InvalidGraphException(String comment)
    {
      super(comment);
    }
}
