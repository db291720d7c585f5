/*
 * Checks how LogicGraph's operators spread confidence along edges: an entity with several causes
 * takes the largest of their confidences, an edge weight of -1 turns a cause's value c into 1 - c,
 * and a junctor takes the smallest of its causes. Confidences are set directly before each
 * runOperators call, and the second test records a run into a CompoundEdit to check undo and redo.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.swing.undo.CompoundEdit;

import org.junit.Test;

import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;

public class LogicGraphConfidenceTest {

	/**
	 * Reads the confidence property and turns the stored FuzzyBoolean back into a double for
	 * comparison.
	 */
	private static double confidence(LogicGraph g, Vertex v) {
		return FuzzyBoolean.coerceToDouble(g.getElementProperty(v, "confidence"));
	}

	private static void setConfidence(LogicGraph g, Vertex v, double value) {
		g.setElementProperty(v, "confidence", FuzzyBoolean.of(value), null);
	}

	@Test
	public void anEffectTakesTheFuzzyOrOfItsCausesScaledByEdgeWeight() throws Exception {
		LogicGraph g = new LogicGraph(new DecisionGraphOperatorFamily());
		Vertex a = g.addEntity(null, null, null);
		Vertex b = g.addEntity(null, null, null);
		Vertex effect = g.addEntity(null, null, null);
		g.connect(a, effect, null, null);
		Edge2 be = g.connect(b, effect, null, null);
		setConfidence(g, a, 0.2);
		setConfidence(g, b, 0.7);

		g.runOperators(null);
		// 0.2 and 0.7 give the larger, 0.7; the cause a keeps its own 0.2, so the run writes to
		// the effect and leaves the cause as set.
		assertEquals(0.7, confidence(g, effect), 1e-9);
		assertEquals(0.2, confidence(g, a), 1e-9);

		// A weight of -1 mirrors a cause about one half: 0.7 counts as 0.3.
		g.setElementProperty(be, "weight", Double.valueOf(-1.0), null);
		g.runOperators(null);
		assertEquals(0.3, confidence(g, effect), 1e-9);
	}

	@Test
	public void aJunctorAndsItsCausesAndUndoRestoresTheResults() throws Exception {
		LogicGraph g = new LogicGraph(new DecisionGraphOperatorFamily());
		Vertex a = g.addEntity(null, null, null);
		Vertex b = g.addEntity(null, null, null);
		Vertex effect = g.addEntity(null, null, null);
		Edge2 ae = g.connect(a, effect, null, null);
		Vertex junctor = g.insertJunctor(ae, null, null);
		g.connect(b, junctor, null, null);
		setConfidence(g, a, 0.9);
		setConfidence(g, b, 0.4);
		g.runOperators(null);
		assertEquals(0.4, confidence(g, junctor), 1e-9);
		assertEquals(0.4, confidence(g, effect), 1e-9);

		// With b at 0.8 and a at 0.9, the junctor's smallest cause becomes 0.8, and that value
		// flows on to the effect.
		setConfidence(g, b, 0.8);
		CompoundEdit edit = new CompoundEdit();
		g.runOperators(edit);
		// end must come before undo, since a CompoundEdit cannot be undone while it is still in
		// progress.
		edit.end();
		assertEquals(0.8, confidence(g, effect), 1e-9);

		// Undo brings back the 0.4 results of the earlier run on both the junctor and the effect.
		edit.undo();
		assertEquals(0.4, confidence(g, junctor), 1e-9);
		assertEquals(0.4, confidence(g, effect), 1e-9);
		edit.redo();
		assertEquals(0.8, confidence(g, effect), 1e-9);
	}
}
