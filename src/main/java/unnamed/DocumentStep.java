/*
 * Base for steps that may transform a DOM document. process does nothing here, and setDocument
 * both replaces the document and sets the changed flag, which nothing clears.
 */
package unnamed;

import org.w3c.dom.Document;

public abstract class DocumentStep
{
    private Document document = null;
    private boolean changed = false;

    public DocumentStep(Document document)
    {
        this.document = document;
    }

    public void process()
    {
    }

    public final Document getDocument()
    {
        return this.document;
    }

    protected final void setDocument(Document aDocument)
    {
        this.document = aDocument;
        this.changed = true;
    }

    public final boolean isChanged()
    {
        return this.changed;
    }
}
