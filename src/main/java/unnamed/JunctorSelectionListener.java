/*
 * Handles selections in the default-junctor combo box. It reads the chosen operator from the
 * event's source box. When allowAnyOperator is false and the choice is neither fuzzy AND nor fuzzy
 * OR, it queues JunctorSelectionRestorer to put back the inspector's junctorIndex. Otherwise the
 * choice becomes the document's default junctor operator.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;
import com.lannetia.app.OperatorComboBox;
import com.lannetia.logicgraph.operator.FuzzyAndVertexOperator;
import com.lannetia.logicgraph.operator.FuzzyOrVertexOperator;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

final class JunctorSelectionListener implements ActionListener {
  final OperatorInspectorPanel inspector;
  private boolean allowAnyOperator;
  final OperatorComboBox box;
  JunctorSelectionListener(OperatorInspectorPanel inspector, boolean allowAnyOperator, OperatorComboBox box) {
    this.inspector = inspector;
    this.allowAnyOperator = allowAnyOperator;
    this.box = box;
  }

  public final void actionPerformed(ActionEvent event) {
    DocumentHolder dh = ((EditorWindow)inspector.container).getDocumentHolder();
    JComboBox box = (JComboBox)event.getSource();
    OperatorMenuItem mi = (OperatorMenuItem)box.getSelectedItem();
    VertexOperator op = mi.getOperator();
    // The restore is queued with invokeLater so the selection changes back after the current
    // action event finishes, not inside it.
    if (!allowAnyOperator && !(op instanceof FuzzyAndVertexOperator) && !(op instanceof FuzzyOrVertexOperator)) {
      JunctorSelectionRestorer task = new JunctorSelectionRestorer(this);
      SwingUtilities.invokeLater(task);
    } else {
      FLDocument doc = dh.getDocument2();
      // The document is written only when the operator differs from its current default.
      if (!doc.getDefaultJunctorOperator().equals(op)) {
        doc.setDefaultJunctorOperator(op);
      }
    }
  }
}
