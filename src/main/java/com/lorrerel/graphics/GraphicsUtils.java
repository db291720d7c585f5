/*
 * Static helpers for Java2D drawing. State-changing helpers such as clipToRect and transformWith
 * capture the current Graphics2D setting in a restorer Action2 before changing it, and the caller
 * runs that action to undo the change. fillTriangle and fillBubble do this themselves in finally
 * blocks. Path helpers append segments to a caller-owned GeneralPath, where a clockwise flag only
 * chooses vertex order. Other helpers outline text, measure fonts and print a shape's segments as
 * XML to standard output.
 */
package com.lorrerel.graphics;

import com.lorrerel.Action2;
import com.lorrerel.MathUtils;
import com.lorrerel.app.GeometryUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JMenuItem;
import javax.swing.border.EmptyBorder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.PointList;
import unnamed.Point2;
import unnamed.Rect2;
import unnamed.Line2;
import unnamed.Vector2D;
import unnamed.XmlUtils;

public final class GraphicsUtils
{
  /**
   * Built lazily on the first alphaComposite call and never rebuilt; it holds 101 SRC_OVER
   * composites for alpha 0.00 to 1.00 in steps of 0.01.
   */
  private static AlphaComposite[] alphaCache = null;

  public static void setColor(Graphics g, ColorRGB color)
  {
    g.setColor(color.toAwtColor());
  }

  /**
   * alphaComposite rounds alpha to the nearest hundredth, so 0.333 and 0.334 give the same
   * composite.
   */
  public static void setAlpha(Graphics2D g, double alpha)
  {
    g.setComposite(alphaComposite(alpha));
  }

  public static void enableAntialiasing(Graphics2D g)
  {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // STROKE_PURE turns off stroke normalization, so shapes at fractional coordinates are not
    // snapped; fractional metrics keep text advances unrounded.
    g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
  }

  /**
   * Graphics2D.clip intersects with the existing clip, so the clip can only shrink here. The
   * returned action holds the clip from before the change and sets it back when run.
   */
  public static Action2 clipToRect(Graphics2D g, Rect2 r)
  {
    Action2 result = new ClipRestorer(g, g.getClip());
    g.clip(new Rectangle2D.Double(r.origin.x, r.origin.y, r.size.dx, r.size.dy));
    return result;
  }

  /**
   * Concatenates the transform onto the current one rather than replacing it. Nested calls must be
   * undone innermost first, since each returned restorer holds the transform from just before its
   * own call.
   */
  public static Action2 transformWith(Graphics2D g, AffineTransform transform)
  {
    Action2 result = new TransformRestorer(g, g.getTransform());
    g.transform(transform);
    return result;
  }

  private static Action2 saveColor(Graphics2D g)
  {
    return new ColorRestorer(g, g.getColor());
  }

  public static Action2 saveComposite(Graphics2D g)
  {
    return new CompositeRestorer(g, g.getComposite());
  }

  public static AlphaComposite alphaComposite(double alpha)
  {
    if (alphaCache == null)
    {
      alphaCache = new AlphaComposite[101];
      for (int i = 0; i <= 100; ++i)
      {
        alphaCache[i] = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, i / 100f);
      }
    }
    // Adding 0.5 and truncating rounds to the nearest index, and the clamp keeps out-of-range
    // alphas at the ends: 0.374 gives 37.9 and index 37, 1.2 gives index 100, and -0.5 gives 0.
    int index = (int)MathUtils.clamp(alpha * 100.0 + 0.5, 0.0, 100.0);
    return alphaCache[index];
  }

  /**
   * Copies where the path's last segment ended; the callers below need the path to already have a
   * current point.
   */
  private static Point2 currentPoint(GeneralPath path)
  {
    return new Point2(path.getCurrentPoint());
  }

  public static void moveTo(GeneralPath path, Point2 point)
  {
    path.moveTo((float)point.x, (float)point.y);
  }

  public static void lineTo(GeneralPath path, Point2 point)
  {
    path.lineTo((float)point.x, (float)point.y);
  }

  public static void quadTo(GeneralPath path, Point2 handle, Point2 end)
  {
    path.quadTo((float)handle.x, (float)handle.y, (float)end.x, (float)end.y);
  }

  public static void curveTo(GeneralPath path, Point2 cp1, Point2 cp2, Point2 end)
  {
    path.curveTo((float)cp1.x, (float)cp1.y, (float)cp2.x, (float)cp2.y, (float)end.x, (float)end.y);
  }

  public static void moveAndLineTo(GeneralPath path, Point2 a, Point2 b)
  {
    moveTo(path, a);
    lineTo(path, b);
  }

  public static void bulgeTo(GeneralPath path, Point2 point, double offset)
  {
    // The control point comes from Line2.offsetNormal at the segment's halfway parameter with the
    // given offset. The path's current point serves as the segment's start, so a moveTo must come
    // first.
    Line2 s = new Line2(currentPoint(path), point);
    Point2 controlPoint = s.offsetNormal(0.5, offset);
    quadTo(path, controlPoint, point);
  }

  /**
   * Splits the span at its midpoint and bulges the two halves with opposite offsets. The second
   * bulgeTo starts from that midpoint because the first one ends there.
   */
  public static void doubleBulgeTo(GeneralPath path, Point2 point, double offset)
  {
    bulgeTo(path, new Line2(currentPoint(path), point).midpoint(), offset);
    bulgeTo(path, point, -offset);
  }

  /**
   * Both orders start at the rect's origin: clockwise visits the top right next, otherwise the
   * bottom left. closePath adds the last edge back to the origin. Opposite orders matter when
   * subpaths are combined under the non-zero winding rule, where they cut holes.
   */
  public static void appendRect(GeneralPath path, Rect2 r, boolean clockwise)
  {
    if (clockwise)
    {
      moveTo(path, r.getOrigin());
      lineTo(path, r.getTopRight());
      lineTo(path, r.getBottomRight());
      lineTo(path, r.getBottomLeft());
    }
    else
    {
      moveTo(path, r.getOrigin());
      lineTo(path, r.getBottomLeft());
      lineTo(path, r.getBottomRight());
      lineTo(path, r.getTopRight());
    }
    path.closePath();
  }

  /**
   * With clockwise true the vertices are visited a, c, b, the reverse of argument order; false
   * keeps a, b, c.
   */
  private static void appendTriangle(GeneralPath path, Point2 a, Point2 b, Point2 c, boolean clockwise)
  {
    if (clockwise)
    {
      moveTo(path, a);
      lineTo(path, c);
      lineTo(path, b);
    }
    else
    {
      moveTo(path, a);
      lineTo(path, b);
      lineTo(path, c);
    }
    path.closePath();
  }

  /**
   * Always passes true, so the emitted order is a, c, b.
   */
  public static void appendTriangle(GeneralPath path, Point2 a, Point2 b, Point2 c)
  {
    appendTriangle(path, a, b, c, true);
  }

  /**
   * Each corner is replaced by GeometryUtils.arcPoint, called with the corner's previous vertex,
   * the corner itself and its next vertex, cycling a to b to c. This is the same neighbour pattern
   * appendArcPolygon uses, and the three results are then joined as a straight-sided triangle.
   */
  public static void appendArcTriangle(GeneralPath path, Point2 a, Point2 b, Point2 c, double radiusRatio, boolean clockwise)
  {
    appendTriangle(path, GeometryUtils.arcPoint(c, a, b, radiusRatio), GeometryUtils.arcPoint(a, b, c, radiusRatio), GeometryUtils.arcPoint(b, c, a, radiusRatio), clockwise);
  }

  public static void appendArcTriangle(GeneralPath path, Point2 a, Point2 b, Point2 c, double radiusRatio)
  {
    appendArcTriangle(path, a, b, c, radiusRatio, true);
  }

  /**
   * clockwise walks indices from 0 up to n-1, otherwise from n-1 down to 0; iEnd is one step past
   * the last index in the chosen direction. The first point opens a new subpath with moveTo, and
   * closePath joins the last point back to it.
   */
  private static void appendPolygon(GeneralPath path, PointList polygon, boolean clockwise)
  {
    int n = polygon.size();
    int i;
    int iInc;
    int iEnd;
    if (clockwise)
    {
      i = 0;
      iInc = 1;
      iEnd = n;
    }
    else
    {
      i = n - 1;
      iInc = -1;
      iEnd = -1;
    }
    boolean firstTime = true;
    while (i != iEnd)
    {
      Point2 p = polygon.get(i);
      if (firstTime)
      {
        moveTo(path, p);
        firstTime = false;
      }
      else
      {
        lineTo(path, p);
      }
      i += iInc;
    }
    path.closePath();
  }

  public static void appendPolygon(GeneralPath path, PointList polygon)
  {
    appendPolygon(path, polygon, true);
  }

  public static void appendPolygon(GeneralPath path, Point2[] polygon)
  {
    appendPolygon(path, new PointList(polygon), true);
  }

  public static void appendArcPolygon(GeneralPath path, PointList polygon, double radiusRatio, boolean clockwise)
  {
    int n = polygon.size();
    PointList arcPolygon = new PointList(n);
    for (int i = 0; i < n; ++i)
    {
      // Neighbours wrap around the ends of the list: with n = 4, i = 0 uses vertices 3, 0, 1, and
      // i = 3 uses 2, 3, 0.
      int ip = i - 1;
      if (ip < 0) ip = n - 1;
      int ic = i;
      int in = i + 1;
      if (in >= n) in = 0;
      arcPolygon.add(GeometryUtils.arcPoint(polygon.get(ip), polygon.get(ic), polygon.get(in), radiusRatio));
    }
    appendPolygon(path, arcPolygon, clockwise);
  }

  public static void appendArcPolygon(GeneralPath path, PointList polygon, double radiusRatio)
  {
    appendArcPolygon(path, polygon, radiusRatio, true);
  }

  /**
   * Builds the circle from four cubic Beziers, one per quarter. Each runs between two side
   * midpoints, with control points pushed from those midpoints along the tangent by hc or vc. The
   * path starts and ends at the right midpoint.
   */
  public static void appendCircle(GeneralPath path, Point2 center, double radius, boolean clockwise)
  {
    Rect2 bounds = new Rect2(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
    double halfWidth = bounds.size.dx / 2.0;
    double halfHeight = bounds.size.dy / 2.0;
    // Bezier control-point factor for approximating a quarter circle
    double hc = halfWidth * 0.5522847498307935;
    double vc = halfHeight * 0.5522847498307935;

    double l = bounds.getX();
    double r = bounds.getMaxX();
    double t = bounds.getY();
    double b = bounds.getMaxY();
    double cx = bounds.getCenterX();
    double cy = bounds.getCenterY();

    Point2 rightMid = new Point2(r, cy);
    Point2 topMid = new Point2(cx, t);
    Point2 leftMid = new Point2(l, cy);
    Point2 bottomMid = new Point2(cx, b);

    Point2 rightUp = new Point2(rightMid.x, rightMid.y - vc);
    Point2 topRight = new Point2(topMid.x + hc, topMid.y);
    Point2 topLeft = new Point2(topMid.x - hc, topMid.y);
    Point2 leftUp = new Point2(leftMid.x, leftMid.y - vc);
    Point2 leftDown = new Point2(leftMid.x, leftMid.y + vc);
    Point2 bottomLeft = new Point2(bottomMid.x - hc, bottomMid.y);
    Point2 bottomRight = new Point2(bottomMid.x + hc, bottomMid.y);
    Point2 rightDown = new Point2(rightMid.x, rightMid.y + vc);

    // b is the larger y, so the clockwise branch goes right, bottom, left, top, which turns
    // clockwise on a y-down screen. The other branch runs the same points in reverse.
    if (clockwise)
    {
      moveTo(path, rightMid);
      curveTo(path, rightDown, bottomRight, bottomMid);
      curveTo(path, bottomLeft, leftDown, leftMid);
      curveTo(path, leftUp, topLeft, topMid);
      curveTo(path, topRight, rightUp, rightMid);
    }
    else
    {
      moveTo(path, rightMid);
      curveTo(path, rightUp, topRight, topMid);
      curveTo(path, topLeft, leftUp, leftMid);
      curveTo(path, leftDown, bottomLeft, bottomMid);
      curveTo(path, bottomRight, rightDown, rightMid);
    }

    path.closePath();
  }

  public static void appendArc(GeneralPath path, Rect2 rect, double startAngle, double arcAngle)
  {
    // Arc2D angles are in degrees. Passing true to append joins the arc's start to the path's
    // current point with a line instead of starting a new subpath.
    path.append(new Arc2D.Double(rect.toRectangle2D(), startAngle, arcAngle, Arc2D.Double.OPEN), true);
  }

  /**
   * Collects one vertex per side from GeometryUtils.polarPoint, indexed 0 to sides-1, and joins
   * them as a closed polygon. The overload below centres the polygon at Point2.ZERO.
   */
  public static void appendRegularPolygon(GeneralPath path, int sides, double radiusRatio, double rotation, boolean clockwise, Point2 center)
  {
    PointList pl = new PointList(sides);
    for (int i = 0; i < sides; ++i)
    {
      pl.add(GeometryUtils.polarPoint(sides, radiusRatio, rotation, center, true, i));
    }
    appendPolygon(path, pl, clockwise);
  }

  public static void appendRegularPolygon(GeneralPath path, int sides, double radiusRatio, double rotation, boolean clockwise)
  {
    appendRegularPolygon(path, sides, radiusRatio, rotation, clockwise, Point2.ZERO);
  }

  public static void appendStar(GeneralPath path, int sides, double radiusRatio, double innerRadiusRatio, double rotation, boolean clockwise, Point2 center)
  {
    PointList pl = new PointList(sides * 2);
    for (int i = 0; i < sides * 2; ++i)
    {
      // Even indices take the outer radius and odd ones the inner, so a 5-sided star gets 10
      // points, starting with an outer point at index 0.
      pl.add(GeometryUtils.polarPoint(sides * 2, ((i & 1) == 0) ? radiusRatio : innerRadiusRatio, rotation, center, true, i));
    }
    appendPolygon(path, pl, clockwise);
  }

  public static Shape textOutline(String text, Font font, Rect2 bounds)
  {
    // Uses an identity transform with antialiasing and fractional metrics on, so the glyph
    // geometry does not depend on any device.
    FontRenderContext frc = new FontRenderContext(null, true, true);
    GlyphVector gv = font.createGlyphVector(frc, text);
    Shape shape = gv.getOutline();
    Rect2 visualBounds = new Rect2(gv.getVisualBounds());

    double shapeToBoundsScale = visualBounds.size.scaleFactorTo(bounds.size);

    // The steps act on points in the reverse of the order they are added. Glyphs are first shifted
    // so their visual bounds start at 0,0, then scaled uniformly by the Rect2 scale factor, then
    // moved to bounds.origin.
    AffineTransform shapeTransform = new AffineTransform();
    shapeTransform.translate(bounds.origin.x, bounds.origin.y);
    shapeTransform.scale(shapeToBoundsScale, shapeToBoundsScale);
    shapeTransform.translate(-visualBounds.origin.x, -visualBounds.origin.y);

    GeneralPath gp = new GeneralPath(shape);
    gp.transform(shapeTransform);

    return gp;
  }

  /**
   * Walks the shape's path once and appends one child element per segment under a root shape
   * element, then prints the serialized XML to standard output. Parser and IO failures are printed
   * as stack traces rather than thrown, so the caller gets no signal when nothing was written.
   */
  public static void exportShapeXml(Shape shape, String shapeName)
  {
    try
    {
      PrintStream out = System.out;

      Document doc = XmlUtils.createDocument("shape");
      Element root = doc.getDocumentElement();

      if (shapeName != null)
      {
        XmlUtils.setAttribute(root, "name", shapeName);
      }
      PathIterator pi = shape.getPathIterator(null);
      XmlUtils.setAttribute(root, "windingRule", pi.getWindingRule() == PathIterator.WIND_EVEN_ODD ? "evenOdd" : "nonZero");

      // Six slots hold the most any segment fills, the three points of a cubic. moveTo and lineTo
      // use the first two slots, quadTo the first four, and close none.
      double[] coords = new double[6];
      Element element;

      while (!pi.isDone())
      {
        int type = pi.currentSegment(coords);
        switch (type)
        {
        case PathIterator.SEG_MOVETO:
          element = XmlUtils.createElement(doc, "moveTo", new Point2(coords[0], coords[1]));
          break;
        case PathIterator.SEG_LINETO:
          element = XmlUtils.createElement(doc, "lineTo", new Point2(coords[0], coords[1]));
          break;
        case PathIterator.SEG_QUADTO:
          element = XmlUtils.createElement(doc, "quadTo", new Point2(coords[0], coords[1]), new Point2(coords[2], coords[3]));
          break;
        case PathIterator.SEG_CUBICTO:
          element = XmlUtils.createElement(doc, "cubicTo", new Point2(coords[0], coords[1]), new Point2(coords[2], coords[3]), new Point2(coords[4], coords[5]));
          break;
        case PathIterator.SEG_CLOSE:
          element = XmlUtils.createElement(doc, "close");
          break;
        default:
          throw new RuntimeException("Unknown segment type: " + type);
        }
        root.appendChild(element);
        pi.next();
      }
      out.println(XmlUtils.serializeDocument(doc));
    }
    catch (ParserConfigurationException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public static RoundRectangle2D roundRect(Rect2 rect, double radius)
  {
    return new RoundRectangle2D.Double(rect.origin.x, rect.origin.y, rect.size.dx, rect.size.dy, radius, radius);
  }

  public static void fillRect(Graphics g, Rect2 r)
  {
    // Casting truncates each value toward zero, so a rect at x 1.7 with width 2.9 fills from 1
    // with width 2.
    g.fillRect((int)r.origin.x, (int)r.origin.y, (int)r.size.dx, (int)r.size.dy);
  }

  /**
   * Fills a triangle pointing right, through the top-left corner, the midpoint of the right edge
   * and the bottom-left corner. The previous color is put back in finally, even if fill throws.
   */
  public static void fillTriangle(Graphics2D g2, Rect2 r, ColorRGB color)
  {
    Action2 endFillColor = saveColor(g2);
    setColor(g2, color);
    try
    {
      Rect2 r2 = r.translate(new Vector2D(0, 0));
      GeneralPath path = new GeneralPath();
      moveTo(path, r2.getOrigin());
      lineTo(path, new Point2(r2.getMaxX(), r2.getCenterY()));
      lineTo(path, r2.getBottomLeft());
      g2.fill(path);
    }
    finally
    {
      endFillColor.run();
    }
  }

  /**
   * Fills a rounded rectangle twice the given width and height, placed at center by Rect2.alignAt
   * with a fixed code. It then outlines the rectangle in strokeColor at line width 0.75, with
   * corner arcs of 10 units, and restores the caller's color in finally.
   */
  public static void fillBubble(Graphics2D g2, Point2 center, double width, double height, double arrowX, ColorRGB fillColor, ColorRGB strokeColor, double arrowsize)
  {
    Action2 endFillColor = saveColor(g2);
    try
    {
      Rect2 r = new Rect2(Point2.ZERO, new Vector2D(width * 2, height * 2)).alignAt(center, 146);
      RoundRectangle2D.Double roundedRect = new RoundRectangle2D.Double(r.origin.x, r.origin.y, r.size.dx, r.size.dy, 10f, 10f);
      setColor(g2, fillColor);
      g2.fill(roundedRect);
      setColor(g2, strokeColor);
      strokeShape(g2, roundedRect, 0.75);
    }
    finally
    {
      endFillColor.run();
    }
  }

  public static void drawText(Graphics2D g2, String text, Point2 point)
  {
    g2.drawString(text, (float)point.x, (float)point.y);
  }

  public static void drawAligned(Graphics2D g2, String text, Point2 point, int align)
  {
    FontRenderContext frc = g2.getFontRenderContext();
    Font font = g2.getFont();
    Rect2 bounds = stringBounds(frc, font, text);
    Point2 origin = bounds.origin;
    bounds = bounds.alignAt(point, align);
    // Font.getStringBounds is relative to the baseline, so its origin y is minus the ascent. After
    // the box is aligned at point, adding origin.x and subtracting origin.y turns the box's
    // top-left back into a baseline position: with an ascent of 12 and an aligned top at y 100,
    // the text is drawn at y 112.
    drawText(g2, text, bounds.origin.plus(origin.x, -origin.y));
  }

  public static void fillRectangle(Graphics2D g2, Rect2 r)
  {
    g2.fill(r.toRectangle2D());
  }

  /**
   * Fills the outline that the stroke produces instead of calling draw, so the line goes through
   * the same fill path and current paint as other fills.
   */
  public static void strokeShape(Graphics2D g2, Shape shape, double lineWidth)
  {
    fillStroke(g2, shape, new BasicStroke((float)lineWidth));
  }

  public static void fillStroke(Graphics2D g2, Shape shape, Stroke stroke)
  {
    Shape s = stroke.createStrokedShape(shape);
    g2.fill(s);
  }

  /**
   * Only the top-left and bottom-right corners are mapped, so the result matches the transformed
   * rect for translations and scales. The cast needs the newly allocated point to be a
   * Point2D.Double.
   */
  public static Rect2 transformBounds(Rect2 bounds, AffineTransform transform)
  {
    Point2D.Double topLeft = (Point2D.Double)transform.transform(bounds.getOrigin().toPoint2D(), null);
    Point2D.Double bottomRight = (Point2D.Double)transform.transform(bounds.getBottomRight().toPoint2D(), null);
    return new Rect2(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
  }

  public static double fontHeight(FontRenderContext frc, Font font)
  {
    // Measures only capital glyphs, so descenders are not part of the height.
    GlyphVector gv = font.createGlyphVector(frc, "XOM");
    double scaleY = frc.getTransform().getScaleY();
    // The y scale is zero under a quarter rotation, where the y factor sits in the shear entry
    // instead. Dividing by it gives the height in unscaled units: a visual height of 20 at scale 2
    // gives 10.
    if (scaleY == 0.0)
    {
      scaleY = frc.getTransform().getShearY();
    }
    return gv.getVisualBounds().getHeight() / scaleY;
  }

  public static Rect2 stringBounds(FontRenderContext frc, Font font, String text)
  {
    return new Rect2(font.getStringBounds(text, frc));
  }

  /**
   * Adds the component's on-screen location, turning a point relative to the component into screen
   * coordinates: a component at 100,50 maps 5,5 to 105,55. getLocationOnScreen throws if the
   * component is not showing.
   */
  public static Point2 componentPoint(Component c, Point2 point)
  {
    Point2 p = new Point2(c.getLocationOnScreen());
    return point.plus(p.toDelta());
  }

  /**
   * Replaces the item's border with an empty one that has 10 units on the left and none elsewhere.
   */
  public static void setMenuPadding(JMenuItem item, int padding)
  {
    item.setBorder(new EmptyBorder(0, 10, 0, 0));
  }
}
