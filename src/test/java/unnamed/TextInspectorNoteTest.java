package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;
import com.lannetia.app.RunningApp;
import com.lorrerel.app.AppRes;
import com.lorrerel.graph.Vertex;
import com.lorrerel.ui.LinkEditorKit;

import java.net.URL;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Text inspector's note area: editable for an entity that has no note yet, a note's styled
 * text comes back styled when the entity is selected again, and the Format menu makes selected
 * note text plain and links it.
 */
public class TextInspectorNoteTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void noteAreaTakesAndKeepsStyledText() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Wet street,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final Vertex wet = RunningApp.entityTitled(doc, "Wet street");
		// The same pane is read after each change of selection, so it must show whichever entity
		// is selected.
		final JTextPane pane = RunningApp.onEdt(() -> RunningApp.diagramOf(doc).getView().getSidebar().getTextPanel().getNotePane());

		RunningApp.onEdt(() -> {
			doc.setSelectionTo(rain.getId());
			return null;
		});
		RunningApp.settle(doc);
		// Rain has no note yet, and the note area must still be editable.
		assertTrue(RunningApp.onEdt(() -> pane.isEnabled()));

		RunningApp.onEdt(() -> {
			doc.setNoteText("<html><body><b>Heavy</b> rain</body></html>", rain.getId());
			// Selecting another entity and then Rain again makes the pane load the stored note,
			// not keep what it showed.
			doc.setSelectionTo(wet.getId());
			return null;
		});
		RunningApp.settle(doc);
		RunningApp.onEdt(() -> {
			doc.setSelectionTo(rain.getId());
			return null;
		});
		RunningApp.settle(doc);
		// Offset 2 falls inside "Heavy", the bold run.
		assertTrue(RunningApp.onEdt(() -> pane.getText().contains("Heavy")
				&& StyleConstants.isBold(((StyledDocument) pane.getDocument()).getCharacterElement(2).getAttributes())));
	}

	/**
	 * Matches menus and items by their AppRes labels, so it follows the strings of the running
	 * locale. It fails the test when nothing matches.
	 */
	private static JMenuItem formatItem(DocumentHolder holder, String key) {
		JMenuBar bar = holder.getFrame().getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenu menu = bar.getMenu(m);
			// getMenu gives null for a bar component that is not a JMenu, and getItem gives null
			// for a separator.
			if (menu != null && AppRes.instance.getString("app.menu.format").equals(menu.getText()))
				for (int i = 0; i < menu.getItemCount(); i++)
					if (menu.getItem(i) != null && AppRes.instance.getString(key).equals(menu.getItem(i).getText()))
						return menu.getItem(i);
		}
		throw new AssertionError("no Format menu item " + key);
	}

	@Test(timeout = 90000)
	public void formatMenuMakesSelectedNoteTextPlainAndLinksIt() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final DocumentHolder holder = RunningApp.diagramOf(doc).getView();
		final JTextPane pane = RunningApp.onEdt(() -> holder.getSidebar().getTextPanel().getNotePane());
		final StyledDocument text = (StyledDocument) pane.getDocument();
		RunningApp.onEdt(() -> {
			doc.setSelectionTo(rain.getId());
			return null;
		});
		RunningApp.settle(doc);
		// The Format menu acts on the note once the note area has the focus.
		while (!RunningApp.onEdt(() -> pane.isFocusOwner())) {
			RunningApp.onEdt(() -> pane.requestFocusInWindow());
			// Polls until focus arrives. The 90 second timeout bounds the wait.
			Thread.sleep(100);
		}

		// A note typed in, its second word bold, then Make Plain Text on that word.
		RunningApp.onEdt(() -> {
			pane.replaceSelection("Water falls hard");
			SimpleAttributeSet bold = new SimpleAttributeSet();
			StyleConstants.setBold(bold, true);
			// "Water " is 6 characters, so offsets 6 to 11 are "falls". Passing false adds bold to
			// the attributes already there.
			text.setCharacterAttributes(6, 5, bold, false);
			pane.select(6, 11);
			formatItem(holder, "app.menu.make.plain.text").doClick();
			return null;
		});
		RunningApp.settle(doc);
		// Offset 8 is inside "falls".
		assertFalse(RunningApp.onEdt(() -> StyleConstants.isBold(text.getCharacterElement(8).getAttributes())));

		// Edit Hypertext Link on "hard" asks for the address and links the selected word in place.
		RunningApp.onEdt(() -> {
			// Offsets 12 to 16 are "hard".
			pane.select(12, 16);
			return null;
		});
		// Clicked later on the event thread, so this thread is free to poll for the address field.
		SwingUtilities.invokeLater(() -> formatItem(holder, "app.menu.edit.hypertext.link").doClick());
		JTextField url = null;
		while (url == null) {
			Thread.sleep(100);
			url = RunningApp.onEdt(() -> RunningApp.findShowing(JTextField.class, f -> f.getText().startsWith("http://")));
		}
		final JTextField field = url;
		// The address is typed into its field, which takes the focus from the note area.
		while (!RunningApp.onEdt(() -> field.isFocusOwner())) {
			RunningApp.onEdt(() -> field.requestFocusInWindow());
			Thread.sleep(100);
		}
		RunningApp.onEdt(() -> {
			field.setText("http://example.org/rain");
			RunningApp.findButton(AppRes.instance.getString("app.ok")).doClick();
			return null;
		});
		// The link is made once the note area has the focus again (a window manager gives it back
		// when the dialog closes; here the test does).
		while (!RunningApp.onEdt(() -> pane.getText().contains("example.org/rain"))) {
			// Calls requestFocus on the event thread and waits for it each round, until the link
			// appears in the note's text.
			SwingUtilities.invokeAndWait(pane::requestFocus);
			Thread.sleep(100);
		}
		// The words stay as typed. trim allows for whitespace around them.
		assertEquals("Water falls hard", RunningApp.onEdt(() -> text.getText(0, text.getLength()).trim()));
		assertEquals(new URL("http://example.org/rain"),
				RunningApp.onEdt(() -> text.getCharacterElement(13).getAttributes().getAttribute(LinkEditorKit.linkAttribute)));
	}

	/** Typing of more than a hundred characters in one go is undone as a whole. */
	@Test(timeout = 90000)
	public void undoTakesBackALongRunOfTyping() throws Exception {
		final JTextField field = new JTextField();
		final TextUndoSupport undo = RunningApp.onEdt(() -> new TextUndoSupport(field, new UndoSupport()));
		field.getDocument().addUndoableEditListener(undo);
		RunningApp.onEdt(() -> {
			// 120 single-character inserts in one event-thread call, more than a hundred, so one
			// undo must clear them all.
			for (int i = 0; i < 120; i++)
				field.replaceSelection("x");
			undo.getUndoAction().actionPerformed(null);
			return null;
		});
		assertEquals("", RunningApp.onEdt(() -> field.getText()));
	}

	/** Text set from code while no note or title field has the focus is no error. */
	@Test(timeout = 90000)
	public void textSetFromCodeWithoutAFocusedFieldIsNoError() throws Exception {
		final PlainDocument text = new PlainDocument();
		// Only UndoSupport listens here, with no TextUndoSupport and no focused field. The insert
		// must still not throw.
		text.addUndoableEditListener(new UndoSupport());
		RunningApp.onEdt(() -> {
			text.insertString(0, "Rain", null);
			return null;
		});
		assertEquals("Rain", text.getText(0, text.getLength()));
	}
}
