package unnamed;

import static org.junit.Assert.assertTrue;

import com.lannetia.app.FLDocument;
import com.lannetia.app.RunningApp;
import com.lorrerel.graph.Vertex;

import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Text inspector's note area: editable for an entity that has no note yet, and a note's
 * styled text comes back styled when the entity is selected again.
 */
public class TextInspectorNoteTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void noteAreaTakesAndKeepsStyledText() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Wet street,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final Vertex wet = RunningApp.entityTitled(doc, "Wet street");
		final JTextPane pane = RunningApp.onEdt(() -> RunningApp.diagramOf(doc).getView().getSidebar().getTextPanel().getNotePane());

		RunningApp.onEdt(() -> {
			doc.setSelectionTo(rain.getId());
			return null;
		});
		RunningApp.settle(doc);
		assertTrue(RunningApp.onEdt(() -> pane.isEnabled()));

		RunningApp.onEdt(() -> {
			doc.setNoteText("<html><body><b>Heavy</b> rain</body></html>", rain.getId());
			doc.setSelectionTo(wet.getId());
			return null;
		});
		RunningApp.settle(doc);
		RunningApp.onEdt(() -> {
			doc.setSelectionTo(rain.getId());
			return null;
		});
		RunningApp.settle(doc);
		assertTrue(RunningApp.onEdt(() -> pane.getText().contains("Heavy")
				&& StyleConstants.isBold(((StyledDocument) pane.getDocument()).getCharacterElement(2).getAttributes())));
	}
}
