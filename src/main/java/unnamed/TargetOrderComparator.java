/*
 * Orders layout edges by the Integer "transient:order" property of the decision vertex behind each
 * edge's target. The view's package fields are read on every call, so the view must have been
 * built first. Both vertices must carry the property, because compareTo is called on the first
 * value.
 */
package unnamed;

import com.lorrerel.Marker;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Vertex;

import java.util.Comparator;

final class TargetOrderComparator implements Comparator {
	private DecisionGraphView view;

	TargetOrderComparator(DecisionGraphView view) {
		this.view = view;
	}

	public final int compare(Object first, Object second) {
		Edge2 e1 = (Edge2) first;
		Edge2 e2 = (Edge2) second;

		Vertex v1 = view.layoutGraph.getTarget(e1);
		Marker k1 = view.shapeModel.getLayoutKey(v1);
		Vertex o1;
		// An EdgeKey target is a hoist cap, resolved through hoistCaps to the outside vertex it
		// stands for. An ElementId names the decision vertex directly.
		if (k1 instanceof EdgeKey) {
			o1 = (Vertex) view.hoistCaps.get(k1);
		} else {
			o1 = view.decisionGraph.vertexOf((ElementId) k1);
		}
		assert o1 != null;
		Integer c1 = (Integer) view.decisionGraph.getElementProperty(o1, "transient:order");

		Vertex v2 = view.layoutGraph.getTarget(e2);
		Marker k2 = view.shapeModel.getLayoutKey(v2);
		Vertex o2;
		if (k2 instanceof EdgeKey) {
			o2 = (Vertex) view.hoistCaps.get(k2);
		} else {
			o2 = view.decisionGraph.vertexOf((ElementId) k2);
		}
		assert o2 != null;
		Integer c2 = (Integer) view.decisionGraph.getElementProperty(o2, "transient:order");

		return c1.compareTo(c2);
	}
}
