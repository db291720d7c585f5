/*
 * Base for graph layouts: a subclass, or a BoundsProvider registered for the current orientation,
 * computes the bounds of the laid-out graph. layout() then aligns those bounds into the target
 * rectangle and moves every vertex rectangle and edge polyline by the same offset. Per-element
 * layout data is kept as attributes on the GroupedGraph under names starting with "lo", so
 * setGraph must be called before layout or any accessor. Orientation, bias, name, target bounds
 * and alignment are settable state, and the orientation also chooses which provider is used.
 */
package unnamed;

import com.lorrerel.Marker;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.GroupedGraph;
import com.lorrerel.graph.Vertex;
import java.util.HashMap;
import java.util.Iterator;

public abstract class GraphLayout {

	/**
	 * Raw map from Orientation to BoundsProvider; an orientation with no entry, or with a null
	 * entry, makes layout use this class's own bounds methods.
	 */
	private HashMap boundsProviders = new HashMap();

	private GroupedGraph graph;

	/**
	 * Target rectangle the computed bounds are aligned into; with this default and alignment 9,
	 * the graph's top-left is moved onto Point2.ZERO.
	 */
	private Rect2 bounds = Rect2.EMPTY;

	public final Orientation getOrientation() {
		return orientation;
	}

	public final void setOrientation(Orientation value) {
		orientation = value;
	}

	public final Bias getBias() {
		return bias;
	}

	public final void setBias(Bias value) {
		bias = value;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	private Orientation orientation;

	private Bias bias;

	private String name;

	// alignment flags passed to Rect2.align; 9 aligns left and top
	private int alignment = 9;

	public GraphLayout() {
		new LayoutKey(this);
		orientation = Orientation.LEFT_TO_RIGHT;
		bias = Bias.END;
	}

	protected abstract Rect2 computeBounds();

	protected Rect2 getDefaultBounds() {
		return computeBounds();
	}

	/**
	 * A provider found for the current orientation takes precedence over this class's own methods;
	 * useDefault chooses getDefaultBounds over computeBounds on whichever one is used.
	 */
	public final void layout(boolean useDefault) {
		BoundsProvider boundsProvider = (BoundsProvider) boundsProviders.get(orientation);

		Rect2 localBounds = null;

		if (boundsProvider != null) {
			localBounds = useDefault ? boundsProvider.getDefaultBounds() : boundsProvider.computeBounds();
		} else {
			localBounds = useDefault ? getDefaultBounds() : computeBounds();
		}

		// Example with alignment 9: local bounds at (5,7) sized 100x50 and target bounds at (0,0)
		// give aligned bounds at (0,0) of the same size, so every element moves by the offset
		// between (5,7) and (0,0).
		Rect2 alignedBounds = localBounds.align(bounds, alignment);

		Vector2D translation = alignedBounds.origin.vectorFrom(localBounds.origin);

		// Each vertex must already have a loRect and each edge a loPolyline, or translate is
		// called on null; elements that are neither kind are left alone.
		Iterator elements = graph.getAllElements().iterator();
		while (elements.hasNext()) {
			GraphElement element = (GraphElement) elements.next();
			if (element instanceof Vertex) {
				Vertex vertex = (Vertex) element;
				Rect2 oldBounds = getLayoutRect(vertex);
				Rect2 newBounds = oldBounds.translate(translation);
				// Rect2 is immutable, so the shifted rectangle has to be stored back, whereas the
				// polyline is moved through its own translate call and not stored again.
				setLayoutRect(vertex, newBounds);
			} else if (element instanceof Edge2) {
				Edge2 edge = (Edge2) element;
				PointList polyline = getPolyline(edge);
				polyline.translate(translation);
			}
		}
	}

	public final void setBoundsProvider(Orientation orientation, BoundsProvider boundsProvider) {
		boundsProviders.put(orientation, boundsProvider);
	}

	public final GroupedGraph getGraph() {
		return graph;
	}

	public final void setGraph(GroupedGraph gr) {
		graph = gr;
	}

	public final void setBounds(Rect2 rect) {
		bounds = rect;
	}

	public final void setAlignment(int value) {
		alignment = value;
	}

	public final Marker getLayoutKey(GraphElement element) {
		return (Marker) graph.getElementAttribute(element, "loKey");
	}

	public final void setLayoutKey(GraphElement element, Marker key) {
		graph.setElementAttribute(element, "loKey", key, null);
	}

	public final Vector2D getLayoutSize(Vertex vertex) {
		return (Vector2D) graph.getElementAttribute(vertex, "loSize");
	}

	public final void setLayoutSize(Vertex vertex, Vector2D size) {
		graph.setElementAttribute(vertex, "loSize", size, null);
	}

	public final Insets2D getLayoutInsets(Vertex vertex) {
		return (Insets2D) graph.getElementAttribute(vertex, "loInsets");
	}

	public final void setLayoutInsets(Vertex vertex, Insets2D insets) {
		graph.setElementAttribute(vertex, "loInsets", insets, null);
	}

	public final Rect2 getLayoutRect(Vertex vertex) {
		return (Rect2) graph.getElementAttribute(vertex, "loRect");
	}

	public final void setLayoutRect(Vertex vertex, Rect2 rect) {
		graph.setElementAttribute(vertex, "loRect", rect, null);
	}

	public final PointList getPolyline(Edge2 edge) {
		return (PointList) graph.getElementAttribute(edge, "loPolyline");
	}

	public final void setPolyline(Edge2 edge, PointList pl) {
		graph.setElementAttribute(edge, "loPolyline", pl, null);
	}

	public final boolean isIncremental(GraphElement element) {
		Boolean result = (Boolean) graph.getElementAttribute(element, "loIncremental");
		// An element without a loIncremental attribute counts as not incremental.
		return result != null ? result.booleanValue() : false;
	}

	public final void setIncremental(GraphElement element, boolean b) {
		graph.setElementAttribute(element, "loIncremental", Boolean.valueOf(b), null);
	}

	/**
	 * Returns null when the attribute was never set; the same holds for getOutOrder.
	 */
	public final Integer getInOrder(GraphElement element) {
		return (Integer) graph.getElementAttribute(element, "loInOrder");
	}

	public final Integer getOutOrder(GraphElement element) {
		return (Integer) graph.getElementAttribute(element, "loOutOrder");
	}
}
