package unnamed;

/**
 * A cell of a {@link PdfTable}: its text, border width, alignment and padding.
 */
public final class TableCell {
  final TextRun run;
  /**
   * Defaults are border 0.5, left alignment and padding 2. Only border and alignment have setters.
   */
  float borderWidth = 0.5f;
  int horizontalAlignment = SpacedParagraph.ALIGN_LEFT;
  float padding = 2f;

  public TableCell(TextRun run) {
    this.run = run;
  }

  public final void setBorderWidth(float width) {
    borderWidth = width;
  }

  public final void setHorizontalAlignment(int alignment) {
    horizontalAlignment = alignment;
  }
}
