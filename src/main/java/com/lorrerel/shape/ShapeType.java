package com.lorrerel.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import unnamed.Point2;

/**
 * An abstract class that serves as the root class for all graphical objects that can be contained by various <code>Shape</code> objects.
 *
 */
public abstract class ShapeType
{
  /**
   * DEFAULT is built in a field initializer, which runs before the static block because it comes
   * first in the source.
   */
  public static final ShapeType DEFAULT = new GoldenBracket();
  public static final ShapeType ARROW;
  public static final ShapeType HEXAGON;
  public static final ShapeType PENTAGON;

  /**
   * Each type is built once at class load; only ARROW, HEXAGON and PENTAGON keep a reference.
   */
  static
  {
    // Every shape type is instantiated once when this class is loaded.
    new TriangleShape();
    new CircleShape();
    ARROW = new FlagTab();
    new FlagShape();
    new ChevronShape();
    new CrossShape();
    HEXAGON = new TrapezoidShape();
    new SquareShape();
    new StemShape();
    new HouseShape();
    new DiamondShape();
    new DotShape();
    new BarShape();
    PENTAGON = new RectangleTab();
    new StarShape();
  }
  
	/**
	 * Construct an outline around the shape of another <code>Area</code> shape.
	 * 
	 * @param outlineArea the <code>Area</code> that the created outline will be appended to.
	 * @param ob the origin of the distinguishing <code>Polygon</code> representing this shape type.
	 * @param theta the rotation for this shape type in radians.
	 * @param largestHalf_ One half of the diagonal size of the largest shape.
	 * @param border_ the width of the border around the shape.
	 */
	public final void applyOutline(Area outlineArea, Point2 ob, double theta,
																 double largestHalf_,
																 double border_)
	{
		Shape outlineShape;
		// The scale passed is five times largestHalf_; for example, a half-size of 2 gives scale
		// 10.
		ShapePaths paths = buildPaths(largestHalf_, largestHalf_ * 5.0, border_);
		AffineTransform at;
		at = AffineTransform.getTranslateInstance(ob.x, ob.y);
		at.rotate(theta);
		outlineShape = null;
		// The fill path is cut out of the area first and the outline is then added, so the outline
		// wins where the two overlap.
		if (paths.fill != null)
		{
			outlineShape = at.createTransformedShape(paths.fill);
			outlineArea.subtract(new Area(outlineShape));
		}
		if (paths.outline != null)
		{
			outlineShape = at.createTransformedShape(paths.outline);
			outlineArea.add(new Area(outlineShape));
		}
	}
	
	/**
	 * Generate a line segment that represents the shape. Both the fill and outline shape are returned in a <code>ShapePaths</code> object.
	 * 
	 * @param gap
	 *          the width of the gap or size of the shape in pixels. This is used directly as a maximum dimension.
	 * @return a <code>ShapePaths</code> object containing both shape.
	 */
	public abstract ShapePaths buildPaths(double gap, double scale,
                                        double border);
}
