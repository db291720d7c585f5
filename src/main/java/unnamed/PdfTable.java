package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of equal-width columns, filled row by row, placed in the flow of a {@link PdfPage}.
 */
public final class PdfTable {
  final int columns;
  final List<TableCell> cells = new ArrayList<TableCell>();
  /**
   * Never placed in the table itself; addCell copies its settings into each cell.
   */
  private final TableCell defaultCell = new TableCell(null);
  float widthPercentage = 80f;
  float spacingBefore;
  float spacingAfter;

  /**
   * columns must be at least 1, because PdfPage divides the width by it and steps through the rows
   * by it.
   */
  public PdfTable(int columns) {
    this.columns = columns;
  }

  /**
   * The settings that each cell takes when it is added.
   */
  public final TableCell getDefaultCell() {
    return defaultCell;
  }

  /**
   * Adds a cell in the next free place, with the default cell's border, alignment and padding as
   * they stand now.
   */
  public final void addCell(TableCell cell) {
    // Copied when the cell is added, overwriting the cell's own values. A later change to the
    // default cell affects only cells added after that change.
    cell.borderWidth = defaultCell.borderWidth;
    cell.horizontalAlignment = defaultCell.horizontalAlignment;
    cell.padding = defaultCell.padding;
    cells.add(cell);
  }

  public final void setWidthPercentage(float percentage) {
    widthPercentage = percentage;
  }

  public final void setSpacingBefore(float spacing) {
    spacingBefore = spacing;
  }

  public final void setSpacingAfter(float spacing) {
    spacingAfter = spacing;
  }
}
