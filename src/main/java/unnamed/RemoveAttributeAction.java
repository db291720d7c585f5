/*
 * Removes the inspector table's selected row through the attribute model, and does nothing when no
 * row is selected (index -1).
 */
package unnamed;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

final class RemoveAttributeAction extends MenuAction
{
  private UserAttributesInspector panel;

  RemoveAttributeAction(UserAttributesInspector panel, ActionDescriptor descriptor) { super(descriptor); this.panel = panel; }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    UserAttributesInspector panel = this.panel;

    int rowIndex = panel.table.getSelectedRow();

    if(rowIndex != -1)
    {
      AttributeTableModel model = (AttributeTableModel) panel.table.getModel();
      model.removeAttribute(rowIndex);
    }
  }
}
