/*
 * Shows two combo boxes, one listing every orientation value and one listing every bias value,
 * each under a small label, and adds itself as a row of the inspector panel it is given. A user's
 * pick is written to the document only when it differs from the document's current value and no
 * programmatic selection is under way. selectOrientation and selectBias raise the updating flag
 * around their setSelectedItem calls, so their own change events are not written back. The
 * document is reached through the container, so the container must also be an EditorWindow.
 */
package unnamed;

import com.lorrerel.FLResources;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Layout inspector: the document's layout orientation and bias. Picking an item sets it on the
 * document; the document window selects the document's values through selectOrientation and
 * selectBias.
 */
public final class LayoutInspector extends InspectorRow {
	private static Font LABEL_FONT = new Font("Dialog", Font.PLAIN, 11);
	private static FLResources resources = FLRes.INSTANCE;
	private JComboBox orientationBox;
	private JComboBox biasBox;
	/**
	 * Set while the boxes are changed from the document, so that no change is written back.
	 */
	private boolean updating;

	public LayoutInspector(InspectorPanel container, int state) {
		super(FLRes.INSTANCE, "fl.inspector.layout");
		this.container = container;
		this.state = state;
		// One column with rows added in order: the orientation box above the bias box, with 4
		// pixels between rows.
		setLayout(new GridLayout(0, 1, 8, 4));
		add(labeled(getOrientationBox(), resources.getString("fl.inspector.layout.orientation")));
		add(labeled(getBiasBox(), resources.getString("fl.inspector.layout.bias")));
		this.container.addRow(this);
	}

	private FLDocument getDocument() {
		// Looked up on every event, so edits go to whatever document the window holds at that
		// moment; the cast throws ClassCastException for any other container.
		return ((EditorWindow) container).getDocumentHolder().getDocument2();
	}

	public final JComboBox getOrientationBox() {
		// Created lazily; the constructor's call builds the box, so later calls return that same
		// box, which has a single listener.
		if (orientationBox == null) {
			orientationBox = new JComboBox(Orientation.values());
			orientationBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Orientation orientation = (Orientation) orientationBox.getSelectedItem();
					// Comparing with the document's value keeps a re-pick of the current value
					// from writing to the document.
					if (!updating && orientation != null && orientation != getDocument().getOrientation()) {
						getDocument().setOrientation(orientation);
					}
				}
			});
		}
		return orientationBox;
	}

	public final JComboBox getBiasBox() {
		if (biasBox == null) {
			biasBox = new JComboBox(Bias.values());
			biasBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Bias bias = (Bias) biasBox.getSelectedItem();
					if (!updating && bias != null && bias != getDocument().getBias()) {
						getDocument().setBias(bias);
					}
				}
			});
		}
		return biasBox;
	}

	/**
	 * Does nothing while the container reports itself expanded, like the operator inspector.
	 */
	public final void selectOrientation(JComboBox box, Orientation orientation) {
		if (container.getExpanded())
			return;
		// setSelectedItem notifies the action listener before it returns, and the listener reads
		// this flag; clearing it afterwards lets later user picks through.
		updating = true;
		box.setSelectedItem(orientation);
		updating = false;
	}

	public final void selectBias(JComboBox box, Bias bias, Orientation orientation) {
		if (container.getExpanded())
			return;
		updating = true;
		box.setSelectedItem(bias);
		updating = false;
	}

	private static JPanel labeled(JComponent editor, String label) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(editor, BorderLayout.CENTER);
		JLabel l = new JLabel(label);
		l.setFont(LABEL_FONT);
		// The editor gets the same 11 point font as its label.
		editor.setFont(LABEL_FONT);
		panel.add(l, BorderLayout.PAGE_START);
		return panel;
	}
}
