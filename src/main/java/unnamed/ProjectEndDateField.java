package unnamed;

import com.lannetia.app.project.FLDate;

import javax.swing.JTextField;

/**
 * Date field for the project end date; a picked date becomes the document's project end date.
 */
final class ProjectEndDateField extends DateField
{
    private DocumentInspector owner;

    ProjectEndDateField(DocumentInspector documentInspector, JTextField textField)
    {
        super(documentInspector, textField);
        // Kept as DocumentInspector to reach its container. onDateSelected casts that container to
        // EditorWindow and fails otherwise.
        owner = documentInspector;
    }

    @Override
    protected final void onDateSelected(FLDate date)
    {
        ((EditorWindow) owner.container).getDocumentHolder().getDocument2().setProjectEndDate(date);
    }
}
