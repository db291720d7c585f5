/*
 * Marker type; its constructor takes a layout but stores nothing from it.
 */
package unnamed;

import com.lorrerel.Marker;

final class LayoutKey implements Marker {
	LayoutKey(GraphLayout graphLayout) {
	}
}
