package com.lorrerel.shape;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

import com.lorrerel.Marker;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2;

/**
 * This abstract class represents <code>Shape</code> objects that are rectangular in nature.
 *
 */
public abstract class RectShape extends AbstractShape
{
	/**
	 * The frame that surrounds the area.
	 */
	private Rect2 frame;

	/**
	 * This is used to save off the state of the <code>Graphics</code> object so that it can be restored after this object is drawn.
	 */
	private Composite composite = null;
	
	/**
	 * Create an instance of this class.
	 */
	public RectShape(Marker drawing, Rect2 frame_)
	{
		super(drawing);
		frame = frame_;
	}

	@Override
	public final Rect2 getBaseRect() { return frame; }
	
	/**
	 * The frame of a rectangular shape is set directly, so it is never generated.
	 */
	@Override
	protected final Rect2 computeBaseRect()
	{
		// The frame is always set directly, so this generator must not be reached.
		throw new RuntimeException("generateFrame() should never be called for AbstractRectShape");
	}
	
	public void setFrame(Rect2 frame_)
	{
		// Only recompute if the size of the frame changes.
		
    boolean resized;
    // invalidate(true) only when the size differs; a pure move passes false. This runs before the
    // frame is replaced.
    if (frame.size.equals(frame_.size) == false)
      resized = true;
    else
      resized = false;

    invalidate(resized);
	
    frame = frame_;
	}
	
	/**
	 * Return <code>true</code> if the given point is contained within this shape.
	 * 
	 * @param pt
	 *          the point to look for within the shape.
	 * @return <code>true</code> if the point is within the frame of this shape, <code>false</code> if it is not.
	 */
	@Override
	public final boolean containsPoint(Point2 pt)
	{
		return isInside(pt);
	}

	/**
	 * Return the distance to another point. This returns the distance to the nearest point contained within this shape.
	 * 
	 * @param otherPoint
	 *          the point to determine the distance to from this shape.
	 * @return the distance from this point to <code>otherPoint</code>, or 0 if <code>otherPoint</code> is contained within this shape.
	 */
	public final double distanceTo(Point2 otherPoint)
	{
		// Clamping the point into the frame gives the nearest frame point, so the distance is 0
		// inside. For example, frame x 0..10 and point x 15 on the same y gives 5.
		return otherPoint.distanceTo(otherPoint.clamp(frame));
	}
	
  @Override public boolean isResizable() { return false; }
  @Override public boolean isRotatable() { return true;  }
  @Override public boolean isCacheable() { return true;  }
	
	@Override
	public void interpolate(AbstractShape inShape, AbstractShape outShape, double frac)
	{
		super.interpolate(inShape, outShape, frac);

		Rect2 fromFrame, toFrame;
		Point2 newOrigin;
		
		fromFrame = inShape.getBaseRect();
		toFrame = outShape.getBaseRect();
		
		// Interpolates only what differs. Equal origins and sizes leave the frame untouched, which
		// avoids an extra invalidate.
		if (fromFrame.origin.equals(toFrame.origin) == false)
		{
			newOrigin = fromFrame.origin.interpolate(toFrame.origin, frac);
			if (fromFrame.size.equals(toFrame.size) == true)
			{
				setFrame(new Rect2(newOrigin, fromFrame.size));
			}
			else
			{
				setFrame(new Rect2(newOrigin, fromFrame.size.interpolate(toFrame.size, frac)));				
			}
		}
		else if (fromFrame.size.equals(toFrame.size) == false)
		{
			setFrame(new Rect2(fromFrame.origin, fromFrame.size.interpolate(toFrame.size, frac)));
		}
		else
		{
			// Both frames are identical.
		}

	}

	@Override
	public AbstractShape cloneTransparent(Point2 deltaPos)
	{
		RectShape clone = (RectShape) super.cloneTransparent(deltaPos);
		// The clone's frame is offset by deltaPos from this shape's frame.
		clone.setFrame(frame.translate(deltaPos.toDelta()));
		return clone;
	}

  @Override
  public final void paint(final Graphics2D g, final boolean preview)
  {
    double opacity;
    // isResizable() is false here unless a subclass overrides it, so by default opacity is not
    // applied.
    if (isResizable() && (opacity = getOpacity()) < 1.0) {
      composite = g.getComposite();
      g.setComposite(GraphicsUtils.alphaComposite(opacity));
    }

    // Paint order: shadow, label color, fill, stroke, text, then extras, each drawn over the
    // previous one.
    if (hasShadow()) {
      GraphicsUtils.setColor(g, getShadowColor());
      g.fill(getInnerArea());
    }

    if (hasLabelColor()) {
      GraphicsUtils.setColor(g, getLabelColor());
      g.fill(getFillArea());
    }

    drawSecondary(g, preview);
    
    drawFill(g);
    
    drawLabel(g, preview);
    
    drawExtras(g, preview);

    if (composite != null) {
      g.setComposite(composite);
    }
  }

  public void drawSecondary(final Graphics2D g, final boolean preview) {
    if (getFillColor() != null) {
      GraphicsUtils.setColor(g, applyHighlight(getFillColor()));
      g.fill(getBaseArea());
    }
  }
  
  public void drawFill(final Graphics2D g) {
    if (hasStroke()) {
      GraphicsUtils.setColor(g, applyHighlight(getStrokeColor()));
      g.fill(getStrokeArea());
    }
  }
  
  public void drawLabel(final Graphics2D g, final boolean preview)
  {
    if (hasText()) {
      Font font;
      String text;
      double vmargin;
      Rect2 trect;
      FontRenderContext frc;
      
      font = getFont();
      text = getText();
      frc = g.getFontRenderContext();
      // The text box is grown by one font height on every side before being aligned to the frame.
      vmargin = GraphicsUtils.fontHeight(frc, font);
      trect = GraphicsUtils.stringBounds(frc, font, text);
      trect = trect.grown(vmargin);
      trect = relativeTo(trect);
      g.setFont(font);
      GraphicsUtils.setColor(g, getBorderColor());
      GraphicsUtils.drawText(g, text, trect.getBottomLeft());
    }
  }
  
	protected final Rect2 relativeTo(Rect2 otherRect)
	{
		// 146 is the alignment code passed to Rect2.align.
		return otherRect.align(frame, 146);
	}
	
	public void drawExtras(final Graphics2D g, final boolean preview)
	{
	}
	
}
