package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.lorrerel.app.AppRes;

/**
 * A floating options window: a column of controls that a subclass builds on first opening, and a
 * Close button. The options it edits are shared with the caller.
 */
public abstract class AppWindow extends JDialog
{
	/**
	 * Background of a text field whose entry is not valid.
	 */
	public static final Color ERROR_COLOR = new Color(255, 204, 204);

	/**
	 * The one open window of the subclass in use.
	 */
	protected static AppWindow instance;

	public final SearchOptions searchOptions;

	private final Box controls;
	private boolean built;

	protected AppWindow(final int inset, final SearchOptions searchOptions)
	{
		// Non-modal and with no owner, so it floats apart from the other windows.
		super((java.awt.Frame) null, false);
		this.searchOptions = searchOptions;
		this.controls = Box.createVerticalBox();
		this.controls.setBorder(BorderFactory.createEmptyBorder(inset, inset, inset, inset));
		getContentPane().add(this.controls, BorderLayout.CENTER);

		final JButton closeButton = new JButton(AppRes.instance.getString("app.close"));
		closeButton.addActionListener(new WindowCloseListener(this));
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter presses Close.
		getRootPane().setDefaultButton(closeButton);

		addFocusListener(new FocusGainListener(this));
		// Hiding keeps the window and its built controls for the next open.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setResizable(false);
		AppRes.initDialog(this);
	}

	/**
	 * Adds the controls (through addControl); false when there is nothing to show.
	 */
	protected abstract boolean buildContent();

	protected final void addControl(final JComponent control)
	{
		// BoxLayout lines children up by alignmentX, so every control needs the same value to form
		// a left-aligned column.
		control.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.controls.add(control);
	}

	/**
	 * Builds the controls the first time, then shows the window with the given title.
	 */
	public final void open(final String title)
	{
		if (!this.built) {
			// When buildContent returns false, built stays false and the next open calls it again.
			this.built = buildContent();
			pack();
			// Centered on the screen, and only when content is being built.
			setLocationRelativeTo(null);
		}
		setTitle(title);
		setVisible(true);
	}

	/**
	 * Lays out and repaints the controls after a change.
	 */
	public void refresh()
	{
		// Needed after controls are added or removed, so their layout catches up.
		validate();
		repaint();
	}

	/**
	 * A text control of the window changed.
	 */
}
