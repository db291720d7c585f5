/*
 * Turns Java2D drawing calls into PDF operators appended to a shared PdfContent buffer. Shape
 * calls end in paintShape and image calls in paintImage. Both use begin, which writes q, the page
 * flip, the clip path, the current transform, any extra placement and an opacity state, and both
 * end with Q, so no state carries over from one call to the next. Text is laid out by TextLayout,
 * which paints back into this object, and drawGlyphVector fills glyph outlines, so text becomes
 * vector paths rather than font operators. The clip is kept in the space after the transform, and
 * copies made by create share the same content buffer.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * A Graphics2D that records what is drawn as PDF operators in a {@link PdfContent}: shapes as
 * paths, text as glyph outlines and images as image objects. Each drawing call is written with
 * the current clip, transform, colour and opacity of this object.
 */
final class PdfGraphics2D extends Graphics2D {
  /**
   * This buffer is shared with every copy made by create, so all of them append to one operator
   * stream.
   */
  private final PdfContent content;
  /** Maps Java's y-down space of the drawing area onto the y-up PDF page. */
  private final AffineTransform base;
  /**
   * Maps user space to the y-down drawing area. begin writes it after the clip, so changing it
   * never moves a clip already set.
   */
  private AffineTransform transform = new AffineTransform();
  /** The clip in the space after transform, or null for none. */
  private Shape clip;
  /**
   * This is the colour actually written for fills and strokes; paint may hold a non-Color paint,
   * which is only returned by getPaint.
   */
  private Color color = Color.BLACK;
  private Paint paint = Color.BLACK;
  private Color background = Color.WHITE;
  private Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
  private Stroke stroke = new BasicStroke();
  /**
   * Only an AlphaComposite has an effect, and only through its alpha, which opacity multiplies in;
   * any other composite rule is ignored.
   */
  private Composite composite = AlphaComposite.SrcOver;
  /**
   * These hints are handed to the scratch graphics and read by getFontRenderContext for
   * antialiasing and fractional metrics.
   */
  private final RenderingHints hints = new RenderingHints(null);
  /** A raster graphics, for font metrics and the device configuration only. */
  private Graphics2D scratch;

  /**
   * height is the height of the drawing area. base sends y to height minus y, so with height 100
   * the Java point (10, 20) lands at PDF (10, 80).
   */
  PdfGraphics2D(PdfContent content, float height) {
    this.content = content;
    this.base = new AffineTransform(1, 0, 0, -1, 0, height);
  }

  /**
   * The transform is copied because translate, rotate and the like change it in place. Clip,
   * colours, font and stroke are shared because this class only ever replaces them. scratch is not
   * copied and is made again when the copy first needs it.
   */
  private PdfGraphics2D(PdfGraphics2D source) {
    this.content = source.content;
    this.base = source.base;
    this.transform = new AffineTransform(source.transform);
    this.clip = source.clip;
    this.color = source.color;
    this.paint = source.paint;
    this.background = source.background;
    this.font = source.font;
    this.stroke = source.stroke;
    this.composite = source.composite;
    this.hints.putAll(source.hints);
  }

  /**
   * Created on first use as a 1 by 1 ARGB image graphics; it is given the current hints on every
   * call so that metrics follow them.
   */
  private Graphics2D scratch() {
    if (scratch == null) {
      scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    }
    scratch.setRenderingHints(hints);
    return scratch;
  }

  // ---- writing operators

  private float opacity() {
    // For example, colour alpha 128 under an AlphaComposite of 0.5 gives 128/255 times 0.5, about
    // 0.25.
    float alpha = color.getAlpha() / 255f;
    if (composite instanceof AlphaComposite) {
      alpha *= ((AlphaComposite) composite).getAlpha();
    }
    return alpha;
  }

  /**
   * PDF cm takes a b c d e f, which are Java's m00, m10, m01, m11, m02 and m12 in that order.
   * Because cm multiplies into the current matrix, each later cm is applied to coordinates first.
   */
  private static void appendMatrix(StringBuilder ops, AffineTransform t) {
    ops.append(PdfObject.number(t.getScaleX())).append(' ').append(PdfObject.number(t.getShearY())).append(' ')
        .append(PdfObject.number(t.getShearX())).append(' ').append(PdfObject.number(t.getScaleY())).append(' ')
        .append(PdfObject.number(t.getTranslateX())).append(' ').append(PdfObject.number(t.getTranslateY())).append(" cm\n");
  }

  /**
   * Appends the path; returns false when it has no segments.
   */
  private static boolean appendPath(StringBuilder ops, PathIterator it) {
    // A segment has up to three coordinate pairs, so six slots are enough.
    double[] c = new double[6];
    // The current point is tracked only because converting a quadratic curve needs its start.
    double lastX = 0;
    double lastY = 0;
    boolean any = false;
    for (; !it.isDone(); it.next()) {
      // Any segment counts, a close included, so a path with only a close still returns true.
      any = true;
      switch (it.currentSegment(c)) {
        case PathIterator.SEG_MOVETO:
          ops.append(PdfObject.number(c[0])).append(' ').append(PdfObject.number(c[1])).append(" m\n");
          lastX = c[0];
          lastY = c[1];
          break;
        case PathIterator.SEG_LINETO:
          ops.append(PdfObject.number(c[0])).append(' ').append(PdfObject.number(c[1])).append(" l\n");
          lastX = c[0];
          lastY = c[1];
          break;
        // For example, from (0,0) with control (3,3) to (6,0) the cubic control points come out as
        // (2,2) and (4,2).
        case PathIterator.SEG_QUADTO:
          // A quadratic curve is the cubic with control points two thirds of the way to its one.
          ops.append(PdfObject.number(lastX + 2 * (c[0] - lastX) / 3)).append(' ')
              .append(PdfObject.number(lastY + 2 * (c[1] - lastY) / 3)).append(' ')
              .append(PdfObject.number(c[2] + 2 * (c[0] - c[2]) / 3)).append(' ')
              .append(PdfObject.number(c[3] + 2 * (c[1] - c[3]) / 3)).append(' ')
              .append(PdfObject.number(c[2])).append(' ').append(PdfObject.number(c[3])).append(" c\n");
          lastX = c[2];
          lastY = c[3];
          break;
        case PathIterator.SEG_CUBICTO:
          ops.append(PdfObject.number(c[0])).append(' ').append(PdfObject.number(c[1])).append(' ')
              .append(PdfObject.number(c[2])).append(' ').append(PdfObject.number(c[3])).append(' ')
              .append(PdfObject.number(c[4])).append(' ').append(PdfObject.number(c[5])).append(" c\n");
          lastX = c[4];
          lastY = c[5];
          break;
        // SEG_CLOSE is the only PathIterator segment type left, and it becomes h.
        default:
          ops.append("h\n");
          break;
      }
    }
    return any;
  }

  /**
   * Opens a graphics state with the page mapping, the clip and the transform; returns false, with
   * nothing written, when the clip leaves nothing to draw.
   */
  private boolean begin(StringBuilder ops, AffineTransform extra) {
    // An empty clip returns before anything is written, so no q is ever left without its Q.
    // Callers must stop when this returns false.
    if (clip != null && clip.getBounds2D().isEmpty()) {
      return false;
    }
    // The order matters. base goes first so the clip, stored in the y-down space, is flipped onto
    // the page. W n then sets the clip without painting. transform and extra come last, so they
    // act on the path that follows and not on the clip.
    ops.append("q\n");
    appendMatrix(ops, base);
    if (clip != null) {
      PathIterator it = clip.getPathIterator(null);
      // The clip's winding rule chooses between W* (even-odd) and W (non-zero).
      boolean evenOdd = it.getWindingRule() == PathIterator.WIND_EVEN_ODD;
      appendPath(ops, it);
      ops.append(evenOdd ? "W* n\n" : "W n\n");
    }
    appendMatrix(ops, transform);
    if (extra != null) {
      appendMatrix(ops, extra);
    }
    float alpha = opacity();
    // At full opacity no gs is written; below it, the writer supplies the resource name for that
    // alpha.
    if (alpha < 1) {
      ops.append('/').append(content.getWriter().alphaState(alpha)).append(" gs\n");
    }
    return true;
  }

  private void paintShape(Shape shape, boolean fill) {
    // A null shape or one with no opacity left writes nothing.
    if (shape == null || opacity() <= 0) {
      return;
    }
    // A stroke other than BasicStroke has no PDF operators, so its outline shape is filled
    // instead.
    if (!fill && !(stroke instanceof BasicStroke)) {
      shape = stroke.createStrokedShape(shape);
      fill = true;
    }
    // The path goes into its own buffer first, so an empty shape returns before begin has written
    // a q.
    StringBuilder path = new StringBuilder();
    PathIterator it = shape.getPathIterator(null);
    boolean evenOdd = it.getWindingRule() == PathIterator.WIND_EVEN_ODD;
    if (!appendPath(path, it)) {
      return;
    }
    StringBuilder ops = content.ops();
    if (!begin(ops, null)) {
      return;
    }
    // rg sets the fill colour and RG the stroke colour; only the one that will be used is written.
    ops.append(PdfContent.rgb(color)).append(fill ? " rg\n" : " RG\n");
    if (!fill) {
      BasicStroke s = (BasicStroke) stroke;
      // Java's cap and join constants (butt, round, square; miter, round, bevel as 0, 1, 2) are
      // the same numbers as PDF's J and j codes, so they are written unchanged. The miter limit is
      // raised to at least 1.
      ops.append(PdfObject.number(s.getLineWidth())).append(" w ").append(s.getEndCap()).append(" J ")
          .append(s.getLineJoin()).append(" j ").append(PdfObject.number(Math.max(1, s.getMiterLimit()))).append(" M\n");
      // A null dash array writes no d operator and leaves the line solid.
      float[] dash = s.getDashArray();
      if (dash != null) {
        ops.append('[');
        for (int i = 0; i < dash.length; i++) {
          ops.append(i > 0 ? " " : "").append(PdfObject.number(dash[i]));
        }
        ops.append("] ").append(PdfObject.number(s.getDashPhase())).append(" d\n");
      }
    }
    // Fills use f* for even-odd shapes and f for non-zero ones, and the Q closes the q that begin
    // opened.
    ops.append(path).append(fill ? (evenOdd ? "f*\n" : "f\n") : "S\n").append("Q\n");
  }

  @Override
  public void draw(Shape s) {
    paintShape(s, false);
  }

  @Override
  public void fill(Shape s) {
    paintShape(s, true);
  }

  // ---- images

  private static BufferedImage toBuffered(Image img, ImageObserver observer) {
    // A BufferedImage is used as it is. Any other image is copied into ARGB, and an image whose
    // size is not yet known gives null, so nothing is drawn.
    if (img instanceof BufferedImage) {
      return (BufferedImage) img;
    }
    int w = img.getWidth(observer);
    int h = img.getHeight(observer);
    if (w <= 0 || h <= 0) {
      return null;
    }
    BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = copy.createGraphics();
    g.drawImage(img, 0, 0, null);
    g.dispose();
    return copy;
  }

  private void paintImage(BufferedImage image, AffineTransform placement) {
    if (image == null || image.getWidth() == 0 || image.getHeight() == 0) {
      return;
    }
    String name = content.getWriter().imageResource(image);
    StringBuilder ops = content.ops();
    // The unit square is mapped so that for a 40 by 30 image (0,0) goes to (0,30) and (1,1) goes
    // to (40,0), putting the image's top row at Java's top.
    AffineTransform t = placement == null ? new AffineTransform() : new AffineTransform(placement);
    // The unit square of the image, flipped to Java's downward y.
    t.concatenate(new AffineTransform(image.getWidth(), 0, 0, -image.getHeight(), 0, image.getHeight()));
    // An image is drawn with the composite's opacity only, not the current colour's.
    Color saved = color;
    // color is swapped to opaque black so that begin takes its opacity from the composite alone,
    // and it is restored straight after.
    color = Color.BLACK;
    boolean begun = begin(ops, t);
    color = saved;
    if (!begun) {
      return;
    }
    ops.append('/').append(name).append(" Do\nQ\n");
  }

  @Override
  public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
    paintImage(toBuffered(img, obs), xform);
    return true;
  }

  @Override
  public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
    // A non-null op filters the image into a new image before it is placed at (x, y).
    paintImage(op == null ? img : op.filter(img, null), AffineTransform.getTranslateInstance(x, y));
  }

  @Override
  public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
    BufferedImage image;
    if (img instanceof BufferedImage) {
      image = (BufferedImage) img;
    } else {
      ColorModel model = img.getColorModel();
      // A RenderedImage that is not a BufferedImage is copied into a raster of its own colour
      // model and wrapped, keeping its premultiplied flag.
      WritableRaster raster = model.createCompatibleWritableRaster(img.getWidth(), img.getHeight());
      img.copyData(raster);
      image = new BufferedImage(model, raster, model.isAlphaPremultiplied(), null);
    }
    paintImage(image, xform);
  }

  @Override
  public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
    drawRenderedImage(img.createDefaultRendering(), xform);
  }

  @Override
  public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
    paintImage(toBuffered(img, observer), AffineTransform.getTranslateInstance(x, y));
    return true;
  }

  @Override
  public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
    BufferedImage image = toBuffered(img, observer);
    if (image != null) {
      AffineTransform t = AffineTransform.getTranslateInstance(x, y);
      // The image is scaled to the requested size; a 100 by 50 image drawn at 200 by 50 gets scale
      // 2 by 1.
      t.scale(width / (double) image.getWidth(), height / (double) image.getHeight());
      paintImage(image, t);
    }
    return true;
  }

  @Override
  public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
    BufferedImage image = toBuffered(img, observer);
    if (image != null) {
      // The background is filled at the image's own size before the image is drawn over it.
      fillBackground(new Rectangle(x, y, image.getWidth(), image.getHeight()), bgcolor);
    }
    return drawImage(img, x, y, observer);
  }

  @Override
  public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
    fillBackground(new Rectangle(x, y, width, height), bgcolor);
    return drawImage(img, x, y, width, height, observer);
  }

  @Override
  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
      ImageObserver observer) {
    BufferedImage image = toBuffered(img, observer);
    if (image == null) {
      return true;
    }
    // The source rectangle is put in order and cut to the image. With sx1 10 and sx2 -5 on an
    // image 20 wide, sx becomes 0 and sw 10.
    int sx = Math.max(0, Math.min(sx1, sx2));
    int sy = Math.max(0, Math.min(sy1, sy2));
    int sw = Math.min(image.getWidth(), Math.max(sx1, sx2)) - sx;
    int sh = Math.min(image.getHeight(), Math.max(sy1, sy2)) - sy;
    if (sw <= 0 || sh <= 0) {
      return true;
    }
    // Reversed corners mirror the image, as in Graphics.
    AffineTransform t = AffineTransform.getTranslateInstance(dx1, dy1);
    t.scale((dx2 - dx1) / (double) (sx2 - sx1), (dy2 - dy1) / (double) (sy2 - sy1));
    // With reversed source corners the scale is negative, and shifting by the subimage size brings
    // the mirrored subimage back onto the destination.
    t.translate(sx1 < sx2 ? 0 : -sw, sy1 < sy2 ? 0 : -sh);
    paintImage(image.getSubimage(sx, sy, sw, sh), t);
    return true;
  }

  @Override
  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
      Color bgcolor, ImageObserver observer) {
    // The background covers the destination rectangle put in order, whichever way the corners are
    // given.
    fillBackground(new Rectangle(Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1)), bgcolor);
    return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
  }

  /**
   * A null colour means no background. The fill uses the given colour's alpha together with the
   * current composite.
   */
  private void fillBackground(Shape shape, Color fillColor) {
    if (fillColor == null) {
      return;
    }
    Color saved = color;
    color = fillColor;
    fill(shape);
    color = saved;
  }

  // ---- text

  @Override
  public void drawString(String str, int x, int y) {
    drawString(str, (float) x, (float) y);
  }

  @Override
  public void drawString(String str, float x, float y) {
    // TextLayout rejects an empty string, so an empty string returns here first.
    if (str.isEmpty()) {
      return;
    }
    // TextLayout paints into this object, so the text passes through its own drawing methods under
    // the current transform, clip and colour.
    new TextLayout(str, font, getFontRenderContext()).draw(this, x, y);
  }

  @Override
  public void drawString(AttributedCharacterIterator iterator, int x, int y) {
    drawString(iterator, (float) x, (float) y);
  }

  @Override
  public void drawString(AttributedCharacterIterator iterator, float x, float y) {
    if (iterator.getEndIndex() <= iterator.getBeginIndex()) {
      return;
    }
    new TextLayout(iterator, getFontRenderContext()).draw(this, x, y);
  }

  @Override
  public void drawGlyphVector(GlyphVector g, float x, float y) {
    // Glyphs become filled outlines at (x, y); no PDF font resource is used.
    fill(g.getOutline(x, y));
  }

  @Override
  public FontRenderContext getFontRenderContext() {
    // The context has an identity transform and is antialiased when either the text or the general
    // antialias hint is on.
    return new FontRenderContext(null,
        RenderingHints.VALUE_ANTIALIAS_ON.equals(hints.get(RenderingHints.KEY_TEXT_ANTIALIASING))
            || RenderingHints.VALUE_ANTIALIAS_ON.equals(hints.get(RenderingHints.KEY_ANTIALIASING)),
        RenderingHints.VALUE_FRACTIONALMETRICS_ON.equals(hints.get(RenderingHints.KEY_FRACTIONALMETRICS)));
  }

  @Override
  public Font getFont() {
    return font;
  }

  @Override
  public void setFont(Font font) {
    // A null font is ignored and the previous font stays.
    if (font != null) {
      this.font = font;
    }
  }

  @Override
  public FontMetrics getFontMetrics(Font f) {
    // Metrics come from the raster scratch graphics, not from any PDF font.
    return scratch().getFontMetrics(f);
  }

  // ---- simple shapes

  @Override
  public void drawLine(int x1, int y1, int x2, int y2) {
    draw(new Line2D.Float(x1, y1, x2, y2));
  }

  @Override
  public void fillRect(int x, int y, int width, int height) {
    fill(new Rectangle(x, y, width, height));
  }

  @Override
  public void clearRect(int x, int y, int width, int height) {
    Composite saved = composite;
    // The composite is reset to SrcOver so the background is not faded by it, and it is restored
    // afterwards.
    composite = AlphaComposite.SrcOver;
    fillBackground(new Rectangle(x, y, width, height), background);
    composite = saved;
  }

  @Override
  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
  }

  @Override
  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
  }

  @Override
  public void drawOval(int x, int y, int width, int height) {
    draw(new Ellipse2D.Float(x, y, width, height));
  }

  @Override
  public void fillOval(int x, int y, int width, int height) {
    fill(new Ellipse2D.Float(x, y, width, height));
  }

  @Override
  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
  }

  @Override
  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    // PIE closes the filled arc through the centre, while drawArc strokes it OPEN.
    fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
  }

  @Override
  public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
    // A count below 1 draws nothing. A single point still gives a move-only path, which is written
    // and stroked.
    if (nPoints < 1) {
      return;
    }
    Path2D.Float path = new Path2D.Float();
    path.moveTo(xPoints[0], yPoints[0]);
    for (int i = 1; i < nPoints; i++) {
      path.lineTo(xPoints[i], yPoints[i]);
    }
    draw(path);
  }

  @Override
  public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    draw(new Polygon(xPoints, yPoints, nPoints));
  }

  @Override
  public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    fill(new Polygon(xPoints, yPoints, nPoints));
  }

  @Override
  public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    // Pixels already drawn cannot be read back from the operator stream, so this always throws.
    throw new UnsupportedOperationException("copyArea cannot be recorded in a PDF");
  }

  @Override
  public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
    // With onStroke the stroke's outline is tested. rect is compared in the transformed, y-down
    // space, without the page flip.
    if (onStroke) {
      s = stroke.createStrokedShape(s);
    }
    return transform.createTransformedShape(s).intersects(rect);
  }

  // ---- state

  @Override
  public GraphicsConfiguration getDeviceConfiguration() {
    return scratch().getDeviceConfiguration();
  }

  @Override
  public void setComposite(Composite comp) {
    composite = comp;
  }

  @Override
  public Composite getComposite() {
    return composite;
  }

  /**
   * Colours are drawn as they are; any other paint is drawn in the last colour set.
   */
  @Override
  public void setPaint(Paint paint) {
    // A null paint is ignored, and a Color paint also becomes the drawing colour.
    if (paint == null) {
      return;
    }
    this.paint = paint;
    if (paint instanceof Color) {
      color = (Color) paint;
    }
  }

  @Override
  public Paint getPaint() {
    return paint;
  }

  @Override
  public Color getColor() {
    return color;
  }

  @Override
  public void setColor(Color c) {
    if (c != null) {
      color = c;
      paint = c;
    }
  }

  @Override
  public void setPaintMode() {
    composite = AlphaComposite.SrcOver;
  }

  /**
   * A PDF page cannot combine colours by XOR; drawing goes on in paint mode.
   */
  @Override
  public void setXORMode(Color c1) {
    setPaintMode();
  }

  @Override
  public void setStroke(Stroke s) {
    stroke = s;
  }

  @Override
  public Stroke getStroke() {
    return stroke;
  }

  @Override
  public void setBackground(Color color) {
    background = color;
  }

  @Override
  public Color getBackground() {
    return background;
  }

  @Override
  public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
    hints.put(hintKey, hintValue);
  }

  @Override
  public Object getRenderingHint(RenderingHints.Key hintKey) {
    return hints.get(hintKey);
  }

  @Override
  public void setRenderingHints(Map<?, ?> newHints) {
    // Unlike addRenderingHints, every existing hint is cleared first.
    hints.clear();
    hints.putAll(newHints);
  }

  @Override
  public void addRenderingHints(Map<?, ?> newHints) {
    hints.putAll(newHints);
  }

  @Override
  public RenderingHints getRenderingHints() {
    // A clone is returned so the caller cannot change this object's hints.
    return (RenderingHints) hints.clone();
  }

  @Override
  public void translate(int x, int y) {
    // Like the other transform changes, this multiplies on the right, so it acts on coordinates
    // before the existing transform.
    transform.translate(x, y);
  }

  @Override
  public void translate(double tx, double ty) {
    transform.translate(tx, ty);
  }

  @Override
  public void rotate(double theta) {
    transform.rotate(theta);
  }

  @Override
  public void rotate(double theta, double x, double y) {
    transform.rotate(theta, x, y);
  }

  @Override
  public void scale(double sx, double sy) {
    transform.scale(sx, sy);
  }

  @Override
  public void shear(double shx, double shy) {
    transform.shear(shx, shy);
  }

  @Override
  public void transform(AffineTransform tx) {
    transform.concatenate(tx);
  }

  @Override
  public void setTransform(AffineTransform tx) {
    // The given transform is copied, so later changes the caller makes to it have no effect here.
    transform = new AffineTransform(tx);
  }

  @Override
  public AffineTransform getTransform() {
    return new AffineTransform(transform);
  }

  // ---- clip

  @Override
  public Shape getClip() {
    // The stored clip is mapped back through the inverse of the current transform into current
    // user space. A non-invertible transform gives null.
    if (clip == null) {
      return null;
    }
    try {
      return transform.createInverse().createTransformedShape(clip);
    } catch (NoninvertibleTransformException e) {
      return null;
    }
  }

  @Override
  public Rectangle getClipBounds() {
    Shape c = getClip();
    return c == null ? null : c.getBounds();
  }

  @Override
  public void clip(Shape s) {
    if (s == null) {
      // Clipping to nothing leaves nothing to draw.
      clip = new Rectangle();
      return;
    }
    // The new shape is moved into the stored space and intersected with the existing clip as an
    // Area, so clips only ever narrow until setClip.
    Shape added = transform.createTransformedShape(s);
    if (clip == null) {
      clip = added;
    } else {
      Area area = new Area(clip);
      area.intersect(new Area(added));
      clip = area;
    }
  }

  @Override
  public void clipRect(int x, int y, int width, int height) {
    clip(new Rectangle(x, y, width, height));
  }

  @Override
  public void setClip(int x, int y, int width, int height) {
    setClip(new Rectangle(x, y, width, height));
  }

  @Override
  public void setClip(Shape s) {
    // Replaces the clip instead of intersecting; null removes it.
    clip = s == null ? null : transform.createTransformedShape(s);
  }

  @Override
  public Graphics create() {
    // The copy has its own state but appends to the same content.
    return new PdfGraphics2D(this);
  }

  @Override
  public void dispose() {
    // Only the scratch graphics is released; the content stays writable and nothing is flushed.
    if (scratch != null) {
      scratch.dispose();
      scratch = null;
    }
  }

}
