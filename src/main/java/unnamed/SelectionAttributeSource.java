/*
 * Shows and edits the user attributes of the selected elements, reading each element's properties
 * through its container. Attributes held by every target become rows with one merged value. Those
 * held by only some targets go to unsavedNames and share the single trailing mixedNameType row.
 * Writes and renames go to the current selection through the document, with display names
 * converted back by savedName.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLDocument;

import java.text.Collator;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

final class SelectionAttributeSource
implements AttributeWriter
{
    private AttributeTableModel model;

    SelectionAttributeSource(AttributeTableModel model)
    {
        this.model = model;
    }

    public final void loadAttributes(FLDocument document)
    {
        Vector names = new Vector();
        HashMap values = new HashMap();
        HashMap counts = new HashMap();
        Vector unsavedNames = new Vector();

        // Only selected elements that have a container are kept, so numTargets counts only those.
        HashSet targets = new HashSet();

        for (ElementId id : (Set<ElementId>)document.getImmutableSelection())
        {
            if (document.getContainerFor(id) != null)
                targets.add(id);
        }

        for (ElementId target : (HashSet<ElementId>)targets)
        {
            Map dict = document.getGraph().getElementProperties(document.getContainerFor(target));

            for (String key : (Set<String>)dict.keySet())
            {
                if (UserAttributesInspector.isUserAttribute(key))
                {
                    // counts is keyed by stored key while names holds display names, so later
                    // lookups convert back with savedName.
                    Integer count = (Integer)counts.get(key);

                    counts.put(key, (count != null) ? count + 1 : 1);
                }
            }
        }

        int numTargets = targets.size();

        // attributes not present on every selected element are listed apart
        for (String key : (Set<String>)counts.keySet())
        {
            String displayName = model.inspector.restoreName(key);

            // For example, with three targets a key found on two of them goes to unsavedNames.
            if (((Integer)counts.get(key)).intValue() != numTargets)
                unsavedNames.add(displayName);
            else
                names.add(displayName);
        }

        for (ElementId target : (HashSet<ElementId>)targets)
        {
            Map dict = document.getGraph().getElementProperties(document.getContainerFor(target));

            for (String key : (Vector<String>)names)
            {
                Object value = dict.get(model.inspector.savedName(key));
                Object oldValue = values.get(key);

                // The first target's value is kept as it is; later targets change it only when
                // they disagree.
                if (oldValue != null)
                {
                    if (oldValue instanceof AttributeType)
                    {
                        Class oldClass = ((AttributeType) oldValue).getValueClass();

                        // A stored AttributeType becomes mixedValueType when another target holds
                        // a value of a different class.
                        if (oldClass != null && !oldClass.equals(value.getClass()))
                        {
                            values.put(key, model.inspector.mixedValueType);
                        }
                    }
                    else if (!(oldValue instanceof AttributeType) && !value.equals(oldValue))
                    {
                        // Two plain values that differ, such as 1 and 2, are merged by
                        // undeterminedValue, whose result is compared against the remaining
                        // targets.
                        values.put(key, model.inspector.undeterminedValue(oldValue, value));
                    }
                }
                else
                {
                    values.put(key, value);
                }
            }
        }

        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        // Sorting happens before the mixedNameType entry is appended, so that entry stays last, as
        // the model's last-row checks require.
        Collections.sort(names, collator);
        model.names = new Vector();

        for (Object key : names)
            model.names.add(key);

        // The model takes this vector itself rather than a copy.
        model.unsavedNames = unsavedNames;

        if (this.model.unsavedNames.size() > 0)
            model.names.add(model.inspector.mixedNameType);

        model.values = new HashMap();

        for (String key : (Set<String>)values.keySet())
            model.values.put(key, new AttributeValue(model.inspector, values.get(key)));
    }

    public final void writeAttribute(FLDocument document, String name, Object value)
    {
        // The whole current selection is passed, not only the targets counted during loading.
        document.setUserAttribute(document.getImmutableSelection(), model.inspector.savedName(name), value);
    }

    public final void writeAttribute(FLDocument document, String name, String newName)
    {
        document.renameUserAttribute(
            document.getImmutableSelection(),
            model.inspector.savedName(name),
            model.inspector.savedName(newName)
        );
    }
}
