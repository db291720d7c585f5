/*
 * Keeps the rows of the attribute table: names gives the row order, values maps each name to its
 * AttributeValue, and unsavedNames lists attributes found on only part of a selection.
 * loadDocument passes the filling of these fields to the document source when nothing is selected,
 * and to the selection source otherwise. Each edit first changes the local fields and fires the
 * table event, then writes the same change through the source chosen the same way, with
 * inspector.refreshSuspended raised only around that write. While unsavedNames is not empty, the
 * last row shows blank value and type cells, cannot be edited and cannot be removed.
 */
package unnamed;

import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

final class AttributeTableModel
extends AbstractTableModel
{
    /**
     * Both sources receive this model and replace names, values and unsavedNames when loading.
     */
    private SelectionAttributeSource selectionSource = new SelectionAttributeSource(this);
    private DocumentAttributeSource documentSource = new DocumentAttributeSource(this);

    /**
     * Row order of display names, plus the trailing mixedNameType entry while unsavedNames is not
     * empty.
     */
    Vector names = new Vector();
    HashMap values = new HashMap();
    /**
     * These names have no row and no entry in values, but they still block reuse of a name.
     */
    Vector unsavedNames = new Vector();

    private String[] columnNames;
    /**
     * Returned for the value and type columns of the trailing mixedNameType row.
     */
    private AttributeValue blankValue;
    final UserAttributesInspector inspector;

    public AttributeTableModel(UserAttributesInspector inspector)
    {
        super();
        this.inspector = inspector;
        blankValue = new AttributeValue(inspector, "");
        columnNames = new String[3];
        columnNames[0] = UserAttributesInspector.resources.getString("fl.inspector.header.name");
        columnNames[1] = UserAttributesInspector.resources.getString("fl.inspector.header.value");
        columnNames[2] = UserAttributesInspector.resources.getString("fl.inspector.header.type");
    }

    public final void loadDocument(FLDocument document)
    {
        AttributeWriter source;

        // An empty selection means the document-level attributes are shown.
        if (document.getImmutableSelection().isEmpty())
            source = documentSource;
        else
            source = selectionSource;

        source.loadAttributes(document);
        // The sources replace the model's collections wholesale, so the whole table is told to
        // reload.
        fireTableDataChanged();
    }

    /**
     * Inserts the new attribute at row 0 rather than in sorted position; a later loadDocument
     * sorts it with the rest.
     */
    public final void addAttribute(String name, Object value)
    {
        // For example, " width " becomes "width"; a name that is empty after trimming is ignored.
        name = name.trim();

        if (name.length() == 0)
            return;

        FLDocument document = ((EditorWindow)inspector.container).getDocumentHolder().getDocument2();
        AttributeWriter source;

        // The name is compared exactly against both names and unsavedNames, so a name held by only
        // part of the selection also counts as taken.
        if (isNameUsed(name))
        {
            document.getView().showWarning("fl.attribute.name.already.used");
            return;
        }
        else if (document.getImmutableSelection().isEmpty())
            source = documentSource;
        else
            source = selectionSource;

        names.insertElementAt(name, 0);
        values.put(name, new AttributeValue(inspector, value));

        inspector.refreshSuspended = true;
        fireTableRowsInserted(0, 0);
        source.writeAttribute(document, name, value);
        inspector.refreshSuspended = false;
    }

    public final void removeAttribute(int row)
    {
        // The trailing mixedNameType row is never removed.
        if (unsavedNames.size() > 0 && row == this.names.size() - 1)
            return;

        FLDocument document = ((EditorWindow)inspector.container).getDocumentHolder().getDocument2();
        Object object = names.elementAt(row);

        assert object instanceof String;
        String name = (String)object;
        AttributeWriter source;

        if (document.getImmutableSelection().isEmpty())
            source = documentSource;
        else
            source = selectionSource;

        names.removeElementAt(row);
        values.remove(name);
        inspector.refreshSuspended = true;
        fireTableRowsDeleted(row, row);
        // Removal is sent to the source as a null value under the name.
        source.writeAttribute(document, name, (Object)null);
        inspector.refreshSuspended = false;
    }

    public final int getColumnCount()
    {
        return 3;
    }

    public final int getRowCount()
    {
        return names.size();
    }

    public final Object getValueAt(int row, int col)
    {
        assert col < 3;

        // In the trailing mixedNameType row, only the name cell carries a value.
        if (col != 0 && unsavedNames.size() > 0 && row == names.size() - 1)
            return blankValue;

        Object key = names.elementAt(row);

        switch (col)
        {
        case 0:     return key;
        case 1:     return values.get(key.toString());
        // Column 2 shows a type's display name, for example integerTypeName for an Integer value.
        case 2:     return describeType((AttributeValue)values.get(key.toString()));
        }

        return "";
    }

    public final String getColumnName(int index)
    {
        return columnNames[index];
    }

    public final boolean isCellEditable(int row, int col)
    {
        Edition.getInstance();

        if (unsavedNames.size() != 0 && row == names.size() - 1)
            return false;

        // A row whose type shows mixedTypeName cannot have its value edited, but its name and type
        // cells still can.
        if (col == 1 && describeType((AttributeValue)values.get(names.elementAt(row).toString())).equals(UserAttributesInspector.mixedTypeName))
            return false;
        else
            return true;
    }

    /**
     * Class the cell editor uses to choose its component when the value is not a plain String,
     * Integer, Double or Boolean. An AttributeType yields its own value class, and mixedValueType
     * yields AttributeType.class.
     */
    public final Class getValueType(int row)
    {
        Object key = names.elementAt(row);
        AttributeValue v = (AttributeValue)values.get(key.toString());
        Object value = v.getValue();

        if (value == UserAttributesInspector.mixedValueType)
            return AttributeType.class;
        else if (value instanceof String)
            return String.class;
        else if (value instanceof Integer)
            return Integer.class;
        else if (value instanceof Double)
            return Double.class;
        else if (value instanceof Boolean)
            return Boolean.class;
        else
            return ((AttributeType)value).getValueClass();
    }

    /**
     * True for AttributeType values; the cell editor then applies the double-click rule even to
     * boolean rows.
     */
    public final boolean isCustomValue(int row)
    {
        Object key = names.elementAt(row);
        AttributeValue v = (AttributeValue)values.get(key.toString());
        Object value = v.getValue();

        return value instanceof AttributeType;
    }

    /**
     * Maps a value to the name shown in the type column; any value other than the mixed marker and
     * the four plain types is cast to AttributeType.
     */
    private static String describeType(AttributeValue attrValue)
    {
        String type = "";
        Object value = attrValue.getValue();

        if (value == UserAttributesInspector.mixedValueType)
            type = UserAttributesInspector.mixedTypeName;
        else if (value instanceof String)
            type = UserAttributesInspector.stringTypeName;
        else if (value instanceof Integer)
            type = UserAttributesInspector.integerTypeName;
        else if (value instanceof Double)
            type = UserAttributesInspector.realTypeName;
        else if (value instanceof Boolean)
            type = UserAttributesInspector.booleanTypeName;
        else
            type = ((AttributeType)value).getTypeName();

        return type;
    }

    /**
     * Non-String entries in names are skipped, and the match is exact and case sensitive.
     */
    private boolean isNameUsed(String key)
    {
        for (Object name : names)
        {
            if (name instanceof String)
                if (name.equals(key))
                    return true;
        }

        for (String name : (Vector<String>)unsavedNames)
        {
            if (name.equals(key))
                return true;
        }

        return false;
    }

    /**
     * Applies an edit to the name (col 0), value (col 1) or type (col 2) column. An
     * AttributeValue, the wrapper this model itself returns, is ignored, so only raw edited values
     * are written.
     */
    public final void setValueAt(Object aValue, int row, int col)
    {
        if (aValue instanceof AttributeValue)
            return;

        FLDocument document = ((EditorWindow)inspector.container).getDocumentHolder().getDocument2();
        AttributeWriter source;

        if (document.getImmutableSelection().isEmpty())
            source = documentSource;
        else
            source = selectionSource;

        // A type change converts the current value to the chosen type, returning early when
        // nothing would change or when the type name is none of the four.
        if (col == 2)
        {
            Object object = names.elementAt(row);

            if (!(object instanceof String))
                return;

            String name = (String)object;
            Object newValue;
            Object oldValue = ((AttributeValue)values.get(name)).getValue();

            // An AttributeType carries no plain value, so the new type starts from its default:
            // "", 0, 0.0 or false.
            if (oldValue instanceof AttributeType)
            {
                if (aValue.equals(describeType((AttributeValue)values.get(name))))
                    return;

                if (aValue.equals(inspector.stringTypeName))
                    newValue = "";
                else if (aValue.equals(inspector.integerTypeName))
                    newValue = new Integer(0);
                else if (aValue.equals(inspector.realTypeName))
                    newValue = new Double(0.0);
                else if (aValue.equals(inspector.booleanTypeName))
                    newValue = Boolean.FALSE;
                else
                    return;
            }
            else
            {
                newValue = null;

                if (aValue.equals(inspector.stringTypeName))
                {
                    if (oldValue instanceof String)
                        return;

                    // For example, Double 2.5 becomes "2.5" and true becomes "true".
                    newValue = oldValue.toString();
                }
                else if (aValue.equals(inspector.integerTypeName))
                {
                    try
                    {
                        // "42" becomes 42, true becomes 1 and 3.9 truncates to 3; text that does
                        // not parse, such as "abc", falls to 0.
                        if (oldValue instanceof Integer)
                            return;
                        else if (oldValue instanceof String)
                            newValue = Integer.parseInt((String)oldValue);
                        else if (oldValue instanceof Boolean)
                            newValue = new Integer(((Boolean)oldValue).booleanValue() ? 1 : 0);
                        else
                            newValue = ((Number)oldValue).intValue();
                    }
                    catch (Exception e)
                    {
                        newValue = new Integer(0);
                    }
                }
                else if (aValue.equals(inspector.realTypeName))
                {
                    if (oldValue instanceof Double)
                        return;

                    try
                    {
                        // "2.5" becomes 2.5 and false becomes 0.0; unparsable text gives 0.0.
                        if (oldValue instanceof String)
                            newValue = Double.parseDouble((String)oldValue);
                        else if (oldValue instanceof Boolean)
                            newValue = new Double(((Boolean)oldValue).booleanValue() ? 1.0 : 0.0);
                        else
                            newValue = ((Number)oldValue).doubleValue();
                    }
                    catch (Exception e)
                    {
                        newValue = new Double(0.0);
                    }
                }
                else if (aValue.equals(inspector.booleanTypeName))
                {
                    // Numbers go through intValue, so 0.4 becomes false and 2 becomes true. Text
                    // is true when it reads "true" in any case, or when it parses as a nonzero
                    // number such as "3"; otherwise it is false.
                    if (oldValue instanceof Boolean)
                        return;
                    else if (oldValue instanceof Number)
                        newValue = new Boolean(((Number)oldValue).intValue() != 0);
                    else if (Boolean.parseBoolean((String)oldValue))
                        newValue = Boolean.TRUE;
                    else
                    {
                        try
                        {
                            newValue = new Boolean( Double.parseDouble((String)oldValue) != 0.0 );
                        }
                        catch (Exception e)
                        {
                            newValue = Boolean.FALSE;
                        }
                    }
                }
                else
                    return;
            }

            values.put(name, new AttributeValue(inspector, newValue));
            inspector.refreshSuspended = true;
            fireTableCellUpdated(row, col);
            source.writeAttribute(document, name, newValue);
            inspector.refreshSuspended = false;
        }
        else if (col == 1)
        {
            Object object = names.elementAt(row);

            if (!(object instanceof String))
                return;

            String name = (String)object;
            Object oldValue = ((AttributeValue)values.get(name)).getValue();

            // An AttributeType is always replaced, while an equal plain value is not written
            // again. Integer 1 and Double 1.0 are not equal here.
            if (oldValue instanceof AttributeType || !oldValue.equals(aValue))
            {
                Object newValue = aValue;
                values.put(name, new AttributeValue(inspector, newValue));
                inspector.refreshSuspended = true;
                fireTableCellUpdated(row, col);
                source.writeAttribute(document, name, newValue);
                inspector.refreshSuspended = false;
            }
        }
        else if (col == 0)
        {
            Object object = names.elementAt(row);

            if (!(object instanceof String))
                return;

            // A rename keeps the row in place with the same AttributeValue; empty, unchanged or
            // taken names are rejected before anything changes.
            String newName = ((String)aValue).trim();
            String oldName = (String)object;

            if (newName.length() == 0 || oldName.equals(newName))
                return;

            if (isNameUsed(newName))
            {
                document.getView().showWarning("fl.attribute.name.already.used");
                return;
            }

            AttributeValue v = (AttributeValue)values.get(oldName);

            values.remove(oldName);
            values.put(newName, v);
            names.setElementAt(newName, row);
            inspector.refreshSuspended = true;
            fireTableCellUpdated(row, col);
            // The source receives old and new display names and converts both to stored names.
            source.writeAttribute(document, oldName, newName);
            inspector.refreshSuspended = false;
        }
    }
}
