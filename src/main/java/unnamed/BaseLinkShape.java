/*
 * A path shape for a graph link whose stroke color follows the document's weight for its edge or
 * vertex. updateFromDocument maps the weight from -1..1 onto 0..1 and looks that value up in the
 * gradient of the application's current palette model. With no weight the stroke is blue, and the
 * method reports whether the stroke changed. The three static gradients are the ones PaletteModel
 * offers, and the link direction uses the same report-on-change pattern.
 */
package unnamed;

import com.lorrerel.Marker;
import com.lorrerel.MathUtils;
import com.lorrerel.ObjectUtils;
import com.lorrerel.graph.GraphVisitor;
import com.lorrerel.graphics.ColorGradient;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.PathShape;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;

import javax.swing.SwingUtilities;

public abstract class BaseLinkShape extends PathShape implements ConnectorSource
{
	/**
	 * Each gradient is red at 0, holds one flat middle color from 0.495 to 0.505 and ends in a
	 * third color at 1, so weights very close to zero share one color.
	 */
	static final ColorGradient RED_YELLOW_GREEN_GRADIENT;
	static final ColorGradient RED_YELLOW_BLACK_GRADIENT;
	static final ColorGradient RED_GRAY_BLACK_GRADIENT;
	
	private FLDocument document;
	private LinkDirection linkDirection;

	public BaseLinkShape(Marker drawing, BezierPath shape, FLDocument document)
	{
		super(drawing, shape);
		setStrokeWidth(1.3);
		this.document = document;
	}
	
	@Override
	public void invalidate(boolean propagate)
	{
		// Invalidation must run on the Swing event thread, and this assert checks that only when
		// assertions are enabled.
		assert SwingUtilities.isEventDispatchThread();
		super.invalidate(propagate);
	}
	
	protected final FLDocument getDocument()
	{
		return document;
	}
	
	@Override
	public boolean updateFromDocument()
	{
		Double confidence = document.getEdgeWeight(GraphVisitor.toEdgeOrVertex(getDrawing()));
	
		ColorRGB color;
		if (confidence != null)
		{
			// This is a linear remap: a weight of -1 gives 0, 0 gives 0.5 (inside the flat middle
			// band) and 0.5 gives 0.75.
			double confidenceNorm = MathUtils.mapRange(confidence, -1, 1, 0, 1);
			color = FLApplication.getInstance().getPaletteModel().getGradient().colorAt(confidenceNorm);
		}
		else
			color = ColorRGB.BLUE;

		boolean changed = false;

		// The stroke is reset only when the new color differs, so the result tells callers whether
		// anything actually changed.
		if (ObjectUtils.notEqual(color, getStrokeColor()))
		{
			setStrokeColor(color);
			changed = true;
		}
		
		return changed;
	}

	public final LinkDirection getLinkDirection()
	{
		return linkDirection;
	}
	
	public boolean setLinkDirection(LinkDirection linkDirection)
	{
		boolean changed = false;
		
		// Enum constants can be compared by identity, and the method returns true only on a real
		// change.
		if (this.linkDirection != linkDirection)
		{
			this.linkDirection = linkDirection;
			changed = true;
		}
		
		return changed;
	}
	
	static
	{
		RED_YELLOW_GREEN_GRADIENT = new ColorGradient();
		RED_YELLOW_GREEN_GRADIENT.addStop(0.0, ColorRGB.RED.lighten(0.3));
		RED_YELLOW_GREEN_GRADIENT.addStop(0.495, ColorRGB.YELLOW.darken(0.2));
		RED_YELLOW_GREEN_GRADIENT.addStop(0.505, ColorRGB.YELLOW.darken(0.2));
		RED_YELLOW_GREEN_GRADIENT.addStop(1.0, ColorRGB.GREEN.darken(0.15));
		
		RED_YELLOW_BLACK_GRADIENT = new ColorGradient();
		RED_YELLOW_BLACK_GRADIENT.addStop(0.0, ColorRGB.RED.lighten(0.3));
		RED_YELLOW_BLACK_GRADIENT.addStop(0.495, ColorRGB.YELLOW.darken(0.2));
		RED_YELLOW_BLACK_GRADIENT.addStop(0.505, ColorRGB.YELLOW.darken(0.2));
		RED_YELLOW_BLACK_GRADIENT.addStop(1.0, ColorRGB.BLACK);
	
		RED_GRAY_BLACK_GRADIENT = new ColorGradient();
		RED_GRAY_BLACK_GRADIENT.addStop(0.0, ColorRGB.RED.lighten(0.3));
		RED_GRAY_BLACK_GRADIENT.addStop(0.495, ColorRGB.GRAY.lighten(0.25));
		RED_GRAY_BLACK_GRADIENT.addStop(0.505, ColorRGB.GRAY.lighten(0.25));
		RED_GRAY_BLACK_GRADIENT.addStop(1.0, ColorRGB.BLACK);
	}
}
