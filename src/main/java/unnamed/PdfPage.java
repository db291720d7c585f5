package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * A PDF document of pages of one size. Text elements flow down from the top margin and continue
 * on a new page when a page is full; drawing goes to the layers of the current page through the
 * {@link PdfWriter}.
 */
public final class PdfPage {
  /** US letter, 8.5 by 11 inches. */
  private static final Extent LETTER = new Extent(612, 792);

  private final Extent pageSize;
  private final float marginLeft;
  private final float marginRight;
  private final float marginTop;
  private final float marginBottom;
  /**
   * Set by PdfWriter.getInstance; open fails without it.
   */
  private PdfWriter writer;
  private PageLayout layout;
  private boolean open;
  private int pageNumber;
  /** The top of the free space on the current page. */
  private float y;

  /**
   * A letter-size document with half-inch margins.
   */
  public PdfPage() {
    this(LETTER, 36, 36, 36, 36);
  }

  /**
   * Sizes are in points, 72 to the inch: letter is 612 by 792, and 36 is half an inch.
   */
  public PdfPage(Extent pageSize, int marginLeft, int marginRight, int marginTop, int marginBottom) {
    this.pageSize = pageSize;
    this.marginLeft = marginLeft;
    this.marginRight = marginRight;
    this.marginTop = marginTop;
    this.marginBottom = marginBottom;
  }

  final void setWriter(PdfWriter writer) {
    this.writer = writer;
  }

  public final void setLayout(PageLayout layout) {
    this.layout = layout;
  }

  /**
   * Starts the file and its first page.
   */
  public final void open() throws IOException, CloneNotSupportedException {
    // A second open is ignored, so the header and the first page start only once.
    if (open) {
      return;
    }
    if (writer == null) {
      throw new IllegalStateException("No PdfWriter for this document");
    }
    writer.start();
    // Set before newPage, so a page start listener may already add elements.
    open = true;
    newPage();
  }

  private void newPage() throws CloneNotSupportedException {
    // Counts from 1 because open makes the first call.
    pageNumber++;
    // reserve compares y with this value to tell that the page is still empty.
    y = pageSize.getTop() - marginTop;
    // The layers must exist before the listener draws into them.
    writer.startPage();
    if (writer.getPageEvent() != null) {
      writer.getPageEvent().drawPageHeader(writer, this);
    }
  }

  /**
   * Finishes the last page and the file. A document that was never opened is left alone.
   */
  public final void close() {
    if (!open) {
      return;
    }
    // Cleared before writing, so a second close after a failed write does nothing.
    open = false;
    try {
      writer.endPage(pageSize);
      // Only flushes; the output stream stays open for the caller.
      writer.close(layout);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public final Extent getMediaBox() {
    return pageSize;
  }

  /**
   * The number of the current page, counting from 1.
   */
  public final int getPageNumber() {
    return pageNumber;
  }

  /**
   * Moves down by the given space, or to a new page when that much does not fit and the current
   * page already has something on it.
   */
  private void reserve(float height) throws PdfExportException, CloneNotSupportedException {
    // The second test keeps a block on an empty page even when it is taller than the free space.
    // The block then runs below the bottom margin, but no endless run of new pages follows.
    if (y - height < marginBottom && y < pageSize.getTop() - marginTop) {
      try {
        writer.endPage(pageSize);
      } catch (IOException e) {
        // Only the message text of the IOException is kept.
        throw new PdfExportException(e.toString());
      }
      newPage();
    }
    y -= height;
  }

  private void checkOpen() throws PdfExportException {
    if (!open) {
      throw new PdfExportException("The document is not open.");
    }
  }

  /**
   * Places the paragraph below what is already on the page, line by line.
   */
  public final void addElement(SpacedParagraph paragraph) throws PdfExportException, CloneNotSupportedException {
    checkOpen();
    TextStyle style = paragraph.run.style;
    float width = pageSize.getWidth() - marginLeft - marginRight;
    // Spacing is not reserved, so it may take y below the margin. The next reserve then starts a
    // new page.
    y -= paragraph.spacingBefore;
    List<String> lines = paragraph.run.lines(width);
    for (int i = 0; i < lines.size(); i++) {
      reserve(style.leading());
      boolean last = i == lines.size() - 1;
      // After reserve, y is the bottom of the line. With size 12 and leading 14, the baseline lies
      // 2 points above it.
      drawLine(paragraph.run, lines.get(i), marginLeft, width, y + style.leading() - style.size, paragraph.alignment, last);
    }
    y -= paragraph.spacingAfter;
  }

  /**
   * Places the table below what is already on the page; a row that does not fit goes to the next
   * page whole.
   */
  public final void addElement(PdfTable table) throws PdfExportException, CloneNotSupportedException {
    checkOpen();
    float available = pageSize.getWidth() - marginLeft - marginRight;
    // Worked example: letter size with half-inch margins leaves 540 points. At 80% the table is
    // 432 wide and starts 54 points in from the left margin.
    float tableWidth = available * table.widthPercentage / 100f;
    float columnWidth = tableWidth / table.columns;
    float left = marginLeft + (available - tableWidth) / 2;
    y -= table.spacingBefore;
    // Cells fill rows of table.columns. A short last row leaves its missing places empty and
    // without a border.
    for (int row = 0; row * table.columns < table.cells.size(); row++) {
      int first = row * table.columns;
      int end = Math.min(first + table.columns, table.cells.size());
      float rowHeight = 0;
      for (int i = first; i < end; i++) {
        TableCell cell = table.cells.get(i);
        TextStyle style = cell.run.style;
        int lineCount = cell.run.lines(columnWidth - 2 * cell.padding).size();
        // First baseline one size below the padding, then one leading per line, and room for the
        // descenders of the last.
        float height = 2 * cell.padding + style.size * 1.25f + (lineCount - 1) * style.leading();
        rowHeight = Math.max(rowHeight, height);
      }
      // The whole row is reserved at once, so it moves to the next page whole. Afterwards y is the
      // row's bottom edge.
      reserve(rowHeight);
      float top = y + rowHeight;
      for (int i = first; i < end; i++) {
        TableCell cell = table.cells.get(i);
        float x = left + (i - first) * columnWidth;
        // One padding plus one font size below the row top, as in the height rule above.
        float baseline = top - cell.padding - cell.run.style.size;
        List<String> lines = cell.run.lines(columnWidth - 2 * cell.padding);
        for (int l = 0; l < lines.size(); l++) {
          drawLine(cell.run, lines.get(l), x + cell.padding, columnWidth - 2 * cell.padding, baseline,
              cell.horizontalAlignment, l == lines.size() - 1);
          baseline -= cell.run.style.leading();
        }
        if (cell.borderWidth > 0) {
          // Every rectangle spans the full row height, so the cells of a row share their top and
          // bottom edges.
          writer.getBodyContent().strokeRectangle(x, y, columnWidth, rowHeight, cell.borderWidth);
        }
      }
    }
    y -= table.spacingAfter;
  }

  private void drawLine(TextRun run, String line, float x, float width, float baseline, int alignment, boolean last) {
    // An empty line still took its space in reserve but draws nothing.
    if (line.isEmpty()) {
      return;
    }
    float lineWidth = run.measure(line);
    float wordSpacing = 0;
    // Any alignment value other than these three is drawn from the left edge.
    if (alignment == SpacedParagraph.ALIGN_CENTER) {
      x += (width - lineWidth) / 2;
    } else if (alignment == SpacedParagraph.ALIGN_RIGHT) {
      x += width - lineWidth;
    } else if (alignment == SpacedParagraph.ALIGN_JUSTIFIED && !last) {
      int spaces = line.length() - line.replace(" ", "").length();
      if (spaces > 0) {
        // Only ' ' counts as a space. With a width of 300, a line of 260 and 4 spaces, each space
        // grows by 10.
        wordSpacing = (width - lineWidth) / spaces;
      }
    }
    writer.getBodyContent().showText(run.style, x, baseline, line, wordSpacing);
  }
}
