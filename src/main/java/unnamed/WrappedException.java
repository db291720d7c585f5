package unnamed;

/**
 * An unchecked exception that carries a checked one.
 */
public final class WrappedException extends RuntimeException {
  public WrappedException(Exception cause) {
    // The message becomes cause.toString(), and getCause returns the checked exception.
    super(cause);
  }
}
