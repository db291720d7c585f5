/*
 * Declares a checked exception type with no fields or extra constructors.
 */
package unnamed;

public final class LayoutException extends Exception {
}
