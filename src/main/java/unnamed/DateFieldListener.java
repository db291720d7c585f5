package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.project.FLDate;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Start or end date field of the element inspector. It attaches itself to the field; Enter or
 * leaving the field after an edit sets the typed date, in the inspector's short date format, as
 * the preferred date of the selected entities.
 */
final class DateFieldListener implements ActionListener, FocusListener, DocumentListener
{
    private ElementInspector owner;
    private JTextField field;
    private boolean endDate;
    private boolean dirty;

    DateFieldListener(ElementInspector owner, JTextField field, boolean endDate)
    {
        this.owner = owner;
        this.field = field;
        this.endDate = endDate;
        // Attaches itself here, so constructing it is enough to wire up the field.
        field.addActionListener(this);
        field.addFocusListener(this);
        field.getDocument().addDocumentListener(this);
    }

    private void commit()
    {
        if (!dirty || owner.updating) {
            return;
        }
        // Cleared first, so Enter followed by focus loss commits only once.
        dirty = false;
        FLDocument doc = ((EditorWindow) owner.container).getDocumentHolder().getDocument2();
        boolean applied = false;
        try {
            // A parse failure skips the document write and leaves applied false.
            Date date = ElementInspector.dateFormat.parse(field.getText().trim());
            FLDate flDate = new FLDate(date);
            // While the date is written, the refresh it causes leaves this field's text alone.
            owner.updating = true;
            // 2 marks the end field and 1 the start field; 0, set in finally, skips none.
            owner.skippedField = endDate ? 2 : 1;
            applied = endDate ? doc.setEndDate(flDate, flDate) : doc.setStartDate(flDate, flDate);
            // Black follows any parsed date, even one the document refuses.
            field.setForeground(Color.BLACK);
        } catch (ParseException e) {
            Toolkit.getDefaultToolkit().beep();
        } finally {
            // In finally so a failure still ends the update state; otherwise later typing would
            // never count as an edit.
            owner.updating = false;
            owner.skippedField = 0;
        }
        // Text that does not parse, or a date the document refuses, is replaced by the stored one.
        if (!applied) {
            owner.updateDatesAndEffort();
        }
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        commit();
    }

    @Override
    public final void focusGained(FocusEvent event)
    {
        // Starts clean on focus, so passing through the field commits nothing.
        dirty = false;
    }

    @Override
    public final void focusLost(FocusEvent event)
    {
        commit();
    }

    @Override
    public final void changedUpdate(DocumentEvent event)
    {
        markDirty();
    }

    @Override
    public final void insertUpdate(DocumentEvent event)
    {
        markDirty();
    }

    @Override
    public final void removeUpdate(DocumentEvent event)
    {
        markDirty();
    }

    // Text set by the inspector's own refresh is not an edit.
    private void markDirty()
    {
        if (!owner.updating) {
            dirty = true;
        }
    }
}
