/*
 * An unstroked, unfilled ellipse that draws a dial over its base rect to show an edge weight
 * limited to -1..1. updateFromDocument pulls the weight and the application's spinner mode into
 * the dial and reports any change. getCursor starts an EdgeWeightEditor when the point falls
 * inside the shape. interpolate blends two dials' values during morphs. Every value goes through
 * applyValue, which clamps it and invalidates the shape only on a real change.
 */
package unnamed;

import com.lorrerel.MathUtils;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.EllipseShape;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;

import java.awt.Graphics2D;

import javax.swing.SwingUtilities;

public class WeightDialShape extends EllipseShape implements ConnectorSource, CursorProvider
{
	public static final Vector2D DEFAULT_SIZE = new Vector2D(17, 17);
	
	Dial dial;
	FLDocument document;
	DiagramPanel panel;

	public WeightDialShape(EdgeKey marker, Rect2 bounds, FLDocument document, DiagramPanel panel)
	{
		super(marker, bounds);
		this.document = document;
		// With no stroke and no fill, only the dial is visible.
		setStrokeColor(null);
		setFillColor(null);
		dial = new PlusMinusIcon(false);
		this.panel = panel;
	}

	@Override
	public final void invalidate(boolean propagate)
	{
		assert SwingUtilities.isEventDispatchThread();
		super.invalidate(propagate);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		WeightDialShape weightDialShape = (WeightDialShape)super.clone();
		// The dial is copied so that setting a clone's value leaves the original's dial unchanged.
		weightDialShape.dial = dial.copy();
		return weightDialShape;
	}

	@Override
	public final void drawExtras(Graphics2D g, boolean drawExtras)
	{
		dial.draw(g, getBaseRect());
	}
	
	@Override
	public final void setLabel(Object label, ColorRGB color)
	{
	}

	@Override
	public final InteractionTask getCursor(final EventDispatcher dispatcher, Point2 point, int layer, int modifiers)
	{
		InteractionTask task = null;
		// The point is scaled by the panel before the hit test against the base rect.
		if (getBaseRect().containsPoint(panel.scale(point)))
			task = new EdgeWeightEditor(this, dispatcher, point, modifiers);
		return task;
	}

	private boolean applyValue(double value)
	{
		boolean changed = false;
	
		// Out-of-range values are clamped, so 1.4 becomes 1.0. Changes within approxEqual of the
		// current value are ignored and cause no invalidation.
		value = MathUtils.clamp(value, -1, 1);
		if (!MathUtils.approxEqual(value, dial.getValue()))
		{
			dial.setValue(value);
			invalidate(true);
			changed = true;
		}
		
		return changed;
	}

	@Override
	public final void interpolate(AbstractShape shape1, AbstractShape shape2, double t)
	{
		super.interpolate(shape1, shape2, t);
		WeightDialShape fds1 = (WeightDialShape)shape1;
		WeightDialShape fds2 = (WeightDialShape)shape2;
		// The two dials' values are blended by t and applied through applyValue, so the result is
		// clamped as well.
		applyValue(MathUtils.scaleUnit(t, fds1.dial.getValue(), fds2.dial.getValue()));
	}

	@Override
	public final boolean updateFromDocument()
	{
		// The drawing must be an EdgeKey for this cast to succeed.
		ElementId elementId = ((EdgeKey)getDrawing()).getId();
		
		boolean changed = false;
	
		Double weight = document.getEdgeWeight(elementId);
		// The weight is unboxed directly, so the document must have a weight for this edge.
		changed |= applyValue(weight.doubleValue());
		
		SpinnerMode spinnerMode = FLApplication.getInstance().getSpinnerMode();
		// The dial mode follows the application-wide spinner mode, and a mode change also
		// invalidates the shape.
		if (dial.getMode() != spinnerMode)
		{
			dial.setMode(spinnerMode);
			invalidate(true);
			changed = true;
		}
		
		return changed;
	}
}
