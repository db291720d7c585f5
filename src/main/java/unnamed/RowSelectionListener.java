/*
 * Enables the remove button only when a row is selected and the model reports that row's value
 * cell (column 1) as editable. Rows with a read-only value therefore can't be removed with the
 * button.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RowSelectionListener implements ListSelectionListener
{
  private UserAttributesInspector panel;

  RowSelectionListener(UserAttributesInspector panel) { this.panel = panel; }

  @Override
  public final void valueChanged(ListSelectionEvent e)
  {
    int rowIndex = panel.table.getSelectedRow();
    panel.removeButton.setEnabled(rowIndex != -1 && panel.table.getModel().isCellEditable(rowIndex, 1));
  }
}
