package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Sizes the attribute table's type column once, on the card panel's first ancestor move. It
 * measures the five type names in the message label's font, caps column 2 at the widest width plus
 * four pixels, and then unregisters itself.
 */
final class ColumnWidthFitter implements AncestorListener
{
  private UserAttributesInspector panel;

  ColumnWidthFitter(UserAttributesInspector panel) { this.panel = panel; }

  @Override
  public final void ancestorAdded(AncestorEvent event)
  {

  }

  @Override
  public final void ancestorRemoved(AncestorEvent event)
  {

  }

  @Override
  public final void ancestorMoved(AncestorEvent event)
  {
    // The message label must be displayable by now, because its graphics supply the font metrics
    // used for every measurement.
    Graphics g = panel.messageLabel.getGraphics();
    FontMetrics fontMetrics = g.getFontMetrics();

    // Finds the width of the longest type name
    double max = fontMetrics.getStringBounds(UserAttributesInspector.stringTypeName, g).getWidth();

    double w;

    if((w = fontMetrics.getStringBounds(UserAttributesInspector.integerTypeName, g).getWidth()) > max)
    {
      max = w;
    }

    if((w = fontMetrics.getStringBounds(UserAttributesInspector.realTypeName, g).getWidth()) > max)
    {
      max = w;
    }

    if((w = fontMetrics.getStringBounds(UserAttributesInspector.booleanTypeName, g).getWidth()) > max)
    {
      max = w;
    }

    if((w = fontMetrics.getStringBounds(UserAttributesInspector.mixedTypeName, g).getWidth()) > max)
    {
      max = w;
    }

    TableColumnModel columnModel = panel.table.getColumnModel();
    TableColumn column = columnModel.getColumn(2);

    // For example, a widest name measuring 57.6 pixels truncates to 57, so the column maximum
    // becomes 61.
    column.setMaxWidth((int) max + 4);

    // Removing itself means later moves leave the column width alone.
    panel.cards.removeAncestorListener(this);
  }
}
