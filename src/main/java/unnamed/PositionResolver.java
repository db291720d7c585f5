/*
 * A ShapeMorph for a decision graph view that picks where each shape's motion starts and ends.
 * startPoint chooses an anchor shape by the shape's type and looks it up in layers first, then in
 * fallbackLayers. It returns that anchor's base-rect center, or the shape's own center when no
 * anchor is found. endPoint resolves a line's end marker in the same way. distance scores rect
 * shapes by a ratio of distances, and the morph's minimum size is 400 by 400. The WeightDialShape
 * and LabeledNodeShape branches cast the layer sets to DecisionGraphView.
 */
package unnamed;

import com.lorrerel.Marker;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphVisitor;
import com.lorrerel.graph.Vertex;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.LayeredShapes;
import com.lorrerel.shape.LineShape;
import com.lorrerel.shape.RectShape;
import com.lorrerel.shape.ShapeMorph;
import com.lannetia.decisiongraph.DecisionGraph;

public final class PositionResolver extends ShapeMorph
{
	private DecisionGraph decisionGraph;

	public PositionResolver(DecisionGraph decisionGraph)
	{
		this.decisionGraph = decisionGraph;
	}

	@Override
	public final Point2 startPoint(AbstractShape shape, LayeredShapes layers, LayeredShapes fallbackLayers)
	{
		Point2 startPoint = null;
		// When both ends are edge keys and the start is missing from layers, the end's shape is
		// the anchor. Otherwise the view's tail shape for this element comes first, and the
		// start's own shape is tried after it.
		if (shape instanceof TailShape)
		{
			ElementId element = GraphVisitor.toEdgeOrVertex(shape.getDrawing());
			Marker start = ((TailShape)shape).getStart();
			Marker end = ((TailShape)shape).getEnd();
			
			AbstractShape shapeForStartPoint = null;
			if (start instanceof EdgeKey && end instanceof EdgeKey)
			{
				if (layers.get(start) == null)
				{
					shapeForStartPoint = layers.get(end);
					if (shapeForStartPoint == null)
						shapeForStartPoint = fallbackLayers.get(end);
				}
				else
				{
					shapeForStartPoint = ((DecisionGraphView)layers).getTailShape(element);
					if (shapeForStartPoint == null)
					{
						shapeForStartPoint = layers.get(start);
						if (shapeForStartPoint == null)
							shapeForStartPoint = fallbackLayers.get(start);
					}
				}
			}
			
			// Falls back to the shape that shows the edge's source vertex (the vertex itself, or the
			// collapsed group that hides it); if that is in neither layer set, the call below throws
			// a NullPointerException.
			if (shapeForStartPoint == null)
			{
				Edge2 edge = decisionGraph.edgeOf(element);
				Vertex source = decisionGraph.visibleVertexOf(decisionGraph.sourceOf(edge));
				shapeForStartPoint = layers.get(source.getId());
				if (shapeForStartPoint == null)
					shapeForStartPoint = fallbackLayers.get(source.getId());
			}
			
			startPoint = shapeForStartPoint.getBaseRect().getCenter();
		}
		else if (shape instanceof WeightDialShape)
		{
			ElementId element = GraphVisitor.toEdgeOrVertex(shape.getDrawing());
			
			AbstractShape shapeForStartPoint = null;
			if (((DecisionGraphView)layers).getAnnotationShape(element) != null)
			{
				shapeForStartPoint = ((DecisionGraphView)layers).getTailShape(element);
			}
			
			if (shapeForStartPoint == null)
			{
				Edge2 edge = decisionGraph.edgeOf(element);
				Vertex sourceVertex = decisionGraph.visibleVertexOf(decisionGraph.sourceOf(edge));
				shapeForStartPoint = layers.get(sourceVertex.getId());
				if (shapeForStartPoint == null)
					shapeForStartPoint = fallbackLayers.get(sourceVertex.getId());
			}
			
			if (shapeForStartPoint == null)
				shapeForStartPoint = ((DecisionGraphView)layers).getHoistCapShape(element);
			if (shapeForStartPoint == null)
				shapeForStartPoint = ((DecisionGraphView)fallbackLayers).getHoistCapShape(element);
			
			startPoint = shapeForStartPoint.getBaseRect().getCenter();
		}
		else if (shape instanceof LabeledNodeShape)
		{
			// The weight shape is tried first, then the source vertex, then the hoist caps, in the
			// same order as the weight dial branch.
			ElementId element = GraphVisitor.toEdgeOrVertex(shape.getDrawing());
			
			AbstractShape shapeForStartPoint;
			shapeForStartPoint = ((DecisionGraphView)layers).getWeightShape(element);
			if (shapeForStartPoint == null)
				shapeForStartPoint = ((DecisionGraphView)fallbackLayers).getWeightShape(element);

			if (shapeForStartPoint == null)
			{
				Edge2 edge = decisionGraph.edgeOf(element);
				Vertex sourceVertex = decisionGraph.visibleVertexOf(decisionGraph.sourceOf(edge));
				shapeForStartPoint = layers.get(sourceVertex.getId());
				if (shapeForStartPoint == null)
					shapeForStartPoint = fallbackLayers.get(sourceVertex.getId());
			}
			
			if (shapeForStartPoint == null)
				shapeForStartPoint = ((DecisionGraphView)layers).getHoistCapShape(element);
			if (shapeForStartPoint == null)
				shapeForStartPoint = ((DecisionGraphView)fallbackLayers).getHoistCapShape(element);
			
			startPoint = shapeForStartPoint.getBaseRect().getCenter();
		}
		else if (shape instanceof LineShape)
		{
			ElementId element = GraphVisitor.toEdgeOrVertex(shape.getDrawing());
			Edge2 edge = decisionGraph.edgeOf(element);
			Vertex source = decisionGraph.sourceOf(edge);
			// A junctor source starts at the center of its first out-edge's target. Any other
			// source starts at its own rect center; if neither layer set holds that rect, the
			// shape's own center is used.
			if (decisionGraph.isJunctor(source))
			{
				startPoint = startPointOfVertex(source.getId(), layers, fallbackLayers);
			}
			else
			{
				RectShape sourceShape = (RectShape)layers.get(source.getId());
				if (sourceShape == null)
					sourceShape = (RectShape)fallbackLayers.get(source.getId());

				if (sourceShape != null)
					startPoint = sourceShape.getBaseRect().getCenter();
			}
		}
		else if (shape instanceof OperatorLabelShape)
		{
			// This shape's drawing is the vertex id itself, so no edge lookup is needed.
			startPoint = startPointOfVertex((ElementId)shape.getDrawing(), layers, fallbackLayers);
		}
			
		// Shape types not handled above, and any branch that found nothing, start from the shape's
		// own center.
		if (startPoint == null)
			startPoint = shape.getBaseRect().getCenter();
		
		return startPoint;
	}

	/**
	 * Returns null when the vertex has no out-edge or when neither layer set holds the target; the
	 * caller then uses the shape's own center.
	 */
	private Point2 startPointOfVertex(ElementId element, LayeredShapes layers, LayeredShapes fallbackLayers)
	{
		Point2 startPoint = null;
		Vertex vertex = decisionGraph.vertexOf(element);
		Edge2 outEdge = decisionGraph.firstOutEdge(vertex);
		if (outEdge != null)
		{
			Vertex target = decisionGraph.targetOf(outEdge);
			RectShape targetShape = (RectShape)layers.get(target.getId());
			if (targetShape == null)
				targetShape = (RectShape)fallbackLayers.get(target.getId());
			if (targetShape != null)
				startPoint = targetShape.getBaseRect().getCenter();
		}
		
		return startPoint;
	}

	@Override
	public final Point2 endPoint(AbstractShape shape, LayeredShapes layers, LayeredShapes fallbackLayers)
	{
		Point2 endPoint = null;
		
		AbstractShape shapeToUse = shape;
		
		// Weight dials and labeled nodes are swapped for the shape registered under their element
		// id. Here fallbackLayers is checked first, the reverse of startPoint's order.
		if ((shape instanceof WeightDialShape) || (shapeToUse instanceof LabeledNodeShape))
		{
			ElementId element = GraphVisitor.toEdgeOrVertex(shapeToUse.getDrawing());
			shapeToUse = fallbackLayers.get(element);
			if (shapeToUse == null)
				shapeToUse = layers.get(element);
		}
			
		if (shapeToUse instanceof LineShape)
		{
			LineShape line = (LineShape)shapeToUse;
			Marker end = line.getEnd();
			AbstractShape endShape = fallbackLayers.get(end);
			if (endShape == null)
				endShape = layers.get(end);
			
			// The end marker's shape must be present in one of the two layer sets.
			endPoint = endShape.getBaseRect().getCenter();
		}
			
		if (endPoint == null)
			endPoint = shapeToUse.getBaseRect().getCenter();
		
		return endPoint;
	}

	/**
	 * Only RectShapes are scored; every other shape gets 0. The score is the distance between the
	 * two shapes' centers divided by the distance from the shape's center to its rect aligned on a
	 * corner of the reference rect. For example, 200 / 50 gives 4.0. A zero divisor yields
	 * Infinity, or NaN when both distances are zero.
	 */
	@Override
	protected final double distance(AbstractShape shape, AbstractShape shape2, Rect2 referenceRect)
	{
		double result = 0.0;
		
		if (shape instanceof RectShape)
		{
			double maxDistance = shape.getBaseRect().getCenter().distanceTo(shape2.getBaseRect().getCenter());
			
			Point2 referenceCenter = referenceRect.getCenter();

			// The second argument of align() selects the corner alignment flags
			Rect2 alignedRect;
			Rect2 baseRect = shape.getBaseRect();
			Point2 sourceCenter = baseRect.getCenter();
			// The shape center's quadrant relative to the reference center decides the corner:
			// left or right by x, smaller or larger y.
			if (sourceCenter.x < referenceCenter.x)
			{
				if (sourceCenter.y < referenceCenter.y)
					alignedRect = baseRect.align(referenceRect, 36);
				else
					alignedRect = baseRect.align(referenceRect, 12);
			}
			else
			{
				if (sourceCenter.y < referenceCenter.y)
					alignedRect = baseRect.align(referenceRect, 33);
				else
					alignedRect = baseRect.align(referenceRect, 9);
			}

			Point2 alignedCenter = alignedRect.getCenter();
			
			double closestDistance = sourceCenter.distanceTo(alignedCenter);
			
			result = maxDistance/closestDistance;
		}
		
		return result;
	}

	@Override
	protected final Vector2D getMinSize()
	{
		return minSize;
	}

	private static final Vector2D minSize = new Vector2D(400, 400);
}
