/*
 * Unchecked exception for a bad tree argument that carries only a message and can be caught as an
 * IllegalArgumentException.
 */
package unnamed;

public final class TreeArgumentException extends IllegalArgumentException {
  public TreeArgumentException(String comment)
    {
      super(comment);
    }
}
