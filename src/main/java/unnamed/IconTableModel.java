/*
 * Read-only table model that declares column 0 as Icon and every other column as Object. A JTable
 * can then choose an icon renderer for the first column. No cell can be edited.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

final
class IconTableModel
extends DefaultTableModel
{
  public IconTableModel(CustomSymbolsDialog panel, Object[][] data, Object[] column_names)
  {
    super(data, column_names);
  }


  @Override
  public
  final
  Class
  getColumnClass(int col_no)
  {
    if (col_no == 0) return Icon.class;
    return Object.class;
  }


  @Override
  public
  final
  boolean
  isCellEditable(int rowNo, int colNo)
  {
    return false;
  }
}
