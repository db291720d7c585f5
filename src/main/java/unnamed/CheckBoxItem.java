/*
 * Ties a boolean preference to a JCheckBox labelled with the store's prefix. It converts between
 * the checkbox state, Boolean values and their stored string, and calls reload through a
 * CheckBoxListener on every checkbox action.
 */
package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public final class CheckBoxItem extends PreferenceControl {
    private static String trueString = Boolean.TRUE.toString();

    ///////////////////////////////////////////////////////////////////////////
    public CheckBoxItem(PreferenceStore preferenceStore) {
        super(preferenceStore, new JCheckBox(preferenceStore.getPrefix()));

        CheckBoxListener listener = new CheckBoxListener(this);
        ((JCheckBox)getComponent()).addActionListener(listener);
    }

    ///////////////////////////////////////////////////////////////////////////
    public final void applyToComponent(Object value) {
        ((JCheckBox)getComponent()).setSelected(((Boolean)value).booleanValue());
    }

    ///////////////////////////////////////////////////////////////////////////
    public final Object readFromComponent(JComponent component) {
        return ((JCheckBox)component).isSelected() ? Boolean.TRUE : Boolean.FALSE;
    }

    ///////////////////////////////////////////////////////////////////////////
    public final Object parseValue(String string) {
        // Only the exact, case-sensitive string "true" gives TRUE; null, "TRUE" or any other text
        // gives FALSE.
        return trueString.equals(string) ? Boolean.TRUE : Boolean.FALSE;
    }
}
