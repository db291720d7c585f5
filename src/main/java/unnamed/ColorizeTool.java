/*
 * A drag tool that draws through the handle's selection painter, which is also its rubber band.
 * Color and line style can be set on that shared painter at any time.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.ShapeType;

public class ColorizeTool extends AbstractDragTool
{
	public ColorizeTool(final EventDispatcher dispatcher,
		final PanningScrollPane workspace, final ZoomableCanvas canvas,
		final Point2 startPoint, final Point2 constraint)
	{
		super(dispatcher, workspace, canvas, startPoint, constraint);
		// The tool starts with no line style and no dash on the shared painter.
		setShape(null);
		getHandle().getSelectionPainter().setDashStyle(null);
	}

	@Override
	protected final void onStart()
	{
		final Point2 p1 = getStart();

		getHandle().getSelectionPainter().setStartPoint(p1.toIntPoint());
		dispatchBegin(p1);
	}

	@Override
	protected final RubberBand getWorkspace()
	{
		return getHandle().getSelectionPainter();
	}

	public final void setColor(final ColorRGB color)
	{
		getHandle().getSelectionPainter().setColor(color);
	}

	public final void setShape(final ShapeType shapeType)
	{
		getHandle().getSelectionPainter().setLineStyle(shapeType);
	}

} // ends class ColorizeTool
