package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannetia.app.FLDocument;
import com.lannetia.app.RunningApp;
import com.lorrerel.graph.Vertex;

import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * View > Confidence: the entity grows by a block below its text, and the confidence pin is drawn
 * in that block, not over the text.
 */
public class TaskShapePinsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void confidencePinSitsBelowTheText() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final double plainHeight = RunningApp.onEdt(
				() -> ((TaskShape) doc.getDocumentLayout().getShape(rain.getId())).getBaseRect().getHeight());
		RunningApp.onEdt(() -> {
			doc.setConfidenceVisible(true);
			return null;
		});
		RunningApp.settle(doc);
		RunningApp.onEdt(() -> {
			TaskShape shape = (TaskShape) doc.getDocumentLayout().getShape(rain.getId());
			double bottom = shape.getBaseRect().getMaxY();
			double blockTop = bottom - (shape.getBaseRect().getHeight() - plainHeight);
			Rect2 pin = shape.predecessorBounds();
			double pinMiddle = pin.getY() + pin.getHeight() / 2;
			assertTrue(blockTop + " " + pin, blockTop < bottom && pinMiddle > blockTop && pinMiddle < bottom);
			return null;
		});
	}

	/** A paint while a script has the display locked must not drop the shapes laid out since. */
	@Test(timeout = 90000)
	public void paintWhileDisplayLockedKeepsNewShapes() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		RunningApp.onEdt(() -> {
			DiagramPanel panel = doc.getDocumentLayout();
			doc.lockDisplay();
			doc.addDefaultNamedEntity("Snow", false, true);
			panel.paintComponent(new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB).createGraphics());
			doc.unlockDisplay();
			assertNotNull(panel.getShape(RunningApp.entityTitled(doc, "Snow").getId()));
			return null;
		});
	}
}
