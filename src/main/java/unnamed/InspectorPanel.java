/*
 * Lays out inspector rows as a column of toggle buttons on the left and, in a scroll pane, the
 * title panels and bodies of open rows. Rows keep the order in which they were added. setRowState
 * moves a row between open, closed and hidden by removing or inserting its components at positions
 * counted from earlier rows, then posts an InspectorVisibilityChanged notification. A placeholder
 * button fills the button column whenever it would otherwise be empty.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import com.lorrerel.ui.UiUtils;

public class InspectorPanel extends JPanel {

	/**
	 * Every row ever added, in order; insertion positions in both boxes are derived from this
	 * order.
	 */
	private LinkedList rows = new LinkedList();
	private Box buttonBox;
	Box contentBox;
	JScrollPane scrollPane;
	private boolean placeholderShown;
	private JButton placeholderButton;
	int width;
	Dimension viewSize = new Dimension();
	private boolean expanded;

	public InspectorPanel(int width) {
		setLayout(new BorderLayout());
		this.width = width;
		this.buttonBox = new Box(BoxLayout.Y_AXIS);
		this.buttonBox.setBorder(new EmptyBorder(0, 0, 0, 4));
		add(this.buttonBox, "West");
		this.contentBox = new ScrollableBox(this, BoxLayout.Y_AXIS);
		// Neither scroll bar at first; InspectorResizeListener later changes the vertical policy.
		this.scrollPane = new JScrollPane(this.contentBox, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		add(UiUtils.wrapInPanel(this.scrollPane, "North"), "Center");
		// The strut of the given width in the north slot gives the panel at least that preferred
		// width, even with no open rows.
		add(Box.createHorizontalStrut(this.width), "North");
		this.placeholderButton = InspectorRow.createToggleButton();
	}

	public final boolean getExpanded() {
		return this.expanded;
	}

	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public final int getPanelWidth() {
		return this.width;
	}

	// row states: 0 = open (button and content shown), 1 = closed (button only), 2 = hidden
	public final void addRow(InspectorRow row) {
		this.rows.add(row);
		switch(row.getState()) {
		case 2:
		default:
			// Hidden rows and unknown states are only recorded; their components appear later
			// through setRowState.
			return;
		case 1:
			JButton button = row.getButton();
			button.setSelected(false);
			this.buttonBox.add(button);
			this.buttonBox.add(row.getSpacer());
			return;
		case 0:
			button = row.getButton();
			button.setSelected(true);
			this.buttonBox.add(button);
			this.buttonBox.add(row.getSpacer());
			this.contentBox.add(row.getPanel());
			Component component = row.getBodyComponent();
			if (!row.isResizable()) {
				// Bodies of rows that cannot be resized take the panel's background.
				component.setBackground(this.getBackground());
			}
			this.contentBox.add(component);
		}
	}

	public final void installResizeListener() {
		// If no row contributed a button, the placeholder is shown before the listeners are
		// attached.
		if (this.buttonBox.getComponentCount() == 0) {
			this.buttonBox.add(this.placeholderButton);
			this.placeholderShown = true;
		}
		InspectorResizeListener listener = new InspectorResizeListener(this);
		this.addComponentListener(listener);
		this.contentBox.addComponentListener(listener);
	}

	public final void setRowState(InspectorRow row, int state) {
		int oldState = row.getState();
		boolean selected = false;
		// These flags record which edits the transition needs: 0 to 1 only removes the content, 2
		// to 1 only adds the button, and 2 to 0 adds both.
		int clearSelection = 0;
		int addContent = 0;
		int addButtons = 0;
		int removeContent = 0;
		int removeButtons = 0;
		if (oldState != state) {
			switch(state) {
			case 0:
				selected = true;
				addContent = 1;
				if (oldState == 2) {
					addButtons = 1;
				}
				break;
			case 1:
				clearSelection = 1;
				if (oldState == 0) {
					removeContent = 1;
				} else {
					addButtons = 1;
				}
				break;
			case 2:
				removeButtons = 1;
				if (oldState == 0) {
					removeContent = 1;
				}
				break;
			default:
				break;
			}
			if (removeContent != 0) {
				this.contentBox.remove(row.getPanel());
				this.contentBox.remove(row.getBodyComponent());
			}

			if (removeButtons != 0) {
				this.buttonBox.remove(row.getButton());
				this.buttonBox.remove(row.getSpacer());
			}

			if (addContent != 0) {
				int index = 0;
				Iterator iterator = this.rows.iterator();

				InspectorRow otherRow;
				// Each earlier open row owns two content components, its title panel and its body,
				// so the index is twice their count. With rows A open, B closed and C opening, C's
				// panel goes to 2 and its body to 3. The loop stops at row, which must already be
				// in rows.
				while (iterator.hasNext() && (otherRow = (InspectorRow) iterator.next()) != row) {
					if (otherRow.getState() == 0) {
						index += 2;
					}
				}

				this.contentBox.add(row.getPanel(), index);
				Component bodyComponent = row.getBodyComponent();
				if (!row.isResizable()) {
					bodyComponent.setBackground(this.getBackground());
				}
				this.contentBox.add(bodyComponent, index + 1);
			}

			if (addButtons != 0) {
				// Removing the placeholder first keeps it out of the index count below.
				if (this.placeholderShown) {
					this.buttonBox.remove(this.placeholderButton);
					this.placeholderShown = false;
				}

				int index = 0;
				Iterator iterator = this.rows.iterator();

				InspectorRow otherRow;
				// Counts rows in state 0 or 1, so rows with buttons that come earlier in the list set
				// the position.
				while (iterator.hasNext() && (otherRow = (InspectorRow) iterator.next()) != row) {
					if (otherRow.getState() != 2) {
						index += 2;
					}
				}

				this.buttonBox.add(row.getButton(), index);
				this.buttonBox.add(row.getSpacer(), index + 1);
			}

			if (selected || clearSelection != 0) {
				JButton button = row.getButton();
				button.setSelected(selected);
			}
		}

		// Hiding the last visible row empties the column, so the placeholder returns.
		if (this.buttonBox.getComponentCount() == 0) {
			this.buttonBox.add(this.placeholderButton);
			this.placeholderShown = true;
		}

		this.validate();
		// The state is written only after the layout edits, and the notification is posted even
		// when the state did not change.
		row.state = state;
		NotificationCenter.getInstance().postNotification(new Notification("InspectorVisibilityChanged", this, row));
	}

}
