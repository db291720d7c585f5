package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The content stream of one layer of a page: drawing operators in PDF syntax.
 */
public final class PdfContent {
  private final PdfWriter writer;
  private final StringBuilder ops = new StringBuilder();
  private PdfFont font;
  private float fontSize;

  PdfContent(PdfWriter writer) {
    this.writer = writer;
  }

  final PdfWriter getWriter() {
    return writer;
  }

  final StringBuilder ops() {
    return ops;
  }

  public final void saveState() {
    ops.append("q\n");
  }

  public final void restoreState() {
    ops.append("Q\n");
  }

  /**
   * Sets the fill colour, with its alpha as the fill opacity.
   */
  public final void setColorFill(Color color) {
    ops.append(rgb(color)).append(" rg\n");
    // Every fill colour also sets the fill opacity, so an opaque colour undoes an earlier
    // translucent one; alpha 255 gives 1.
    ops.append('/').append(writer.alphaState(color.getAlpha() / 255f)).append(" gs\n");
  }

  public final void beginText() {
    ops.append("BT\n");
  }

  public final void endText() {
    ops.append("ET\n");
  }

  public final void setFontAndSize(PdfFont font, float size) {
    // Kept so showTextAligned can measure text in this font.
    this.font = font;
    this.fontSize = size;
    ops.append('/').append(writer.fontResource(font)).append(' ').append(PdfObject.number(size)).append(" Tf\n");
  }

  /**
   * Shows one line of text inside beginText and endText, in the font set last. Alignment 0 puts
   * the start of the text at (x, y), 1 its middle and 2 its end; the baseline is turned by
   * rotation degrees around that point.
   */
  public final void showTextAligned(int alignment, String text, float x, float y, float rotation) {
    // setFontAndSize must come first, since the width measurement needs the font.
    if (font == null) {
      throw new IllegalStateException("No font set");
    }
    double width = font.width(text, fontSize);
    // For text 60 points wide, centring (1) gives a shift of 30 and end alignment (2) a shift of
    // 60.
    double shift = alignment == 1 ? width / 2 : alignment == 2 ? width : 0;
    double angle = Math.toRadians(rotation);
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    // The text matrix turns the baseline and moves its start back by shift along it. At 90 degrees
    // with shift 30 at (100,100), the text starts at (100,70).
    ops.append(PdfObject.number(cos)).append(' ').append(PdfObject.number(sin)).append(' ')
        .append(PdfObject.number(-sin)).append(' ').append(PdfObject.number(cos)).append(' ')
        .append(PdfObject.number(x - shift * cos)).append(' ').append(PdfObject.number(y - shift * sin))
        .append(" Tm\n").append(PdfString.literal(font.encode(text))).append(" Tj\n");
  }

  /**
   * A Graphics2D that draws into this layer, with its origin at the top left of a width by height
   * area at the bottom left of the page and y growing downwards, as in Java.
   */
  public final Graphics2D createGraphics(float width, float height) {
    // Only the height is needed to flip y: Java y 0 lands on page y height.
    return new PdfGraphics2D(this, height);
  }

  /**
   * One line of text at a baseline point, with extra space after each space character.
   */
  final void showText(TextStyle style, float x, float y, String text, float wordSpacing) {
    // Sets its own font and word spacing inside its own BT and ET, leaving the font that
    // showTextAligned measures with unchanged.
    ops.append("BT\n/").append(writer.fontResource(style.font)).append(' ').append(PdfObject.number(style.size))
        .append(" Tf\n").append(PdfObject.number(wordSpacing)).append(" Tw\n")
        .append(PdfObject.number(x)).append(' ').append(PdfObject.number(y)).append(" Td\n")
        .append(PdfString.literal(style.font.encode(text))).append(" Tj\nET\n");
  }

  /**
   * Strokes a rectangle in black.
   */
  final void strokeRectangle(float x, float y, float width, float height, float lineWidth) {
    // Wrapped in q and Q so the black colour and line width do not carry over to later operators.
    ops.append("q 0 G ").append(PdfObject.number(lineWidth)).append(" w ")
        .append(PdfObject.number(x)).append(' ').append(PdfObject.number(y)).append(' ')
        .append(PdfObject.number(width)).append(' ').append(PdfObject.number(height)).append(" re S Q\n");
  }

  /**
   * Each component from 0 to 255 becomes 0 to 1; red 255, green 128, blue 0 gives 1, about 0.502
   * and 0.
   */
  static String rgb(Color color) {
    return PdfObject.number(color.getRed() / 255.0) + " " + PdfObject.number(color.getGreen() / 255.0) + " "
        + PdfObject.number(color.getBlue() / 255.0);
  }
}
