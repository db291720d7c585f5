/*
 * Keeps a transient line-shaped selection between two view points inside a PanningScrollPane and
 * repaints the region it touches whenever the points change; drawSelection paints the current
 * shape, if there is one. A separate static helper marks each arc of a graph by comparing the
 * depth-first numbers of its endpoints.
 */
package unnamed;

import com.lorrerel.shape.ShapeType;
import com.lorrerel.shape.TransformedShape;

import java.awt.Graphics2D;

// =========================================================================
public class SelectionTool
{
	private PanningScrollPane canvas;
	private Rect2 bounds;

	private TransformedShape selectionShape;
	private Point2i startPoint;
	private Point2i endPoint;
	private Point2i currentEnd;

  // ------------------------------------------------------------------------
	public SelectionTool(PanningScrollPane canvas)
	{
		super();
		this.canvas = canvas;
	}

	// -----------------------------------------------------------------
	public final Vector2i getRegion()
	{
		// currentEnd keeps the last non-null end point, so the region stays available after the
		// selection is cleared.
		return currentEnd.vectorFrom(startPoint);
	}

	// -----------------------------------------------------------------
	public final void updateSelection(Point2i startPoint, Point2i endPoint)
	{
		Rect2 oldBounds = null;

		if (selectionShape != null)
		{
			oldBounds = selectionShape.getShadowBounds().toRect2();
		}

		this.startPoint = startPoint;

		this.endPoint = endPoint;

		Rect2 newBounds;

		if (this.startPoint == null || this.endPoint == null)
		{
			newBounds = null;
		}
		else
		{
			currentEnd = endPoint;

			newBounds = new Rect2(startPoint.toPoint2(), endPoint.toPoint2());
		}

		this.bounds = newBounds;

		if (this.bounds != null)
		{
			selectionShape = new TransformedShape(null, new Line2(startPoint.toPoint2(), endPoint.toPoint2()));
			
			selectionShape.setStrokeColor(PanningScrollPane.SHADOW_COLOR);
			selectionShape.setOpacity(6.0);
			selectionShape.setHeadType(ShapeType.DEFAULT);
		}
		else
		{
			// Clearing collapses bounds to a zero-size rectangle at the old origin, so the union
			// below still covers the area being erased.
			if (oldBounds != null)
				bounds = new Rect2(oldBounds.getX(), oldBounds.getY(), 0.0, 0.0, (byte) 0);
			selectionShape = null;
		}

		Rect2i returnBounds;

		if (oldBounds != null)
		{
			// The union includes the new shape's shadow bounds only when a previous shape existed.
			returnBounds = bounds.toRect2i().boundingUnion(oldBounds.toRect2i());
			if (selectionShape != null)
				returnBounds = returnBounds.boundingUnion(selectionShape.getShadowBounds());
			returnBounds = returnBounds.pad(-2);
		}
		else if (this.bounds != null)
		{
			returnBounds = this.bounds.toRect2i();
		}
		else
		{
			returnBounds = Rect2i.EMPTY;
		}

		// bounds only carries the repaint area within this call.
		bounds = null;

		canvas.repaint(returnBounds.toRectangle());
	}

	// -----------------------------------------------------------------
	public final void drawSelection(Graphics2D g2)
	{
		if (selectionShape == null)
			return;

		g2.setColor(PanningScrollPane.SHADOW_COLOR.toAwtColor());
		selectionShape.paint(g2, false);
		
	}

	// ------------------------------------------------------------------------
	public SelectionTool()
	{
	}

	// -------------------------------------------------------------------
	public static void classifyEdges(Graph graph, ValueAccessor p)
	{
		int[] dfNumber;

		dfNumber = new int[graph.nodeCount()];

		// Each node's depth-first number is stored in the array, indexed by node index.
		DfsStack.depthFirstNumbering(graph, dfNumber);

		for (ArcCursorSource i = graph.arcCursor(); i.ok(); i.next())
		{
			Arc arc = i.getArc();
			// Every arc is reset first and then marked true only when its tail was numbered before
			// its head: a tail of 2 and a head of 5 gives true, while an equal or larger tail
			// number leaves false.
			p.setBooleanValue(arc, false);
			if (dfNumber[arc.getTail().index()] < dfNumber[arc.getHead().index()])
				p.setBooleanValue(arc, true);
		}
	}

}
