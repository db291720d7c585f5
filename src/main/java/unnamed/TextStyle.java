package unnamed;

/**
 * The font of a run of PDF text: family, size in points and style.
 */
public final class TextStyle {
  /** The Helvetica family, the one family at hand. */
  public static final int HELVETICA = 1;
  /**
   * These are style bits, not family values; BOLD equals HELVETICA only by value.
   */
  public static final int BOLD = 1;
  public static final int ITALIC = 2;

  final PdfFont font;
  final float size;

  /**
   * @param family only {@link #HELVETICA}
   * @param size the size in points
   * @param style a combination of {@link #BOLD} and {@link #ITALIC}
   */
  public TextStyle(int family, float size, int style) {
    if (family != HELVETICA) {
      throw new IllegalArgumentException("Unknown font family " + family);
    }
    String name = "Helvetica";
    // Builds a standard PDF base font name; for example, style 3 gives Helvetica-BoldOblique.
    if ((style & BOLD) != 0 && (style & ITALIC) != 0) {
      name += "-BoldOblique";
    } else if ((style & BOLD) != 0) {
      name += "-Bold";
    } else if ((style & ITALIC) != 0) {
      name += "-Oblique";
    }
    this.font = PdfFont.forName(name);
    this.size = size;
  }

  /**
   * The distance between baselines: one and a half times the size.
   */
  final float leading() {
    // For example, size 12 gives a leading of 18.
    return size * 1.5f;
  }
}
