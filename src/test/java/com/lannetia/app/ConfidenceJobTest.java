package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.EventDispatcher;
import unnamed.KeyboardShortcutHandler;

/**
 * Confidence: only an entity without predecessors takes a value of its own (the inspector's Value
 * field); successors follow through the operators, a negative edge weight from the edge menu
 * inverts, and Entity > Reset Confidence goes back to the defaults.
 */
public class ConfidenceJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void inputValueWeightAndReset() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Wet street,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final Vertex wet = RunningApp.entityTitled(doc, "Wet street");
		final MainFrame actions = RunningApp.diagramOf(doc).getView().getActions();
		final Edge2 edge = doc.getGraph().outEdges(rain).iterator().next();

		// Rain has no predecessor and holds a value of its own. Wet street only gets one through
		// the edge.
		assertTrue(doc.hasConfidenceValue(rain.getId()));
		assertFalse(doc.hasConfidenceValue(wet.getId()));

		RunningApp.onEdt(() -> {
			doc.setSelectionTo(rain.getId());
			doc.setSelectionConfidence(FuzzyBoolean.of(0.9));
			return null;
		});
		// Through the positive edge, Wet street takes Rain's 0.9 unchanged.
		assertEquals(0.9, confidence(doc, wet), 1e-9);

		// Right-click the edge: Set Edge Weight "- Negative".
		RunningApp.onEdt(() -> {
			doc.setSelectionTo(edge.getId());
			// Every DoubleSetting labelled with the "- " prefix, the negative weight, is clicked.
			for (Component c : doc.getEdgeMenu().getComponents())
				if (c instanceof DoubleSetting && ((DoubleSetting) c).getText().startsWith("- "))
					((DoubleSetting) c).doClick();
			return null;
		});
		// The negative weight inverts the value: 1 - 0.9 = 0.1.
		assertEquals(0.1, confidence(doc, wet), 1e-9);

		RunningApp.onEdt(() -> {
			actions.getResetConfidenceAction().actionPerformed(null);
			return null;
		});
		// Reset puts both back to the default 0.5, the input entity included.
		assertEquals(0.5, confidence(doc, rain), 1e-9);
		assertEquals(0.5, confidence(doc, wet), 1e-9);
	}

	/** Alt with a digit on the diagram gives the selected edge that weight, made negative. */
	@Test(timeout = 90000)
	public void altDigitGivesANegativeEdgeWeight() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Wet street,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final Edge2 edge = doc.getGraph().outEdges(rain).iterator().next();
		RunningApp.onEdt(() -> {
			doc.setSelectionTo(edge.getId());
			new KeyboardShortcutHandler(new EventDispatcher(), RunningApp.diagramOf(doc)).handleEvent(
					new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_3, '3'));
			return null;
		});
		assertEquals(-0.3, RunningApp.onEdt(() -> doc.getEdgeWeight(edge.getId())), 1e-9);
	}

	private static double confidence(FLDocument doc, Vertex v) throws Exception {
		// The value is read as a plain double for the 1e-9 comparisons.
		return RunningApp.onEdt(() -> FuzzyBoolean.coerceToDouble(doc.getConfidenceValue(v.getId())));
	}
}
