/*
 * Runs the document through two versioned migrations and then the current one, in that order, each
 * starting from the previous result. Adopting a changed result through setDocument also marks the
 * pipeline itself as changed.
 */
package unnamed;

import org.w3c.dom.Document;

public final class DocumentPipeline
extends DocumentStep
{
    public DocumentPipeline(Document document)
    {
        super(document);
    }

    public final void process()
    {
        DocumentStep step = new DocumentMigrationV1( getDocument() );
        step.process();

        if (step.isChanged())
            setDocument( step.getDocument() );

        step = new DocumentMigrationV2( getDocument() );
        step.process();

        if (step.isChanged())
            setDocument( step.getDocument() );

        step = new DocumentMigrationCurrent( getDocument() );
        step.process();

        if (step.isChanged())
            setDocument( step.getDocument() );
    }
}
