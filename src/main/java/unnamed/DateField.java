package unnamed;

import com.lannetia.app.project.FLDate;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens to a date field of the document inspector. Enter, or leaving the field after typing,
 * reads the text in the inspector's short date format and hands the date to onDateSelected; text
 * that is no date beeps and the inspector shows the stored date again. Escape drops the typing.
 */
abstract class DateField implements ActionListener, FocusListener, DocumentListener, KeyListener
{
	private final DocumentInspector inspector;
	private final JTextField field;
	private boolean dirty;

	DateField(final DocumentInspector inspector, final JTextField field)
	{
		this.inspector = inspector;
		this.field = field;
	}

	protected abstract void onDateSelected(FLDate date);

	private void commit()
	{
		// Nothing happens without an edit, or while the inspector fills the fields itself.
		if (!this.dirty || this.inspector.updating) return;
		// Cleared before parsing, so Enter followed by focus loss handles the text once.
		this.dirty = false;
		final Date date;
		try {
			date = DocumentInspector.dateFormat.parse(this.field.getText().trim());
		}
		catch (final ParseException e) {
			Toolkit.getDefaultToolkit().beep();
			// Text that is no date is replaced by the stored date; onDateSelected is not called.
			this.inspector.refresh();
			return;
		}
		// Only a parsed date reaches the subclass.
		onDateSelected(new FLDate(date));
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		commit();
	}

	@Override
	public final void focusGained(final FocusEvent e)
	{
		// Focus arriving starts clean, so leaving without typing commits nothing.
		this.dirty = false;
	}

	@Override
	public final void focusLost(final FocusEvent e)
	{
		commit();
	}

	@Override
	public final void insertUpdate(final DocumentEvent e)
	{
		markDirty();
	}

	@Override
	public final void removeUpdate(final DocumentEvent e)
	{
		markDirty();
	}

	@Override
	public final void changedUpdate(final DocumentEvent e)
	{
		markDirty();
	}

	// Text the inspector sets itself is not an edit.
	private void markDirty()
	{
		if (!this.inspector.updating) this.dirty = true;
	}

	@Override
	public final void keyPressed(final KeyEvent e)
	{
		// Escape with no typing pending does nothing.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE && this.dirty) {
			this.dirty = false;
			this.inspector.refresh();
		}
	}

	@Override
	public final void keyReleased(final KeyEvent e)
	{
	}

	@Override
	public final void keyTyped(final KeyEvent e)
	{
	}
}
