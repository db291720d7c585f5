/*
 * Table cell renderer that shows an Icon value as an icon with no text, and any other value as
 * text with no icon.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

final
class IconCellRenderer
extends DefaultTableCellRenderer
{
  IconCellRenderer(CustomSymbolsDialog panel) {}


  @Override
  protected
  final
  void
  setValue(Object value)
  {
    if (value instanceof Icon)
    {
      setIcon((Icon)value);
      super.setValue(null);
    }
    else
    {
      // One renderer component is reused for every cell, so the icon has to be cleared or the
      // previous cell's icon would show up here.
      setIcon(null);
      super.setValue(value);
    }
  }
}
