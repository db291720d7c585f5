/*
 * Contract for loading the model's rows from a document and for writing value changes and renames
 * back.
 */
package unnamed;

import com.lannetia.app.FLDocument;

interface AttributeWriter
{
    void loadAttributes(FLDocument document);
    void writeAttribute(FLDocument document, String name, Object value);
    void writeAttribute(FLDocument document, String oldName, String newName);
}
