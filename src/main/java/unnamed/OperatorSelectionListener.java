/*
 * Handles selections in the entity-operator combo box. The chosen operator is read from the
 * event's source box. If allowAnyOperator is false and the choice is neither fuzzy AND nor fuzzy
 * OR, SelectionRestorer is queued to put back the inspector's entityIndex. Otherwise the popup is
 * closed and the operator becomes the document's entity operator.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;
import com.lannetia.logicgraph.operator.FuzzyAndVertexOperator;
import com.lannetia.logicgraph.operator.FuzzyOrVertexOperator;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

final class OperatorSelectionListener implements ActionListener {
  final OperatorInspectorPanel inspector;
  private boolean allowAnyOperator;
  final JComboBox box;
  OperatorSelectionListener(OperatorInspectorPanel inspector, boolean allowAnyOperator, JComboBox box) {
    this.inspector = inspector;
    this.allowAnyOperator = allowAnyOperator;
    this.box = box;
  }

  public final void actionPerformed(ActionEvent event) {
    DocumentHolder dh = ((EditorWindow)inspector.container).getDocumentHolder();
    JComboBox box = (JComboBox)event.getSource();
    OperatorMenuItem mi = (OperatorMenuItem)box.getSelectedItem();
    VertexOperator op = mi.getOperator();
    // The restore is queued with invokeLater so the box changes back after this event is handled
    // rather than during it.
    if (!allowAnyOperator && !(op instanceof FuzzyAndVertexOperator) && !(op instanceof FuzzyOrVertexOperator)) {
      SelectionRestorer task = new SelectionRestorer(this);
      SwingUtilities.invokeLater(task);
    } else {
      FLDocument doc = dh.getDocument2();
      // Writes only when the choice differs, so reselecting the current operator leaves the
      // document and popup alone.
      if (!doc.getEntityOperator().equals(op)) {
        box.setPopupVisible(false);
        doc.setEntityOperator(op);
      }
    }
  }
}
