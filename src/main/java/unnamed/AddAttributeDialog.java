/*
 * Builds the modal dialog that asks for a new attribute's name and type: a name field, a type
 * combo, and OK and Cancel buttons stacked in a vertical box. The OK listener writes attributeName
 * and defaultValue into the package-visible fields and hides the dialog, while Cancel only hides
 * it. Because the dialog is modal, the caller's setVisible(true) returns only after that, and the
 * caller then reads the outcome through hasAttributeName, getAttributeName and getDefaultValue.
 */
package unnamed;

import com.lorrerel.app.AppRes;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.UiUtils;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class AddAttributeDialog extends JDialog
{
  JTextField nameField;

  JComboBox typeCombo;

  String attributeName;

  Object defaultValue;

  public AddAttributeDialog(UserAttributesInspector panel, JFrame parent)
  {
    // The true flag makes the dialog modal, so showing it blocks the caller until OK or Cancel
    // hides it.
    super(parent, true);

    setTitle(UserAttributesInspector.resources.getString("fl.inspector.title.add.attribute"));
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    getContentPane().setLayout(new BorderLayout(8, 8));

    FrameRate.addEmptyBorder((JComponent) getContentPane(),
    16);

    Box boxV = new Box(BoxLayout.Y_AXIS);

    {
      Box boxH = new Box(BoxLayout.X_AXIS);

      {
        JLabel label = new JLabel(UserAttributesInspector.resources.getString("fl.inspector.attribute.name"));
        boxH.add(label);
        boxH.add(Box.createHorizontalStrut(4));
      }

      nameField = new JTextField();
      boxH.add(nameField);

      UiUtils.addToBox(boxV, boxH);
    }

    {
      Box boxH = new Box(BoxLayout.X_AXIS);

      {
        JLabel label = new JLabel(UserAttributesInspector.resources.getString("fl.inspector.attribute.type"));
        boxH.add(label);
        boxH.add(Box.createHorizontalStrut(4));
      }

      // AddAttributeOkAction's index switch depends on this order: index 0 is string, 1 integer, 2
      // real and 3 boolean.
      typeCombo = new JComboBox(new Object[] { UserAttributesInspector.stringTypeName,
          UserAttributesInspector.integerTypeName, UserAttributesInspector.realTypeName, UserAttributesInspector.booleanTypeName });

      boxH.add(typeCombo);
      UiUtils.addToBox(boxV, boxH);
    }

    {
      Box boxH = new Box(BoxLayout.X_AXIS);

      {
        JButton button = new JButton(AppRes.instance.getString("app.ok"));
        button.addActionListener(new AddAttributeOkAction(this));
        boxH.add(button);
      }

      boxH.add(Box.createHorizontalGlue());

      {
        JButton button = new JButton(AppRes.instance.getString("app.cancel"));
        button.addActionListener(new AddAttributeCancelAction(this));
        boxH.add(button);
      }

      UiUtils.addToBox(boxV, boxH);
    }

    add(boxV, java.awt.BorderLayout.CENTER);

    AppRes.initDialog(this);
    pack();
    UiUtils.centerWindow(this);
  }

  /**
   * True only after OK with a non-empty name; Cancel or a window close leaves the name null, and
   * OK with an empty field leaves "".
   */
  public final boolean hasAttributeName()
  {
    if((attributeName != null) && (attributeName.length() > 0)) { return true; }

    return false;
  }

  public final String getAttributeName() { return this.attributeName; }

  public final Object getDefaultValue() { return this.defaultValue; }
}
