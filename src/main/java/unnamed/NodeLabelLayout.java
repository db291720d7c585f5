/*
 * Lazily measures and lays out a node's label parts: wrapped name text with an optional symbol, a
 * header box for the note and count, and a date area. From these it derives cached rectangles
 * inside the current transform. Setters act only on a changed value and drop cached results at one
 * of four levels: derived rectangles, overall size, text layout or font metrics, each level also
 * clearing those below it. computeLayoutText fills the text measurements and layoutBounds combines
 * them into totalSize. The rectangle getters build on that plus the transform, which must be set
 * before any of them is called.
 */
package unnamed;

import com.lorrerel.WeightedChooser;
import com.lorrerel.MathUtils;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.symbol.Symbol;
import com.lannetia.app.project.FLDate;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

final class NodeLabelLayout {
  private static final Vector2D MIN_NODE_SIZE = new Vector2D(15.0D, 15.0D);
  static final Font PLAIN_FONT = new Font("SansSerif", Font.PLAIN, 11);
  static final Font BOLD_FONT = new Font("SansSerif", Font.BOLD, 11);
  /**
   * Header inset used when no count is shown; narrowInsets, set in the static block, differs only
   * in its third value, 9 instead of 15.
   */
  private static final Insets2D wideInsets = new Insets2D(9.0D, 3.5D, 15.0D, 2.0D);
  private static final Insets2D wideInsetsNegated;
  private static final Insets2D narrowInsets;
  private static final Insets2D wideInsetsInverse;
  public static final FontSpec2 DEFAULT_TITLE_SPEC;
  public static final FontSpec2 BOLD_TITLE_SPEC;
  /**
   * Taken from the component's graphics at construction, so the component must supply a Graphics2D
   * then; all measuring in computeLayoutText uses it.
   */
  private FontRenderContext renderContext;
  private double fontHeight;
  private double lineHeight;
  /**
   * metricsValid, layoutValid and sizeValid guard the results of computeLayoutText and
   * layoutBounds; fontValid and iconLayoutValid separately guard the title font and the symbol
   * anchor.
   */
  private boolean metricsValid;
  private Vector2D titleSize;
  /**
   * Header box size; layoutBounds overwrites it with a copy widened to the total width, while
   * measuredBoxSize keeps the value measured from note and count.
   */
  private Vector2D boxSize;
  private Vector2D measuredBoxSize;
  private Vector2D countSize;
  private boolean layoutValid;
  private boolean fontValid;
  private WrappedText wrappedText;
  private String name;
  private Vector2D textSize;
  private FontSpec2 titleFont;
  private Font titleAwtFont;
  private FontSpec2 subtitleFont;
  private Font subtitleAwtFont;
  private ColorRGB color;
  private double scale;
  /**
   * A margin below 1.0 shrinks the header box, but only when no count is shown.
   */
  private double margin;
  private boolean iconLayoutValid;
  private Symbol symbol;
  private Vector2D iconSize;
  private boolean fixed;
  private boolean sizeValid;
  /**
   * widthLimit, height and extraWidth act as interpolation fractions in layoutBounds and
   * getBoundsRect, not as lengths.
   */
  private double widthLimit;
  private double height;
  private Vector2D titleBlock;
  private Vector2D subtitleBlock;
  private Vector2D totalSize;
  private String note;
  private int count;
  private Rect2 transform;
  private Rect2 headerRect;
  private Rect2 centerRect;
  private Point2 centerPoint;
  private Point2 edgePoint;
  private Rect2 bodyRect;
  private Rect2 boundsRect;
  private Rect2 contentRect;
  private Rect2 paddingRect;
  private double extraWidth;
  private Rect2 labelRect;
  private Rect2 textRect;
  private Rect2 fallbackRect;
  /**
   * The date-area metrics are static: they are measured once, on the first layoutBounds call of
   * any instance, and then shared by all.
   */
  private static Vector2D fullSize;
  private static Vector2D compactSize;
  private static double leading;
  private static double ascentDescent;
  private static double dateWidth;

  public NodeLabelLayout(JComponent component, String name, Symbol symbol, int count, String note, double widthLimit, double height, boolean fixed, FontSpec2 titleFont, FontSpec2 subtitleFont, double scale, Rect2 transform) {
    this.color = ColorRGB.BLACK;
    this.scale = 1.0D;
    this.margin = 1.0D;
    this.renderContext = ((Graphics2D)component.getGraphics()).getFontRenderContext();
    // Null specs fall back to the shared defaults; since the fields start null, each setter stores
    // its value and marks the layout stale.
    this.setTitleFont(titleFont != null ? titleFont : DEFAULT_TITLE_SPEC);
    this.setSubtitleFont(subtitleFont != null ? subtitleFont : BOLD_TITLE_SPEC);
    this.setScale(scale);
    this.setName(name);
    this.setSymbol(symbol);
    this.setCount(count);
    this.setNote(note);
    this.setWidthLimit(widthLimit);
    this.setHeight(height);
    this.setFixed(fixed);
    // Without a transform, only getBounds, getTextShape and getFont work until setTransform is
    // called.
    if (transform != null) {
      this.setTransform(transform);
    }

  }

  /**
   * Drops every rectangle and point derived from the transform; each getter rebuilds its value on
   * its next call.
   */
  private void clearCache() {
    this.headerRect = null;
    this.centerRect = null;
    this.centerPoint = null;
    this.edgePoint = null;
    this.bodyRect = null;
    this.boundsRect = null;
    this.contentRect = null;
    this.paddingRect = null;
    this.labelRect = null;
    this.textRect = null;
    this.fallbackRect = null;
  }

  private void invalidateSize() {
    this.sizeValid = false;
    this.clearCache();
  }

  /**
   * invalidateLayout also clears the size and the rectangles; invalidateAll further forces the
   * note and count metrics to be measured again.
   */
  private void invalidateLayout() {
    this.layoutValid = false;
    this.invalidateSize();
  }

  private void invalidateAll() {
    this.metricsValid = false;
    this.invalidateLayout();
  }

  public final FontSpec2 getTitleFont() {
    return this.titleFont;
  }

  public final void setTitleFont(FontSpec2 titleFont) {
    if (WeightedChooser.notEqual(this.titleFont, titleFont)) {
      this.titleFont = titleFont;
      this.fontValid = false;
      this.invalidateLayout();
    }

  }

  public final ColorRGB getColor() {
    return this.color;
  }

  public final void setColor(ColorRGB color) {
    if (WeightedChooser.notEqual(this.color, color)) {
      this.color = color;
      this.invalidateLayout();
    }

  }

  public final FontSpec2 getSubtitleFont() {
    return this.subtitleFont;
  }

  public final void setSubtitleFont(FontSpec2 subtitleFont) {
    if (WeightedChooser.notEqual(this.subtitleFont, subtitleFont)) {
      this.subtitleFont = subtitleFont;
      this.invalidateAll();
    }

  }

  public final double getScale() {
    return this.scale;
  }

  public final void setScale(double scale) {
    if (this.scale != scale) {
      this.scale = scale;
      this.invalidateLayout();
    }

  }

  public final double getMargin() {
    return this.margin;
  }

  public final void setMargin(double margin) {
    if (this.margin != margin) {
      this.margin = margin;
      this.invalidateAll();
    }

  }

  public final void setName(String name) {
    if (WeightedChooser.notEqual(this.name, name)) {
      this.name = name;
      this.invalidateLayout();
    }

  }

  public final void setSymbol(Symbol symbol) {
    if (WeightedChooser.notEqual(this.symbol, symbol)) {
      this.symbol = symbol;
      // A new symbol also forces its anchor size to be read again.
      this.iconLayoutValid = false;
      this.invalidateSize();
      this.invalidateLayout();
    }

  }

  public final void setCount(int count) {
    if (this.count != count) {
      this.count = count;
      this.invalidateAll();
    }

  }

  public final void setNote(String note) {
    if (WeightedChooser.notEqual(this.note, note)) {
      this.note = note;
      this.invalidateAll();
    }

  }

  /**
   * Only the size level is dropped, because widthLimit, height, fixed and extraWidth feed
   * layoutBounds but not text measurement.
   */
  public final void setWidthLimit(double widthLimit) {
    if (this.widthLimit != widthLimit) {
      this.widthLimit = widthLimit;
      this.invalidateSize();
    }

  }

  public final void setHeight(double height) {
    if (this.height != height) {
      this.height = height;
      this.invalidateSize();
    }

  }

  public final void setFixed(boolean fixed) {
    if (this.fixed != fixed) {
      this.fixed = fixed;
      this.invalidateSize();
    }

  }

  public final void setExtraWidth(double extraWidth) {
    if (this.extraWidth != extraWidth) {
      this.extraWidth = extraWidth;
      this.invalidateSize();
    }

  }

  /**
   * Rebuilds the text measurements in three separately guarded steps: title font and wrapper, note
   * and count metrics, and symbol anchor. The wrapped name size is then recomputed on every pass
   * that reaches this point.
   */
  private void computeLayoutText() {
    if (!this.layoutValid) {
      if (!this.fontValid) {
        FontSpec2 fontSpec = this.titleFont;
        int defaultSize = 12;
        // A spec size of 0 means default: the AWT font uses 12 points and DefaultSizeCalculator
        // measures widths. Otherwise FixedWidthMeasure gives every string the spec size as its
        // width, e.g. size 9 measures any text as 9.
        this.titleAwtFont = new Font(fontSpec.family, fontSpec.style, fontSpec.size == 0 ? 12 : fontSpec.size);
        if (this.titleFont.size == 0) {
          this.wrappedText = new WrappedText(this.renderContext, this.titleAwtFont, DefaultSizeCalculator.DEFAULT);
        } else {
          this.wrappedText = new WrappedText(this.renderContext, this.titleAwtFont, new FixedWidthMeasure(this.titleFont.size));
        }

        this.wrappedText.setFirstLineOffset(true);
        this.fontValid = true;
      }

      if (!this.metricsValid) {
        this.subtitleAwtFont = this.subtitleFont.toFont();
        this.fontHeight = GraphicsUtils.fontHeight(this.renderContext, this.subtitleAwtFont);
        // Line height is the font height plus the descent of "X"; the note and count sizes below
        // take this as their height, whatever their measured bounds.
        this.lineHeight = this.fontHeight + this.subtitleAwtFont.getLineMetrics("X", this.renderContext).getDescent();
        String displayNote = EntityClass.nullToText(this.note);
        this.titleSize = GraphicsUtils.stringBounds(this.renderContext, this.subtitleAwtFont, displayNote).size.withY(this.lineHeight);
        if (this.count != 0) {
          this.countSize = GraphicsUtils.stringBounds(this.renderContext, this.subtitleAwtFont, String.format("%d", this.count)).size.withY(this.lineHeight);
          // With a count, the header width is 24 plus the note width plus the count width before
          // the wide insets, e.g. 50 + 12 + 24 = 86.
          this.boxSize = this.titleSize.withX(24.0D + this.titleSize.dx + this.countSize.dx).minus(wideInsetsInverse);
        } else {
          this.countSize = Vector2D.ZERO;
          this.boxSize = this.titleSize.minus(wideInsetsNegated);
        }

        this.boxSize = this.boxSize.min(MIN_NODE_SIZE);
        if (this.count == 0 && this.margin < 1.0D) {
          this.boxSize = this.boxSize.scale(this.margin);
        }

        // Kept apart because layoutBounds later replaces boxSize with a widened copy.
        this.measuredBoxSize = this.boxSize;
        this.metricsValid = true;
      }

      if (!this.iconLayoutValid) {
        // Needs a non-null symbol, Symbol.NONE included, because the anchor is read whenever it is
        // stale.
        this.iconSize = this.symbol.getAnchor(32.0D);
        this.iconLayoutValid = true;
      }

      // The name is wrapped to the note's measured width, so a wider note allows longer lines.
      this.textSize = this.wrappedText.layout(this.name, this.titleSize.dx, this.scale).size;
      if (this.hasSymbol()) {
        // The symbol sits beside the text with a gap of 10 only when there is a name, e.g. text 40
        // by 14 and icon 32 by 32 give 82 by 32.
        int gap = this.name != null && this.name.length() != 0 ? 10 : 0;
        this.textSize = new Vector2D(this.textSize.dx + this.iconSize.dx + (double)gap, Math.max(this.textSize.dy, this.iconSize.dy));
      }

      // Adjusted by TaskShape.labelPadding, the same padding getBoundsRect uses to inset the body.
      this.textSize = this.textSize.minus(TaskShape.labelPadding.negate());
      this.layoutValid = true;
    }

  }

  /**
   * Combines the header box, the wrapped text and the icon and date blocks: width is the largest
   * of the three and height is their sum plus 4. For example, widths 60, 82, 50 and heights 20,
   * 32, 40 give 82 by 96 before the bigShapeSize limit.
   */
  private void layoutBounds() {
    if (!this.sizeValid) {
      this.computeLayoutText();
      if (fullSize == null) {
        // date field sizes are measured once from a sample date
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics graphics;
        (graphics = image.getGraphics()).setFont(BOLD_FONT);
        FontMetrics fontMetrics = graphics.getFontMetrics();
        FLDate sampleDate = new FLDate(2222, 1, 22);
        Rectangle2D stringBounds = fontMetrics.getStringBounds(TaskShape.dateFormat.format(sampleDate.date()), graphics);
        dateWidth = stringBounds.getWidth();
        ascentDescent = fontMetrics.getAscent() + fontMetrics.getDescent();
        leading = fontMetrics.getLeading();
        // The full date area stacks three text lines, the icon height and a gap of 8; compactSize
        // below holds only one line.
        fullSize = new Vector2D(dateWidth, 8.0D + 3.0D * ascentDescent + 3.0D * leading + TaskShape.iconSize.dy).minus(TaskShape.iconMargin.negate());
        compactSize = new Vector2D(dateWidth, 8.0D + ascentDescent + leading + TaskShape.iconSize.dy).minus(TaskShape.iconMargin.negate());
      }

      // widthLimit and height are fractions toward the icon and date block sizes, e.g. 0 gives an
      // empty block and 1 the whole block; fixed picks the compact date block.
      this.titleBlock = Vector2D.ZERO.interpolate(TaskShape.paddedIconSize, this.widthLimit);
      this.subtitleBlock = Vector2D.ZERO.interpolate(this.fixed ? compactSize : fullSize, this.height);
      // The icon and date blocks sit side by side: their widths add and the height is the larger
      // one.
      this.titleBlock = new Vector2D(this.titleBlock.dx + this.subtitleBlock.dx, Math.max(this.titleBlock.dy, this.subtitleBlock.dy));
      double width = MathUtils.max3(this.measuredBoxSize.dx, this.textSize.dx, this.titleBlock.dx);
      double totalHeight = this.measuredBoxSize.dy + this.textSize.dy + this.titleBlock.dy + 4.0D;
      this.totalSize = (new Vector2D(width, totalHeight)).min(TaskShape.bigShapeSize);
      // The header and block widths are raised to the final width so all parts span the same
      // width.
      this.boxSize = new Vector2D(Math.max(this.measuredBoxSize.dx, this.totalSize.dx), this.measuredBoxSize.dy);
      this.titleBlock = new Vector2D(Math.max(this.titleBlock.dx, this.totalSize.dx), this.titleBlock.dy);
      this.sizeValid = true;
    }

  }

  private boolean hasSymbol() {
    return this.symbol != Symbol.NONE;
  }

  public final WrappedText getTextShape() {
    this.computeLayoutText();
    return this.wrappedText;
  }

  public final Vector2D getBounds() {
    this.layoutBounds();
    return this.totalSize;
  }

  /**
   * Only the derived rectangles depend on the transform, so a move or resize keeps every
   * measurement cache.
   */
  public final void setTransform(Rect2 transform) {
    if (WeightedChooser.notEqual(this.transform, transform)) {
      this.transform = transform;
      this.clearCache();
    }

  }

  /**
   * Header strip across the full transform width at its top, as tall as the header box.
   */
  public final Rect2 getTopEdge() {
    if (this.headerRect == null) {
      this.layoutBounds();
      Vector2D size = new Vector2D(this.transform.size.dx, this.boxSize.dy);
      this.headerRect = new Rect2(this.transform.origin, size);
    }

    return this.headerRect;
  }

  private Rect2 computeCenterRect() {
    if (this.centerRect == null) {
      this.layoutBounds();
      this.centerRect = this.getTopEdge();
      this.centerRect = this.centerRect.insetBy(this.count != 0 ? narrowInsets : wideInsets);
    }

    return this.centerRect;
  }

  public final Point2 getCenterPoint() {
    if (this.centerPoint == null) {
      this.layoutBounds();
      // One font height below the top-left corner of the inset header.
      this.centerPoint = this.computeCenterRect().origin.plus(0.0D, this.fontHeight);
    }

    return this.centerPoint;
  }

  public final Point2 getEdgePoint() {
    if (this.edgePoint == null) {
      this.layoutBounds();
      // Shifted left by the count width, so a count string starting here ends at the inset right
      // edge.
      this.edgePoint = this.computeCenterRect().getTopRight().plus(-this.countSize.getDx(), this.fontHeight);
    }

    return this.edgePoint;
  }

  /**
   * paddingRect is built only here and kept until clearCache; the content rect takes its bottom
   * edge from the padding rect's y.
   */
  public final Rect2 getContentRect() {
    if (this.contentRect == null) {
      this.layoutBounds();
      Rect2 grown = this.transform.grown(this.titleBlock.dy);
      if (this.paddingRect == null) {
        this.layoutBounds();
        this.paddingRect = this.transform.adjustHeight(4.0D);
      }

      this.contentRect = grown.withBottom(this.paddingRect.getY());
    }

    return this.contentRect;
  }

  /**
   * When fixed, this uses the same placement as getFallbackRect; otherwise it sits one text line
   * above getTextRect. For example, with fallback y 100, ascentDescent 14 and leading 2, the text
   * rect is at 84 and the label at 68.
   */
  public final Rect2 getLabelRect() {
    if (this.labelRect == null) {
      if (this.fixed) {
        Rect2 rect = this.getContentRect();
        rect = (new Rect2(Point2.ZERO, TaskShape.iconSize)).align(rect.insetBy(TaskShape.iconMargin), 36);
        this.labelRect = new Rect2(rect.getMaxX() - dateWidth, rect.getY() - 4.0D - leading - ascentDescent, dateWidth, ascentDescent, (byte)0);
      } else {
        Rect2 text = this.getTextRect();
        this.labelRect = new Rect2(text.getX(), text.getY() - leading - ascentDescent, dateWidth, ascentDescent, (byte)0);
      }
    }

    return this.labelRect;
  }

  /**
   * Relies on the static date metrics, which getFallbackRect fills through getContentRect and
   * layoutBounds before they are read here.
   */
  public final Rect2 getTextRect() {
    if (this.textRect == null) {
      Rect2 fallback = this.getFallbackRect();
      this.textRect = new Rect2(fallback.getX(), fallback.getY() - leading - ascentDescent, dateWidth, ascentDescent, (byte)0);
    }

    return this.textRect;
  }

  public final Rect2 getFallbackRect() {
    if (this.fallbackRect == null) {
      Rect2 rect = this.getContentRect();
      // An icon-sized box is aligned inside the inset content rect; the date-wide rect is
      // right-aligned to it and placed one text line plus 4 above it.
      rect = (new Rect2(Point2.ZERO, TaskShape.iconSize)).align(rect.insetBy(TaskShape.iconMargin), 36);
      this.fallbackRect = new Rect2(rect.getMaxX() - dateWidth, rect.getY() - 4.0D - leading - ascentDescent, dateWidth, ascentDescent, (byte)0);
    }

    return this.fallbackRect;
  }

  public final Rect2 getBodyRect() {
    if (this.bodyRect == null) {
      this.layoutBounds();
      // Fills the space between the bottom of the header and the top of the content rect.
      this.bodyRect = this.transform.withTop(this.getTopEdge().getMaxY()).withBottomEdge(this.getContentRect().getY());
    }

    return this.bodyRect;
  }

  public final Rect2 getBoundsRect() {
    if (this.boundsRect == null) {
      this.layoutBounds();
      this.boundsRect = this.getTextShape().getBounds2();
      // The wrapped text's own bounds are aligned inside the padded body.
      this.boundsRect = this.boundsRect.align(this.getBodyRect().insetBy(TaskShape.labelPadding), 146);
      // extraWidth moves the text toward a start 10 right of the icon, e.g. 0.5 puts it halfway
      // between the aligned rect and the shifted one.
      if (this.hasSymbol() && this.extraWidth > 0.0D) {
        Rect2 shifted = this.boundsRect.withLeft(this.getIconRect().getMaxX() + 10.0D);
        this.boundsRect = this.boundsRect.interpolate(shifted, this.extraWidth);
      }
    }

    return this.boundsRect;
  }

  private Rect2 computeSymbolRect() {
    Rect2 rect = null;
    if (this.hasSymbol()) {
      // Symbol bounds at origin zero with the same 32 used for the anchor in computeLayoutText;
      // null when there is no symbol.
      rect = this.symbol.getTransformedBounds(Point2.ZERO, 32.0D);
    }

    return rect;
  }

  public final Rect2 getIconRect() {
    Rect2 rect = null;
    if (this.hasSymbol()) {
      rect = this.computeSymbolRect().align(this.getBodyRect().insetBy(TaskShape.labelPadding), 73);
    }

    return rect;
  }

  /**
   * Assumes a symbol is set, since both rects are null otherwise; returns where the symbol's own
   * origin lands after alignment.
   */
  public final Point2 getIconCenter() {
    return this.getIconRect().origin.minus(this.computeSymbolRect().origin.toDelta());
  }

  /**
   * Null until computeLayoutText has run at least once.
   */
  public final Font getFont() {
    return this.subtitleAwtFont;
  }

  static {
    // Both negated copies hold the same value.
    wideInsetsNegated = wideInsets.negate();
    narrowInsets = new Insets2D(9.0D, 3.5D, 9.0D, 2.0D);
    wideInsetsInverse = wideInsets.negate();
    new Vector2i(20, 20);
    // Size 0 selects the 12-point default path in computeLayoutText.
    DEFAULT_TITLE_SPEC = new FontSpec2("SansSerif", Font.PLAIN, 0);
    BOLD_TITLE_SPEC = new FontSpec2("SansSerif", Font.BOLD, 11);
  }
}
