/*
 * An inspector row holding two labelled combo boxes, both listing every operator in
 * DecisionGraphOperatorFamily.vertexOperators. One sets the document's entity operator and the
 * other its default junctor operator, through listeners that reach the document via the
 * container's DocumentHolder. The boxes are built lazily by their getters, and the constructor
 * creates both and adds the row to its container. The container must also be an EditorWindow,
 * since the getters cast it to reach the DocumentHolder.
 */
package unnamed;

import com.lorrerel.FLResources;
import com.lorrerel.ui.MenuItemListCellRenderer;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.OperatorComboBox;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class OperatorInspectorPanel extends InspectorRow {
	/**
	 * One font shared by every label and editor built through labeled.
	 */
	private static Font LABEL_FONT = new Font("Dialog", Font.PLAIN, 11);
  private static FLResources resources = FLRes.INSTANCE;
	private static Edition settings = Edition.getInstance();
	private JComboBox entityBox;
  private JComboBox junctorBox;
  /**
   * Indexes the restorer tasks put back into the junctor and entity boxes when a choice is
   * refused.
   */
  int junctorIndex;
  int entityIndex;
	public OperatorInspectorPanel(InspectorPanel container, int state) {
		super(FLRes.INSTANCE, "fl.inspector.operators");
		this.container = container;
		this.state = state;
		// One column with any number of rows, 8-pixel horizontal and 4-pixel vertical gaps.
		setLayout(new GridLayout(0, 1, 8, 4));
		add(labeled(getEntityBox(), resources.bundle.getString("fl.entity") + ":"));
		add(labeled(getJunctorBox(), resources.bundle.getString("fl.default.junctor") + ":"));
		this.container.addRow(this);
	}

	/**
	 * Built on first call and returned as the same instance afterwards.
	 */
	public final JComboBox getEntityBox() {
		if (entityBox == null) {
			final OperatorInspectorPanel self = this;
			final DocumentHolder holder = ((EditorWindow)container).getDocumentHolder();
			final Edition edition = settings;
			OperatorComboBox box;
			box = new OperatorComboBox(20, holder.getDocument2());
			// Allowing as many rows as there are operators lets the popup show the whole list
			// without scrolling.
			box.setMaximumRowCount(DecisionGraphOperatorFamily.vertexOperators.size());
			box.setRenderer(new MenuItemListCellRenderer());
			for (Iterator i = DecisionGraphOperatorFamily.vertexOperators.iterator(); i.hasNext();) {
				VertexOperator o = (VertexOperator)i.next();
				box.addItem(new OperatorMenuItem(o));
			}

			// With allowAnyOperator true, the listener accepts every operator in the list.
			box.addActionListener(new OperatorSelectionListener(self, true, box));
			entityBox = box;
		}
		return entityBox;
	}

	public final JComboBox getJunctorBox() {
		if (junctorBox == null) {
			final OperatorInspectorPanel self = this;
			final DocumentHolder holder = ((EditorWindow)container).getDocumentHolder();
			final Edition settings = OperatorInspectorPanel.settings;
			OperatorComboBox box;
			box = new OperatorComboBox(20, holder.getDocument2());
			box.setMaximumRowCount(DecisionGraphOperatorFamily.vertexOperators.size());
			box.setRenderer(new MenuItemListCellRenderer());
			for (Iterator i = DecisionGraphOperatorFamily.vertexOperators.iterator(); i.hasNext();) {
				VertexOperator o = (VertexOperator)i.next();
				box.addItem(new OperatorMenuItem(o));
			}

			box.addActionListener(new JunctorSelectionListener(self, true, box));
			junctorBox = box;
		}
		return junctorBox;
	}

	/**
	 * Selects the first item whose operator equals op, or index 0 when none does; nothing changes
	 * while the container reports getExpanded().
	 */
	public final void selectOperator(JComboBox box, VertexOperator op) {
		if (container.getExpanded())
			return;

		int selectIndex = 0;
		int numOps = box.getItemCount();
		for (int i = 0; i < numOps; i++)
			if (op.equals(((OperatorMenuItem)box.getItemAt(i)).getOperator())) {
				selectIndex = i;
				break;
			}

		box.setSelectedIndex(selectIndex);
	}

	/**
	 * Wraps editor in a BorderLayout panel with the label in the "First" position, above the
	 * editor, and gives both the shared font.
	 */
	private static JPanel labeled(JComponent editor, String label) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(editor, "Center");
		JLabel l = new JLabel(label);
		l.setFont(LABEL_FONT);
		editor.setFont(LABEL_FONT);
		panel.add(l, "First");
		return panel;
	}

}
