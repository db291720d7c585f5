/*
 * Date field for the document inspector. Each chosen date becomes the project start date of the
 * current document in the inspector's editor window.
 */
package unnamed;

import com.lannetia.app.project.FLDate;

import javax.swing.JTextField;

final class DateFieldBinding extends DateField 
{
    private DocumentInspector owner;
    
    public DateFieldBinding(DocumentInspector documentInspector, JTextField textField) 
    {
        super(documentInspector, textField);
        // The inspector is kept so its container, cast to EditorWindow, can reach the document
        // when a date is picked.
        owner = documentInspector;
    }

    @Override
    protected final void onDateSelected(FLDate date) 
    {
        ((EditorWindow) owner.container).getDocumentHolder().getDocument2().setProjectStartDate(date);
    }
}
