package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrerel.Marker;

import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.Bias;
import unnamed.Orientation;

/**
 * Layout inspector: a bias or orientation picked there lays the diagram out again, and Edit > Undo
 * and Redo bring back the matching arrangement and inspector setting.
 */
public class LayoutJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Left edge of the entity's shape, from its base rectangle and read on the EDT.
	 */
	private static double x(FLDocument doc, String title) throws Exception {
		return RunningApp.onEdt(() -> doc.getDocumentLayout()
				.getShape((Marker) RunningApp.entityTitled(doc, title).getId()).getBaseRect().origin.x);
	}

	/**
	 * setSelectedItem fires the combo's listeners as a pick does. Then the new layout is waited
	 * for.
	 */
	private static void pick(FLDocument doc, JComboBox box, Object item) throws Exception {
		RunningApp.onEdt(() -> {
			box.setSelectedItem(item);
			return null;
		});
		RunningApp.settle(doc);
	}

	/**
	 * redo true runs Redo, false runs Undo, each followed by the new layout.
	 */
	private static void undo(FLDocument doc, boolean redo) throws Exception {
		RunningApp.onEdt(() -> {
			(redo ? doc.getUndoSystem().getRedoAction() : doc.getUndoSystem().getUndoAction()).actionPerformed(null);
			return null;
		});
		RunningApp.settle(doc);
	}

	@Test(timeout = 90000)
	public void biasAndOrientationUndoAndRedoWithTheirArrangement() throws Exception {
		// Side causes Fall only, so an end bias puts it in the layer before Fall, a start bias in
		// the first layer.
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(),
				"ID,Title,Successors\na,Rain,c\nb,Sprinkler,c\nc,Wet grass,d\nd,Slippery,e\ne,Fall,\nf,Side,e\n");
		final DocumentHolder holder = RunningApp.diagramOf(doc).getView();
		final JComboBox biasBox = holder.getSidebar().getLayoutPanel().getBiasBox();
		final JComboBox orientationBox = holder.getSidebar().getLayoutPanel().getOrientationBox();
		// END is the bias a freshly imported document has.
		assertEquals(Bias.END, doc.getBias());
		final double endX = x(doc, "Side");
		// Layers: Rain and Sprinkler 0, Wet grass 1, Slippery 2, Fall 3. With the end bias Side
		// sits in layer 2, right of Rain. With the start bias it sits in layer 0.
		assertTrue(endX > x(doc, "Rain"));

		pick(doc, biasBox, Bias.START);
		// Layout coordinates are doubles, so positions compare within 0.5.
		assertEquals(x(doc, "Rain"), x(doc, "Side"), 0.5);
		undo(doc, false);
		assertEquals(Bias.END, doc.getBias());
		// Undo restores the combo's selection as well as the document's bias.
		assertEquals(Bias.END, biasBox.getSelectedItem());
		assertEquals(endX, x(doc, "Side"), 0.5);
		undo(doc, true);
		assertEquals(Bias.START, biasBox.getSelectedItem());
		assertEquals(x(doc, "Rain"), x(doc, "Side"), 0.5);

		// Top to bottom puts the layers one under another, so the first layer shares one x no more.
		final Orientation across = doc.getOrientation();
		pick(doc, orientationBox, Orientation.TOP_TO_BOTTOM);
		// With top-to-bottom orientation, Rain and Side must lie more than 0.5 apart in x.
		assertTrue(Math.abs(x(doc, "Rain") - x(doc, "Side")) > 0.5);
		undo(doc, false);
		assertEquals(across, orientationBox.getSelectedItem());
		assertEquals(x(doc, "Rain"), x(doc, "Side"), 0.5);
	}
}
