/*
 * Shows and edits the user attributes stored in the document's own properties. Loading keeps only
 * the keys isUserAttribute accepts, turns them into display names with restoreName, sorts them and
 * replaces the model's names and values. Writes convert display names back with savedName.
 */
package unnamed;

import com.lannetia.app.FLDocument;

import java.text.Collator;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

final class DocumentAttributeSource
implements AttributeWriter
{
    private AttributeTableModel model;

    DocumentAttributeSource(AttributeTableModel model)
    {
        this.model = model;
    }

    public final void loadAttributes(FLDocument document)
    {
        Vector names = new Vector();
        HashMap values = new HashMap();

        Map dict = document.getGraph().getProperties();

        for (String key : (Set<String>)dict.keySet())
        {
            if (UserAttributesInspector.isUserAttribute(key))
            {
                String displayName = model.inspector.restoreName(key);
                names.add(displayName);
                values.put(displayName, dict.get(key));
            }
        }

        // PRIMARY strength compares base letters only, so differences in case or accents do not
        // affect the order.
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(names, collator);
        model.names = new Vector();

        for (String key : (Vector<String>)names)
            model.names.add(key);

        // Document attributes are never partly shared, so the list of partial names is emptied.
        model.unsavedNames = new Vector();
        model.values = new HashMap();

        for (String key : (Set<String>)values.keySet())
            model.values.put(key, new AttributeValue(model.inspector, values.get(key)));
    }

    public final void writeAttribute(FLDocument document, String name, Object value)
    {
        document.setDocumentAttribute(model.inspector.savedName(name), value);
    }

    public final void writeAttribute(FLDocument document, String name, String newName)
    {
        document.renameDocumentAttribute(model.inspector.savedName(name), model.inspector.savedName(newName));
    }

}
