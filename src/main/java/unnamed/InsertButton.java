/*
 * Button that puts a localized string into its bound text field, then gives the focus back to the
 * field.
 */
package unnamed;

import com.lannetia.app.Edition;

import javax.swing.JButton;
import javax.swing.JTextField;

final class InsertButton extends JButton
{
    private JTextField      textField;

    InsertButton(DocumentInspector documentInspector, String title, JTextField textField) 
    {
        super(title);
        this.textField = textField;
        setFont(DocumentInspector.labelFont2);
        Edition edition = DocumentInspector.edition;
        setEnabled(true);
    }

    final void insertText(String key) 
    {
        // The string is looked up by key in the inspector's shared resources.
        String text = DocumentInspector.resources.getString(key);
        // The text replaces the current selection. With no selection it goes in at the caret.
        textField.replaceSelection(text);
        textField.requestFocusInWindow();
    }
}
