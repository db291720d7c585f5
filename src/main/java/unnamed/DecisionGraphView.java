/*
 * Builds a layered shape view of a decision graph, limited to the hoisted group when one is set.
 * The constructor only records the graph, the layout model, the document, the selection and the
 * hoist root. buildLayout turns in-scope vertices and edges into a fresh GroupedGraph, runs the
 * layout, then createShapes turns the computed rectangles and polylines into shapes. Those shapes
 * go on layers 0 to 4: groups, edges, helper nodes, junctors, then entities. The lookup methods
 * search those shapes by edge id and payload, and the draw hooks dim unselected shapes while
 * labels are visible. A child view reads this view's layoutGraph and nodeByKey, and the two order
 * comparators read layoutGraph, shapeModel and hoistCaps, so buildLayout must have run first.
 */
package unnamed;

import com.lorrerel.IteratorIterable;
import com.lorrerel.Marker;
import com.lorrerel.Pair;
import com.lorrerel.app.GeometryUtils;
import com.lorrerel.graph.DuplicateElementException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphVisitor;
import com.lorrerel.graph.GroupedGraph;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.MissingElementException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.LayeredShapes;
import com.lorrerel.shape.PathShape;
import com.lorrerel.shape.ShapeContainer;
import com.lannetia.app.FLDocument;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class DecisionGraphView extends LayeredShapes {
	com.lannetia.decisiongraph.DecisionGraph decisionGraph;
	GraphLayout shapeModel;
	GroupedGraph layoutGraph;
	private Set selectedItems;
	private FLDocument document;
	private DiagramPanel displayOptions;
	/**
	 * Maps a decision vertex id to its layout vertex. For an edge end outside the hoisted root the
	 * entry is overwritten with that edge's hoist cap, so the last cap built for that vertex wins.
	 */
	private HashMap nodeByKey;
	private ShapeContainer parentView;
	private boolean hasParent;
	private Vertex rootNode;
	/**
	 * Maps each hoist cap's EdgeKey to the decision vertex outside the root that it stands for.
	 * createShapes and both order comparators read it.
	 */
	HashMap hoistCaps;

	/**
	 * Black at 30% alpha, used to dim the whole content area and unselected non-group shapes.
	 * shadeColor is the lighter 20% veil for unselected groups.
	 */
	private static final Color dimColor = new Color(0, 0, 0, 0.3f);
	private static final Color shadeColor = new Color(0, 0, 0, 0.2f);

	public DecisionGraphView(com.lannetia.decisiongraph.DecisionGraph decisionGraph,
			GraphLayout shapeModel, FLDocument document,
			ShapeContainer parentView, DiagramPanel displayOptions) {
		// The argument 5 matches the layer indices 0 to 4 that createShapes passes to addShape.
		super(5);

		new SourceOrderComparator(this);
		new TargetOrderComparator(this);

		this.decisionGraph = decisionGraph;
		this.shapeModel = shapeModel;
		this.document = document;
		// createShapes uses this set to add highlight shadows, and drawBefore and drawAfter use it
		// to decide what to dim.
		selectedItems = document.getImmutableSelection();

		// Scope is limited to the hoisted group; with none hoisted rootNode stays null and every
		// vertex is in scope.
		Vertex root = decisionGraph.ownerOf(document.getHoistKey());
		// A hoist key whose owner is not a group is treated as no hoist at all.
		rootNode = root != null && decisionGraph.isGroup(root) ? root
				: null;

		this.parentView = parentView;
		// When true, parentView is cast to DecisionGraphView in buildLayout, so a parent must be
		// of that type.
		hasParent = parentView != null;

		this.displayOptions = displayOptions;
	}

	/**
	 * Rebuilds nodeByKey, hoistCaps and layoutGraph from scratch on each call. With a parent view,
	 * the parent must already be built, because vertex rectangles are copied from its layout
	 * graph.
	 */
	public final void buildLayout() {

		// prepare the parent of this layout
		GroupedGraph parentGraph = hasParent ? ((DecisionGraphView) parentView).layoutGraph
				: null;

		// create a new layout graph for this level
		nodeByKey = new HashMap();
		hoistCaps = new HashMap();
		layoutGraph = new GroupedGraph();
		// The new graph is bound before any setLayout call below targets its elements.
		shapeModel.setGraph(layoutGraph);

		// first create all the vertices under the root and assign sizes
		for (Iterator i = decisionGraph.vertices().iterator(); i.hasNext();) {
			Vertex v = (Vertex) i.next();

			if (isInScope(v)) {
				// Each in-scope vertex gets exactly one layout vertex, keyed by its element id so
				// createShapes can map it back to the decision vertex.
				Vertex lv = layoutGraph.addVertex(null);
				shapeModel.setLayoutKey(lv, v.getId());

				Vector2D size = null;

				// Size depends on the vertex kind. Groups also get layout insets from the second
				// element of the pair their display returns.
				if (decisionGraph.isEntity(v)) {
					size = TaskShape.computeSize(document, v.getId());
				} else if (decisionGraph.isJunctor(v)) {
					size = OperatorLabelShape.getDefaultSize();
				} else if (decisionGraph.isGroup(v)) {
					Pair p = DateRangeShape.createDisplay(document, v.getId());
					size = (Vector2D) p.first;
					shapeModel.setLayoutInsets(lv, (Insets2D) p.second);
				}

				// A vertex that is none of entity, junctor or group leaves size null and trips
				// this assertion when assertions are enabled.
				assert size != null;

				shapeModel.setLayoutSize(lv, size);

				// With a parent view, newly added vertices are marked incremental. Other vertices
				// reuse the parent's "loRect", or are marked incremental when the parent has no
				// layout vertex for them. Without a parent, no vertex is marked either way.
				if (hasParent) {
					if (document.isIncrementalAdded(v.getId())) {
						// created
						shapeModel.setIncremental(lv, true);
					} else {
						// preserve
						Vertex parentLayoutVertex = (Vertex) ((DecisionGraphView) parentView).nodeByKey
								.get(v.getId());
						if (parentLayoutVertex != null) {
							shapeModel.setLayoutRect(lv, (Rect2) parentGraph
									.getElementAttribute(parentLayoutVertex,
											"loRect"));
						} else {
							shapeModel.setIncremental(lv, true);
						}

					}
				}

				nodeByKey.put(v.getId(), lv);
			}
		}

		// then hierarchically enclose any layout vertices corresponding
		// to children of this level under their parent
		try {

			// for each of the top-level nodes at this level...
			for (Iterator i = decisionGraph.groupVertices().iterator(); i
					.hasNext();) {
				Vertex v = (Vertex) i.next();

				if (isInScope(v)) {
					Vertex lv = (Vertex) nodeByKey.get(v.getId());
					// Every in-scope group becomes a group vertex, even when it is collapsed.
					layoutGraph.makeGroupVertex(lv, null);

					// A collapsed group hides its children, so only an expanded group encloses them.
					if (!decisionGraph.isCollapsed(v)) {
						// for each of the child vertices under this one
						for (Iterator j = decisionGraph.childVerticesOf(v)
								.iterator(); j.hasNext();) {
							Vertex cv = (Vertex) j.next();

							Vertex clv = (Vertex) nodeByKey.get(cv.getId());

							// A missing child is printed and the loop moves on to the next child.
							// A DuplicateElementException or InvalidGraphException instead ends
							// the whole grouping pass, so later groups stay ungrouped.
							try {
								layoutGraph.setParentVertex(clv, lv, null);
							} catch (MissingElementException exc) {
								exc.printStackTrace();
							}
						}
					}
				}
			}
		} catch (DuplicateElementException exc) {
			exc.printStackTrace();
		} catch (InvalidGraphException exc) {
			exc.printStackTrace();
		}

		// connect all edges whose start or end are under the root
		for (Iterator i = decisionGraph.edges().iterator(); i.hasNext();) {
			Edge2 ec = (Edge2) i.next();

			// Each end is replaced by its visible vertex, so an edge into a collapsed group
			// attaches to the group itself.
			Vertex fromVertex = decisionGraph.visibleVertexOf(decisionGraph
					.sourceOf(ec));
			Vertex toVertex = decisionGraph.visibleVertexOf(decisionGraph
					.targetOf(ec));

			// An edge whose two ends map to the same visible vertex is dropped, as is an edge with
			// neither end under the root.
			if (fromVertex != toVertex
					&& (isUnderRoot(fromVertex) || isUnderRoot(toVertex))) {
				Vertex fromLVertex = (Vertex) nodeByKey
						.get(fromVertex.getId());
				Vertex toLVertex = (Vertex) nodeByKey.get(toVertex.getId());

				String edgeDescription = decisionGraph.getTitle(fromVertex)
						+ " -> " + decisionGraph.getTitle(toVertex);

				// A weight node is added only when the document shows the weight and the edge
				// actually has one.
				boolean hasWeight = document.isEdgeWeightShown(ec.getId())
						&& decisionGraph.getWeight(ec) != null;

				boolean hasAnnotation = document.isAnnotationVisible(ec.getId());

				// The edge becomes a chain: source, then an optional weight node, then an optional
				// annotation node, then the target. Each helper node is spliced in by moving
				// toEntryVertex back one step.
				Vertex fromExitVertex = fromLVertex;
				Vertex toEntryVertex = toLVertex;

				// When both ends are under the root, the real layout vertices are used as they
				// are. Otherwise exactly one end is outside, since the check above requires at
				// least one end under the root.
				if (isUnderRoot(fromVertex) && isUnderRoot(toVertex)) {
				} else {
					// one end lies outside the root: stand in for it with a hoist cap
					Vertex lv = layoutGraph.addVertex(null);

					// The outside end gets a hoist cap, sized like an entity shape or a junctor
					// badge. The cap's key pairs the edge id with the badge name, so every edge
					// gets its own cap.
					if (isUnderRoot(fromVertex)) {
						String badgeName;
						Vector2D size;

						if (decisionGraph.isEntity(toVertex)) {
							badgeName = "entityhoistcap";
							size = TaskShape.measureShape(document, toVertex
									.getId());
						} else {
							badgeName = "junctorhoistcap";
							size = OperatorLabelShape.getBadgeSize();
						}

						EdgeKey key = new EdgeKey(ec.getId(), badgeName);

						shapeModel.setLayoutKey(lv, key);
						shapeModel.setLayoutSize(lv, size);

						hoistCaps.put(key, toVertex);

						toEntryVertex = lv;

						nodeByKey.put(toVertex.getId(), toEntryVertex);
					} else {
						String badgeName;
						Vector2D size;

						if (decisionGraph.isEntity(fromVertex)) {
							badgeName = "entityhoistcap";
							size = TaskShape.measureShape(document, fromVertex
									.getId());
						} else {
							badgeName = "junctorhoistcap";
							size = OperatorLabelShape.getBadgeSize();
						}

						EdgeKey key = new EdgeKey(ec.getId(), badgeName);

						shapeModel.setLayoutKey(lv, key);
						shapeModel.setLayoutSize(lv, size);

						hoistCaps.put(key, fromVertex);

						fromExitVertex = lv;

						nodeByKey.put(fromVertex.getId(), fromExitVertex);
					}
				}

				// The annotation node goes into the same group as the chain's start, then becomes
				// the new entry point for the segments built after it.
				if (hasAnnotation) {
					Vertex lv = layoutGraph.addVertex(null);

					shapeModel.setLayoutKey(lv, new EdgeKey(ec.getId(),
							"annotation"));
					shapeModel.setLayoutSize(lv, LabeledNodeShape.measure(
							document, ec.getId()));

					try {
						layoutGraph.setParentVertex(lv, layoutGraph
								.getParentGroup(fromExitVertex), null);
					} catch (MissingElementException exc) {
						exc.printStackTrace();
					} catch (InvalidGraphException exc) {
						exc.printStackTrace();
					}

					Edge2 ne = layoutGraph.addEdge(lv, toEntryVertex, null);
					layoutGraph
							.setElementAttribute(ne, "connect", edgeDescription, null);
					// This segment ends at the real target, so it carries the edge's own id.
					shapeModel.setLayoutKey(ne, ec.getId());

					// Every segment of a back edge carries the backEdge flag, not just the last
					// one.
					if (decisionGraph.isBackEdge(ec)) {
						layoutGraph
								.setElementAttribute(ne, "backEdge", Boolean.valueOf(true), null);
					}

					toEntryVertex = lv;
				}

				if (hasWeight) {
					Vertex lv = layoutGraph.addVertex(null);

					shapeModel.setLayoutKey(lv, new EdgeKey(ec.getId(),
							"weight"));
					shapeModel.setLayoutSize(lv, WeightDialShape.DEFAULT_SIZE);

					try {
						layoutGraph.setParentVertex(lv, layoutGraph
								.getParentGroup(fromExitVertex), null);
					} catch (MissingElementException exc) {
						exc.printStackTrace();
					} catch (InvalidGraphException exc) {
						exc.printStackTrace();
					}

					Edge2 ne = layoutGraph.addEdge(lv, toEntryVertex, null);
					layoutGraph
							.setElementAttribute(ne, "connect", edgeDescription, null);
					// The key is "middle" when an annotation node follows, because the segment
					// into the real target already holds the plain id.
					shapeModel.setLayoutKey(ne, hasAnnotation ? (Marker) new EdgeKey(
							ec.getId(), "middle")
							: ec.getId());

					if (decisionGraph.isBackEdge(ec)) {
						layoutGraph
								.setElementAttribute(ne, "backEdge", Boolean.valueOf(true), null);
					}

					toEntryVertex = lv;
				}

				// The segment leaving the source is keyed "tail" when a helper node was inserted.
				// For example, with both helpers the chain is source to weight ("tail"), weight to
				// annotation ("middle"), then annotation to target (plain id).
				Edge2 ne = layoutGraph.addEdge(fromExitVertex, toEntryVertex,
						null);
				layoutGraph
						.setElementAttribute(ne, "connect", edgeDescription, null);
				shapeModel.setLayoutKey(ne, hasAnnotation || hasWeight ? (Marker) new EdgeKey(
						ec.getId(), "tail")
						: ec.getId());

				if (decisionGraph.isBackEdge(ec)) {
					layoutGraph.setElementAttribute(ne, "backEdge", Boolean.valueOf(true),
							null);
				}

			}
		}

		// layout this graph
		shapeModel.layout(hasParent);

		// Runs after layout because shape placement needs the rectangles and polylines the layout
		// computed.
		createShapes();
	}

	/**
	 * Like isUnderRoot, but vertices hidden in a collapsed group are always out of scope; a graph error counts as out
	 * of scope.
	 */
	private boolean isInScope(Vertex v) {
		if (decisionGraph.isHidden(v)) {
			return false;
		}

		if (rootNode == null)
			return true;

		try {
			return decisionGraph.isAncestorOf(v, rootNode);
		} catch (InvalidGraphException e) {
			return false;
		}
	}

	/**
	 * Same test as isInScope except that hidden vertices still count. It is applied to edge ends
	 * that have already been mapped to visible vertices.
	 */
	private boolean isUnderRoot(Vertex v) {
		if (rootNode == null)
			return true;

		try {
			return decisionGraph.isAncestorOf(v, rootNode);
		} catch (InvalidGraphException e) {
			return false;
		}
	}

	/**
	 * Shapes come from the vertices returned by getTopLevelVertices and from every layout edge.
	 * Selected shapes then get a highlight shadow.
	 */
	private void createShapes() {
		LinkedList nodes = layoutGraph.getTopLevelVertices();

		for (Iterator i = nodes.iterator(); i.hasNext();) {
			Vertex lv = (Vertex) i.next();
			Rect2 r = shapeModel.getLayoutRect(lv);
			Marker key = shapeModel.getLayoutKey(lv);

			// An ElementId key names a real decision vertex. An EdgeKey key names a helper node
			// that buildLayout added for an edge.
			if (key instanceof ElementId) {
				ElementId ek = (ElementId) key;
				Vertex dv = decisionGraph.vertexOf(ek);

				if (decisionGraph.isEntity(dv)) {
					TaskShape shape = (TaskShape) TaskShape.create(ek, r,
							document, displayOptions);

					ColorRGB color = (ColorRGB) decisionGraph.getElementProperty(dv, "color");

					if (color != null)
						shape.setFillColor(color);

					String title = decisionGraph.getTitle(dv);
					shape.setText(title);

					// Entity text is set to a fixed size of 18, whatever the stored font.
					shape.setFontSize(18);

					shape.updateFromDocument();

					addShape(key, shape, 4);
				} else if (decisionGraph.isJunctor(dv)) {
					OperatorLabelShape shape = (OperatorLabelShape) OperatorLabelShape
							.create(ek, r, document);

					ColorRGB color = (ColorRGB) decisionGraph.getElementProperty(dv, "color");

					if (color != null)
						shape.setFillColor(color);

					shape.updateFromDocument();

					addShape(key, shape, 3);
				} else if (decisionGraph.isGroup(dv)) {
					DateRangeShape shape = (DateRangeShape) DateRangeShape
							.create(ek, r, document.isCollapsedGroup(ek), document,
									displayOptions);

					shape.updateFromDocument();

					addShape(key, shape, 0);
				} else {
					// A vertex that is none of the three kinds aborts shape creation.
					throw new RuntimeException("Unknown vertex type.");
				}
			} else if (key instanceof EdgeKey) {
				EdgeKey ek = (EdgeKey) key;

				if (ek.getPayload().equals("annotation")) {
					LabeledNodeShape shape = new LabeledNodeShape(ek, r,
							document, displayOptions);

					shape.updateFromDocument();

					addShape(key, shape, 2);
				} else if (ek.getPayload().equals("entityhoistcap")) {
					AbstractShape shape = TaskShape.createShape(ek,
							((Vertex) hoistCaps.get(ek)).getId(), r, document);

					addShape(key, shape, 2);
				} else if (ek.getPayload().equals("junctorhoistcap")) {
					AbstractShape shape = OperatorLabelShape
							.createOwned(ek,
									((Vertex) hoistCaps.get(ek)).getId(), r,
									document);

					addShape(key, shape, 2);
				} else {
					WeightDialShape shape = new WeightDialShape(
							ek, r, document, displayOptions);

					shape.updateFromDocument();

					addShape(key, shape, 2);
				}
			} else {
				throw new RuntimeException("Unknown key type.");
			}
		}

		Iterable edges = layoutGraph.getEdges();

		for (Iterator i = edges.iterator(); i.hasNext();) {
			Edge2 le = (Edge2) i.next();
			Marker ekey = shapeModel.getLayoutKey(le);

			PointList p = shapeModel.getPolyline(le);
			BezierPath bp = GeometryUtils.toBezierPath(p);

			PathShape ls;

			// A segment keyed by the bare edge id becomes a LinkShape. A "middle" or "tail"
			// segment becomes a TailShape.
			if (ekey instanceof ElementId) {
				ls = new LinkShape((ElementId) ekey, bp, document);
			} else if (ekey instanceof EdgeKey) {
				ls = new TailShape((EdgeKey) ekey, bp, document);
			} else {
				throw new RuntimeException("Unknown key type.");
			}

			Vertex sourceNode = layoutGraph.getSource(le);
			Vertex targetNode = layoutGraph.getTarget(le);

			// Ends are layout keys, so they may be EdgeKeys of helper nodes rather than decision
			// vertex ids.
			ls.setStart(shapeModel.getLayoutKey(sourceNode));
			ls.setEnd(shapeModel.getLayoutKey(targetNode));

			((ConnectorSource) ls).updateFromDocument();

			addShape(ekey, ls, 1);
		}

		// highlight any selected among these
		for (Iterator i = new IteratorIterable(iterator2()).iterator(); i.hasNext();) {
			AbstractShape s = (AbstractShape) i.next();

			if (selectedItems.contains(GraphVisitor.toEdgeOrVertex(s
					.getDrawing()))) {
				s.setShadowColor(DiagramPanel.HIGHLIGHT_COLOR);
			}
		}
	}

	/**
	 * Returns true only for an EdgeKey whose payload is "annotation". Any other marker, including
	 * null, gives false.
	 */
	public static boolean isAnnotation(Marker shape) {
		if (shape instanceof EdgeKey) {
			if (((EdgeKey) shape).getPayload().equals("annotation")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Scans shapes in reverse order and returns the first one keyed by an EdgeKey with this edge
	 * id and payload, or null if there is none.
	 */
	private AbstractShape findShape(ElementId id, String forPayload) {
		for (Iterator i = new IteratorIterable(reverseIterator()).iterator(); i.hasNext();) {
			AbstractShape s = (AbstractShape) i.next();

			Marker o = s.getDrawing();
			if (o instanceof EdgeKey) {
				EdgeKey ak = (EdgeKey) o;
				if (ak.getId().equals(id)) {
					if (ak.getPayload().equals(forPayload)) {
						return s;
					}
				}
			}
		}

		return null;
	}

	public final AbstractShape getWeightShape(ElementId id) {
		return findShape(id, "weight");
	}

	public final AbstractShape getAnnotationShape(ElementId id) {
		return findShape(id, "annotation");
	}

	private AbstractShape getMiddleShape(ElementId id) {
		return findShape(id, "middle");
	}

	public final AbstractShape getTailShape(ElementId id) {
		return findShape(id, "tail");
	}

	/**
	 * Same scan as findShape, but it accepts either hoist cap payload.
	 */
	public final AbstractShape getHoistCapShape(ElementId id) {
		for (Iterator i = new IteratorIterable(reverseIterator()).iterator(); i.hasNext();) {
			AbstractShape s = (AbstractShape) i.next();

			Marker o = s.getDrawing();
			if (o instanceof EdgeKey) {
				EdgeKey ak = (EdgeKey) o;
				if (ak.getId().equals(id)) {
					if (ak.getPayload().equals("entityhoistcap")
							|| ak.getPayload().equals("junctorhoistcap")) {
						return s;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns null when no shape is registered under id. Otherwise the vector holds that shape
	 * first, and for a link shape it also holds the middle, tail, weight, annotation and hoist cap
	 * pieces, in that order, where they exist.
	 */
	public final Vector getEdgeShapes(ElementId id) {
		AbstractShape s = (AbstractShape) get(id);

		if (s == null) {
			return null;
		} else {
			Vector shapes = new Vector();

			shapes.add(s);

			if (s instanceof BaseLinkShape) {
				AbstractShape middle = getMiddleShape(id);
				if (middle != null)
					shapes.add(middle);
				AbstractShape tail = getTailShape(id);
				if (tail != null)
					shapes.add(tail);
				AbstractShape weight = getWeightShape(id);
				if (weight != null)
					shapes.add(weight);
				AbstractShape annotation = getAnnotationShape(id);
				if (annotation != null)
					shapes.add(annotation);
				AbstractShape hoistCap = getHoistCapShape(id);
				if (hoistCap != null)
					shapes.add(hoistCap);
			}

			return shapes;
		}
	}

	/**
	 * Returns null when no shape lies at the point.
	 */
	public final Marker getShapeObject(Point2 p) {
		AbstractShape s = (AbstractShape) findFirstAt(p);

		return s != null ? s.getDrawing() : null;
	}

	public final ElementId getEdgeOf(Point2 p) {
		AbstractShape s = (AbstractShape) findFirstAt(p);

		return s != null ? GraphVisitor.toEdgeOrVertex(s.getDrawing()) : null;
	}

	/**
	 * With no description, returns the hit shape's element id. Otherwise it builds an EdgeKey of
	 * that id and the description, caching it in the shape's property of the same name so repeated
	 * hits return the same instance.
	 */
	public final Marker getAnnotationKey(Point2 p) {
		AbstractShape s = (AbstractShape) findFirstHit(p);

		if (s == null)
			return null;

		String key = s.getDescription();

		if (key == null)
			return GraphVisitor.toEdgeOrVertex(s.getDrawing());

		Marker k = (Marker) s.getProperty(key);

		if (k != null)
			return k;

		k = new EdgeKey(GraphVisitor.toEdgeOrVertex(s.getDrawing()), key);
		s.setProperty(key, k);

		return k;
	}

	/**
	 * Collects the element id of every shape for which containsRect(b) holds. The set keeps one
	 * entry when several pieces of one edge qualify.
	 */
	public final Set getEdgesInRect(Rect2 b) {
		Set v = new HashSet();

		for (Iterator i = new IteratorIterable(reverseIterator()).iterator(); i.hasNext();) {
			AbstractShape s = (AbstractShape) i.next();

			if (s.containsRect(b)) {
				v.add(GraphVisitor.toEdgeOrVertex(s.getDrawing()));
			}
		}

		return v;
	}

	@Override
	public final void draw(Graphics2D g, boolean forErase) {
		// Before the layers are drawn, the whole content area is covered with dimColor.
		if (displayOptions.isLabelsVisible()) {
			g.setColor(dimColor);
			GraphicsUtils.fillRect(g, new Rect2(0.0, 0.0, displayOptions
					.getContentSize()));
		}

		super.draw(g, forErase);
	}

	@Override
	public final void drawBefore(Graphics2D g, AbstractShape s) {
		if (displayOptions.isLabelsVisible()) {
			if (s instanceof DateRangeShape) {
				ElementId eid = GraphVisitor.toEdgeOrVertex(s.getDrawing());
				Vertex v = decisionGraph.vertexOf(eid);

				if (selectedItems.contains(eid)) {
					Vertex p = decisionGraph.parentOf(v);
					if (p == null || p.getId().equals(document.getHoistKey())
							|| !selectedItems.contains(p.getId())) {
						List parents = new LinkedList();

						// The walk stops at the hoist root. For a group G with parent B and
						// grandparent A, the list becomes [A, B], so A's fill is composited first.
						while (p != null && !p.getId().equals(document.getHoistKey())) {
							parents.add(0, p);
							p = decisionGraph.parentOf(p);
						}

						ColorRGB parentColor = new ColorRGB(FLDocument
								.getBackgroundColor());

						for (Iterator i = parents.iterator(); i.hasNext();) {
							Vertex pp = (Vertex) i.next();
							DateRangeShape dr = (DateRangeShape) get(pp.getId());
							parentColor.composite(dr.getFillColor());
						}

						g.setColor(parentColor.toAwtColor());
						g.fill(s.getShapeArea());
					}
				}
			}
		}
	}

	@Override
	public final void drawAfter(Graphics2D g, AbstractShape s) {
		// Selected shapes are left as they are. An unselected group whose parent is absent, is the
		// hoist root, or is selected gets the light shade. Every other unselected shape gets
		// dimColor.
		if (displayOptions.isLabelsVisible()) {
			if (!selectedItems.contains(GraphVisitor.toEdgeOrVertex(s
					.getDrawing()))) {
				if (s instanceof DateRangeShape) {
					Vertex v = decisionGraph.vertexOf(GraphVisitor
							.toEdgeOrVertex(s.getDrawing()));
					Vertex p = decisionGraph.parentOf(v);
					if (p == null || p.getId().equals(document.getHoistKey())
							|| selectedItems.contains(p.getId())) {
						g.setColor(shadeColor);
						g.fill(s.getShapeArea());
					}
				} else {
					g.setColor(dimColor);
					g.fill(s.getShapeArea());
				}
			}
		}
	}

}
