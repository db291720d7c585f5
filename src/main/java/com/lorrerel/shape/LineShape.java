package com.lorrerel.shape;

import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;

import com.lorrerel.Marker;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2;

/**
 * A line is a <code>Shape<code> that is a single line segment that can also have an arrow at the head and tail.
 *
 */
public abstract class LineShape extends AbstractShape
{
	/**
	 * The <code>Marker</code> that represents the point where the line starts from.
	 */
	private Marker start;

	/**
	 * The <code>Marker</code> that represents the point where the line goes to.
	 */
	private Marker end;

	/**
	 * The type of object to draw at the start of the line. This is <code>null</code> if no object is drawn.
	 */
	private ShapeType headType;

	/**
	 * The type of object to draw at the end of the line. This is <code>null</code> if no object is drawn.
	 */
	private ShapeType tailType;

	/**
	 * This is used to save off the state of the <code>Graphics</code> object so that it can be restored after this object is drawn.
	 */
	private Composite composite = null;
	
	public LineShape(Marker drawing)
	{
		super(drawing);
	}

	public final Marker getStart()
	{
		return start;		
	}
	
	public final Marker getEnd()
	{
		return end;
	}
	
	public final ShapeType getHeadType()
	{
		return headType;		
	}
	
	public final ShapeType getTailType()
	{
		return tailType;
	}
	
	public final void setStart(Marker start)
	{
		// Each setter invalidates with true, since every one of these properties changes the
		// line's geometry.
		this.start = start;
    invalidate(true);
	}
	
	public final void setEnd(Marker end)
	{
		this.end = end;
    invalidate(true);
	}
	
	public final void setHeadType(ShapeType headType)
	{
    this.headType = headType;
    invalidate(true);
  }
	
	public final void setTailType(ShapeType tailType)
	{
    this.tailType = tailType;
    invalidate(true);
	}
	
  /**
   * Stores the value as the stroke width, not as an opacity.
   */
  public final void setOpacity(double opacity_)
  {
    this.setStrokeWidth(opacity_);
  }
	
	@Override
	public boolean containsPoint(Point2 hit)
	{
		// A point within 6.0 units of the line counts as inside, so thin lines are easy to pick.
		if (distanceTo(hit) <= 6.0)
			return true;
		else
			return false;			
	}
	
  public abstract Point2 headPoint();
  public abstract Point2 tailPoint();
  
  /**
   * Head is tested before tail, and both before the body. Ends use a 10.0 radius, larger than the
   * 6.0 body tolerance, so a point near an end reports HEAD or TAIL rather than BODY.
   */
  public HitPart hitTest2(Point2 hit)
	{
		if (headPoint().distanceTo(hit) < 10.0)
			return HitPart.HEAD;
		else if (tailPoint().distanceTo(hit) < 10.0)
			return HitPart.TAIL;
		else if (containsPoint(hit))
			return HitPart.BODY;
			else
				return HitPart.NONE;
	}
	
	@Override public final boolean isResizable() { return true;  }
  @Override public final boolean isRotatable() { return false; }
  @Override public final boolean isCacheable() { return false; }
	
	/**
	 * Lines have no base shape; their geometry comes from the stroke and inner shapes.
	 */
	@Override public final Shape createBaseShape() { return null; }
	
	public abstract double distanceTo(Point2 otherPoint);
	
	@Override protected final Rect2 computeStrokeRect() { return new Rect2(getStrokeShape().getBounds2D()); }

  @Override public final Area computeStrokeArea() { return new Area(getStrokeShape()); }
  @Override public final Area computeInnerArea() { return new Area(getInnerShape()); }

	@Override
	public void paint(final Graphics2D g, final boolean preview)
  {
    final double opacity;
    // The composite is saved only when opacity is below 1.0 so it can be restored at the end. The
    // field keeps its old value afterward, so a later opaque paint still restores it.
    if ((opacity = getOpacity()) < 1.0) {
      composite = g.getComposite();
      g.setComposite(GraphicsUtils.alphaComposite(opacity));
    }

    drawFill(g);
    
    if (hasLabelColor()) {
      GraphicsUtils.setColor(g, getLabelColor());
      g.fill(getFillArea());
    }
    
    if (hasStroke()) {
      GraphicsUtils.setColor(g, applyHighlight(getStrokeColor()));
      g.fill(getStrokeShape());
    }
    
    drawOverlay(g);
    
    if (composite != null) {
      g.setComposite(composite);
    }
  }

  public void drawFill(final Graphics2D g) {
    if (hasShadow()) {
      GraphicsUtils.setColor(g, getShadowColor());
      Area baseArea = getInnerArea();
      assert baseArea != null;
      g.fill(baseArea);
    }
  }
  
  public void drawOverlay(final Graphics2D g)
  {
  }

	/**
	 * Override the standard cloneWithText().
	 */
	@Override
	public AbstractShape cloneWithText(AbstractShape ts)
	{
		LineShape clone;
		LineShape textSource;
	
		clone = (LineShape) super.cloneWithText(ts);
		textSource = (LineShape) ts;
		
		// Copies the endpoints from the text source; each setter also invalidates the clone.
		clone.setEnd(textSource.end);
		clone.setStart(textSource.start);
		
		return clone;
	}

}
