/*
 * Opens the add-attribute dialog for the inspector's plus action. Once the modal dialog closes
 * with a name entered, it appends that name and the chosen default value to the attribute table's
 * model.
 */
package unnamed;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;
import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

final class AddAttributeAction extends MenuAction
{
  private UserAttributesInspector panel;

  AddAttributeAction(UserAttributesInspector panel, ActionDescriptor descriptor) { super(descriptor); this.panel = panel; }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    UserAttributesInspector panel = this.panel;

    DocumentHolder holder = ((EditorWindow) panel.container).getDocumentHolder();
    JFrame frame = holder.getFrame();

    AddAttributeDialog dialog = new AddAttributeDialog(panel, frame);

    dialog.setVisible(true);

    // setVisible(true) blocks until the modal dialog hides, so the result is read only after OK or
    // Cancel.
    if(dialog.hasAttributeName())
    {
      AttributeTableModel model = (AttributeTableModel) panel.table.getModel();
      model.addAttribute(dialog.getAttributeName(), dialog.getDefaultValue());
    }
  }
}
