package com.lannetia.app;

import static org.junit.Assert.assertEquals;

import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.Rect2;
import unnamed.TaskShape;

/**
 * Domain > New Domain and New Class, the class given to an entity, then the class's colour
 * changed in the class editor: the entity on the canvas shows the new colour, and again the old
 * one after Edit > Undo (also the class swatch of the class lists).
 */
public class ClassColourViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void entityFollowsItsClassColour() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final MainFrame actions = RunningApp.diagramOf(doc).getView().getActions();
		RunningApp.onEdt(() -> actions.controller.createDomain(false));
		RunningApp.settle(doc);
		final EntityClass hot = RunningApp.onEdt(() -> {
			EntityClass c = actions.controller.createClass(false);
			// The colour is set before the class is given to Rain, so the first check already sees
			// orange.
			doc.setEntityClassColor(c, new ColorRGB(1.0, 0.5, 0.0));
			doc.setSelectionTo(rain.getId());
			doc.setEntityClass(c);
			return c;
		});
		RunningApp.settle(doc);
		// The mask drops the low four bits of each channel, so small shading differences don't
		// fail the check: 1.0, 0.5, 0.0 compares as f08000.
		assertEquals(0xf08000, headerColour(doc, rain) & 0xf0f0f0);

		RunningApp.onEdt(() -> {
			doc.setEntityClassColor(hot, new ColorRGB(0.0, 0.0, 1.0));
			return null;
		});
		// There is no settle here, so the shape has to take the class's new colour right away.
		assertEquals(0x0000f0, headerColour(doc, rain) & 0xf0f0f0);

		RunningApp.onEdt(() -> {
			doc.getUndoSystem().getUndoAction().actionPerformed(null);
			return null;
		});
		assertEquals(0xf08000, headerColour(doc, rain) & 0xf0f0f0);
		// The class's swatch in the inspectors' class lists follows the undo too.
		assertEquals(0xf08000, RunningApp.onEdt(() -> {
			Icon icon = hot.getIcon();
			BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			icon.paintIcon(null, g, 0, 0);
			g.dispose();
			// The icon's middle is sampled so that any border drawn at its edges is missed.
			return image.getRGB(icon.getIconWidth() / 2, icon.getIconHeight() / 2);
		}) & 0xf0f0f0);
	}

	/** The middle of the class band of the entity's shape as the canvas paints it. */
	private static int headerColour(FLDocument doc, Vertex entity) throws Exception {
		return RunningApp.onEdt(() -> {
			TaskShape shape = (TaskShape) doc.getDocumentLayout().getShape(entity.getId());
			Rect2 base = shape.getBaseRect();
			Rect2 band = shape.getHeaderRect();
			// The image is 20 pixels larger than the base rectangle, with the translate putting
			// the shape at 10,10.
			BufferedImage image = new BufferedImage((int) base.getWidth() + 20, (int) base.getHeight() + 20, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.translate(10 - base.getX(), 10 - base.getY());
			shape.paint(g, false);
			g.dispose();
			// The sample is 14 pixels into the band and halfway down it, measured from the base
			// corner plus the 10-pixel margin. The & 0xffffff drops the alpha byte that getRGB
			// returns.
			return image.getRGB((int) (band.getX() - base.getX()) + 14, (int) (band.getY() - base.getY() + band.getHeight() / 2) + 10) & 0xffffff;
		});
	}
}
