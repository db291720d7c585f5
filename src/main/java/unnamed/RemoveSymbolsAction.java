/*
 * Removes the symbols selected in the dialog's table from the document. If any selected row's
 * second column equals IN_USE, the user is asked to confirm first.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

final
class RemoveSymbolsAction
implements ActionListener
{
  private CustomSymbolsDialog panel;

  RemoveSymbolsAction(CustomSymbolsDialog panel)
  {
    this.panel = panel;
  }


  @Override
  public
  final
  void
  actionPerformed(ActionEvent evt)
  {
    int[] selected = panel.table.getSelectedRows();
    DefaultTableModel model = (DefaultTableModel)(panel.table.getModel());
    boolean in_use = false;
    // The loop stops at the first in-use row, because once in_use is true nothing later can change
    // the answer.
    for (int row: selected)
    {
      in_use |= (model.getValueAt(row, 1)).equals(CustomSymbolsDialog.IN_USE);
      if (in_use) break;
    }
    boolean cancel = false;
    if (in_use)
    {
      int response = JOptionPane.showConfirmDialog
      (
        panel,
        CustomSymbolsDialog.resources.getString("fl.symbols.in.use"),
        CustomSymbolsDialog.resources.getString("fl.custom.symbols.title"),
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.QUESTION_MESSAGE
      );
      // Only OK allows the removal. Cancel or closing the dialog (CLOSED_OPTION) stops it.
      cancel = JOptionPane.OK_OPTION != response;
    }
    if (!cancel)
    {
      Vector symbols = new Vector();
      // Each selected table row index is used directly as an index into panel.symbols, so the
      // table rows and that vector must be in the same order. An empty selection passes an empty
      // vector.
      for (int row: selected) symbols.add(panel.symbols.elementAt(row));
      panel.fDocument.removeSymbols(symbols);
    }
  }
}
