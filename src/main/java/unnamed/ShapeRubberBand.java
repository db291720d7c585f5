/*
 * Shows the rubber band as a line segment from the converted start point to the end point, drawn
 * as a TransformedShape with the configured head type, tail type, color and width. The style
 * setters only affect the shape built by the next rebuildShape, which RubberBand runs when the end
 * point is set.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.ShapeType;
import com.lorrerel.shape.TransformedShape;

import java.awt.Graphics2D;

public final class ShapeRubberBand extends RubberBand
{
  /**
   * Shared default color: blue darkened by 0.5.
   */
  private static ColorRGB defaultColor = ColorRGB.BLUE.darken(0.5);

	private ShapeType lineStyle = ShapeType.DEFAULT;

	private ShapeType dashStyle = null;

	private TransformedShape shape;

	private ColorRGB color = defaultColor;

	private double width = 4.0;

  // -----------------------------------------------------------------
  public ShapeRubberBand(PanningScrollPane canvas)
  {
    super(canvas);
  }
  
  // -----------------------------------------------------------------
  public final void setLineStyle(ShapeType style)
  {
  	this.lineStyle = style;
  }
  
  // -----------------------------------------------------------------
  public final void setDashStyle(ShapeType style)
  {
  	this.dashStyle = style;
  }
  
  // -----------------------------------------------------------------
  public final void setColor(ColorRGB color)
  {
  	this.color = color;
  }
  
  // -----------------------------------------------------------------
  final void draw(Graphics2D g2)
  {
    // With no end point, there is no shape to show.
    if (getEndPoint() == null)
      return;

    shape.paint(g2, false);
  }

  // -----------------------------------------------------------------
  protected final void rebuildShape()
  {
  	Line2 segment = new Line2(getViewStart().toPoint2(), getEndPoint().toPoint2());

  	shape = new TransformedShape(null, segment);
  	shape.setHeadType(lineStyle);
  	shape.setTailType(dashStyle);
  	shape.setStrokeColor(color);
  	// The width value is passed through setOpacity.
  	shape.setOpacity(width);
  }

  // -----------------------------------------------------------------
  protected final Rect2i getShapeBounds()
  {
  	// Pads the shadow bounds by -2, the same amount setEndPoint applies to the combined repaint
  	// area.
  	Rect2i bounds = shape.getShadowBounds();
  	
  	return bounds.pad(-2);
  }
}
