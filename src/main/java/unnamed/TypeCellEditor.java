package unnamed;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Combo box of the four attribute types; the model converts the value when the type changes.
 */
final class TypeCellEditor
extends DefaultCellEditor
{
    TypeCellEditor(UserAttributesInspector inspector)
    {
        super(new JComboBox(new String[] {
            UserAttributesInspector.stringTypeName,
            UserAttributesInspector.integerTypeName,
            UserAttributesInspector.realTypeName,
            UserAttributesInspector.booleanTypeName
        }));
        // A double click opens the combo. Its items are string, integer, real and boolean, in that
        // order.
        setClickCountToStart(2);
    }
}
