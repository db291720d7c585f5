package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The IncludeEquationAction indicates whether the next export should include
 * the equation.
 */
final class IncludeEquationAction extends AbstractAction
{
  private OpmlExportDialog dialog;

  IncludeEquationAction(OpmlExportDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt)
  {
    // Reads the checkbox itself, so after each click the field matches the box.
    dialog.includeEquation = dialog.includeEquationBox.isSelected();
  }
}
