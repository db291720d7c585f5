package unnamed;

import com.lorrerel.Marker;
import com.lorrerel.graph.EdgeKey;

/**
 * Tells the marker of an edge's annotation label (an EdgeKey with the "annotation" payload, as
 * DecisionGraphView keys that shape) from the other markers.
 */
public final class LabelMarkers {
	private LabelMarkers() {
	}

	public static boolean isLabel(Marker marker) {
		// Both the type and the payload must match. A null payload gives false.
		return (marker instanceof EdgeKey) && "annotation".equals(((EdgeKey) marker).getPayload());
	}
}
