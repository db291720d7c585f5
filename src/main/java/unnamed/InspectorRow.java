/*
 * Holds one inspector section: a toggle button, a title panel made of a title bar above the row
 * itself, a spacer for the button column, and a body that is a splitter when resizable or a spacer
 * panel otherwise. Its text, shortcut, identifier, icon and resizability come from resources keyed
 * by the title plus suffixes. Its state (0 open, 1 closed, 2 hidden) is changed through the owning
 * InspectorPanel, which places these components.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.lorrerel.FLResources;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.ApplicationPlatform;

public class InspectorRow extends JPanel {

	static Font labelFont = new Font("SansSerif", Font.PLAIN, 10 );
	static Color lightColor = new Color(230, 230, 230);
	static Color darkColor = new Color(165, 165, 165);
	protected InspectorPanel container;
	protected String title;
	private String buttonText;
	private String shortcut;
	protected Icon icon;
	private TitleBar titleLabel;
	private JComponent panel;
	private Component body;
	private boolean resizable;
	private Component spacer;
	private TextButton button;
	protected int state;
	private String identifier;

	public InspectorRow(FLResources resources, String title) {
		// The title string serves both as the resource key and as the fallback text.
		this.title = resources.getString(title, title);
		this.buttonText = resources.getString(title + ".button", this.title);
		this.shortcut = resources.getString(title + ".shortcut", (String) null);
		this.identifier = resources.getString(title + ".ident", (String) null);
		// A shortcut longer than three characters is treated as another resource key and resolved
		// once more, giving null if that key is missing; shorter values such as "F2" are used as
		// they are.
		if (this.shortcut != null && this.shortcut.length() > 3) {
			this.shortcut = resources.getString(this.shortcut, (String) null);
		}

		String iconName = resources.getString(title + ".icon", (String) null);
		if (iconName != null) {
			this.icon = resources.getIcon(iconName);
		}

		String resize = resources.getString(title + ".resize", (String) null);
		// Only the exact string "true" makes the row resizable.
		this.resizable = resize != null && resize.equals("true");
		ApplicationPlatform.getInstance();
		this.button = new TextButton(this.buttonText, this.icon, this.shortcut);
		this.button.setFont(labelFont);
		this.button.addActionListener(new ToggleActionListener(this));
		this.titleLabel = new TitleBar(this);
		this.panel = new ToolbarBox(BoxLayout.Y_AXIS, this.title);
		this.panel.add(this.titleLabel);
		// The row adds itself inside its own title panel, so placing the panel in the inspector
		// also places the row's content.
		this.panel.add(this);
		FrameRate.addBorder(this.panel, BorderFactory.createEtchedBorder());
		this.spacer = Box.createVerticalStrut(3);
		if (this.resizable) {
			this.body = new Splitter(this);
		} else {
			this.body = new SpacerPanel(this);
		}
	}

	public final InspectorPanel getContainer() {
		return this.container;
	}

	public final void setTitle(String tlabel) {
		this.title = tlabel;
		this.titleLabel.titleLabel.setText(" " + tlabel);
	}

	/**
	 * With a container, setRowState updates the layout and the state; without one, only the field
	 * changes.
	 */
	public final void setState(int state) {
		if (this.container != null) {
			this.container.setRowState(this, state);
		}
		this.state = state;
	}

	/**
	 * Requires container to be set.
	 */
	protected final void revalidateContainer() {
		this.container.validate();
	}

	public void onStateChange(int state) {
	}

	public final int getState() {
		return this.state;
	}

	public final boolean isResizable() {
		return this.resizable;
	}

	public final String getIdentifier() {
		return this.identifier;
	}

	public boolean isCheckable() {
		return false;
	}

	public int getDefaultState() {
		return 0;
	}

	public final JButton getButton() {
		return this.button;
	}

	public final JComponent getPanel() {
		return this.panel;
	}

	public final Component getBodyComponent() {
		return this.body;
	}

	public final Component getSpacer() {
		return this.spacer;
	}

	/**
	 * Builds the button that InspectorPanel shows when its button column has nothing else.
	 */
	static JButton createToggleButton() {
		TextButton button = new TextButton("M", (Icon) null, (String) null);
		button.setFont(labelFont);
		button.setUI(new VerticalTextButtonUI(270));
		return button;
	}
}
