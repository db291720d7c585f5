/*
 * Supplies a layout's bounds; getDefaultBounds falls back to computeBounds unless overridden.
 */
package unnamed;

public abstract class BoundsProvider {
	protected abstract Rect2 computeBounds();

	protected Rect2 getDefaultBounds() {
		return computeBounds();
	}
}
