/*
 * Binds a string preference to a text field, with the field's text used directly as the value.
 * parseValue returns stored text unchanged. Edits are picked up by a focus listener that calls
 * reload when the field loses focus.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JTextField;

public final class TextPreferenceControl extends PreferenceControl
{
    public TextPreferenceControl(PreferenceStore store, int columns)
    {
        super(store, new JTextField(10));
        TextFocusListener focusListener = new TextFocusListener(this);
        JTextField textField = (JTextField)getComponent();
        textField.addFocusListener(focusListener);
    }

    @Override
    public final void applyToComponent(Object value)
    {
        String text = (String)value;
        JTextField textField = (JTextField)getComponent();
        textField.setText(text);
    }

    @Override
    public final Object readFromComponent(JComponent comp)
    {
        JTextField textField = (JTextField)comp;
        return textField.getText();
    }

    @Override
    public final Object parseValue(String text)
    {
        // No conversion is done, so any text, including an empty string, is a valid value.
        return text;
    }
}
