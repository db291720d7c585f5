package unnamed;

/**
 * A block of text with space before and after it, placed in the flow of a {@link PdfPage}.
 */
public final class SpacedParagraph {
  /** Alignments: left, centre, right and justified (the last line stays left). */
  public static final int ALIGN_LEFT = 0;
  public static final int ALIGN_CENTER = 1;
  public static final int ALIGN_RIGHT = 2;
  public static final int ALIGN_JUSTIFIED = 3;

  /**
   * Fixed at construction; the spacing and alignment can be changed later.
   */
  final TextRun run;
  float spacingBefore;
  float spacingAfter;
  int alignment = ALIGN_LEFT;

  public SpacedParagraph(TextRun run) {
    this.run = run;
  }

  public final void setSpacingBefore(float spacing) {
    spacingBefore = spacing;
  }

  public final void setSpacingAfter(float spacing) {
    spacingAfter = spacing;
  }

  /**
   * The value is stored unchecked; nothing limits it to the four constants.
   */
  public final void setAlignment(int alignment) {
    this.alignment = alignment;
  }
}
