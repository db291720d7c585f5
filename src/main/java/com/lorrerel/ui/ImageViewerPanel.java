/*
 * Builds and shows a modal dialog that displays a Drawable in a scrollable SelectionOverlay.
 * ViewerOptions decide whether it also has usage text, a magnification combo box and Accept and
 * Cancel buttons. The static show method blocks until the dialog closes and then returns the
 * panel. The listeners share the panel's package-private fields: MagnificationListener updates
 * magnification and the overlay's scale, and AcceptListener copies the overlay's selection into
 * selection before closing the window.
 */
package com.lorrerel.ui;

import com.lorrerel.graphics.Drawable;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import unnamed.Rect2;

/**
 * The Class ImageViewerPanel.
 */
public final class ImageViewerPanel extends JPanel {

	/** The image view. */
	SelectionOverlay imageView;

	/** The selection. */
	Rectangle selection;

	/** The magnification. */
	int magnification;

	/**
	 * Gets the selection.
	 * 
	 * @return the selection
	 */
	public final Rectangle getSelection() {
		// Only AcceptListener assigns this here, so it is null after Cancel or a plain window
		// close; read it once show has returned.
		return selection;
	}

	/**
	 * Instantiates a new image viewer panel.
	 * 
	 * @param image
	 *            the image
	 * @param options
	 *            the options
	 */
	private ImageViewerPanel(final Drawable image, final ViewerOptions options) {

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] devices = environment.getScreenDevices();
		// Finds the smallest display width and height over all screens, each taken independently,
		// so the viewer fits the smallest screen.
		int minWidth = Integer.MAX_VALUE;
		int minHeight = Integer.MAX_VALUE;
		for (int i = 0; i < devices.length; i++) {
			DisplayMode dm = devices[i].getDisplayMode();
			if (dm.getWidth() < minWidth) {
				minWidth = dm.getWidth();
			}
			if (dm.getHeight() < minHeight) {
				minHeight = dm.getHeight();
			}
		}

		// The default viewport is three quarters of those minima: with screens of 1920x1080 and
		// 1280x1024, the minima are 1280 and 1024, giving 960x768.
		int width = minWidth * 3 / 4;
		int height = minHeight * 3 / 4;

		Rect2 bounds = image.getBounds();
		// Smaller images shrink the viewport to the image size but not below 480: a width of 300
		// gets 480, 700 stays 700, and 2000 keeps 960 and scrolls.
		if (bounds.getWidthValue() < width) {
			width = Math.max((int) bounds.getWidthValue(), 480);
		}
		if (bounds.getHeightValue() < height) {
			height = Math.max((int) bounds.getHeightValue(), 480);
		}

		if (options.showUsage) {
			@SuppressWarnings("hiding")
			JTextArea textArea = new JTextArea(UIRes.resources.getString("ImageViewerUsageMessage"));
			// The maximum size stops the vertical BoxLayout from stretching the usage text beyond
			// the viewport size.
			textArea.setMaximumSize(new Dimension(width, height));
			textArea.setEditable(false);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setBackground(getBackground());
			add(textArea);
			add(Box.createVerticalStrut(6));
		}

		imageView = new SelectionOverlay(this, image, 10, true);
		JScrollPane scroller = new JScrollPane(imageView);
		Dimension size = new Dimension(width, height);
		// The computed size is set on the scroll pane rather than on the overlay, so larger images
		// scroll inside it.
		scroller.setPreferredSize(size);

		add(scroller);

		if (options.hasControls()) {
			add(Box.createVerticalStrut(6));
			Box panel = new Box(BoxLayout.X_AXIS);
			add(panel);

			if (options.showMagnification) {
				panel.add(new JLabel(UIRes.resources.getString("Magnification") + " "));

				@SuppressWarnings("hiding")
				String[] magnificationChoices = { "1", "2", "4", "8", "16" };
				JComboBox menu = new JComboBox<String>(magnificationChoices);
				menu.setEditable(true);
				menu.setMaximumSize(new Dimension(90, 40));
				menu.addActionListener(new MagnificationListener(this));
				panel.add(menu);
				// This starts at 1 to match the first combo choice, so MagnificationListener
				// rescales only when a different value is picked; without the combo box it stays
				// 0.
				this.magnification = 1;
			}

			// Glue pushes the buttons to the far end of the row, away from the magnification
			// controls.
			panel.add(Box.createHorizontalGlue());

			if (options.showAccept) {
				@SuppressWarnings("hiding")
				JButton button = new JButton(UIRes.resources.getString("Accept"));
				button.addActionListener(new AcceptListener(this));
				panel.add(button);
			}

			if (options.showCancel) {
				@SuppressWarnings("hiding")
				JButton button = new JButton(UIRes.resources.getString("Cancel"));
				button.addActionListener(new CancelListener(this));
				panel.add(button);
			}
		}

		setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
	}

	/**
	 * Show.
	 * 
	 * @param parent
	 *            the parent
	 * @param image
	 *            the image
	 * @param options
	 *            the options
	 * @param modal
	 *            the modal
	 * 
	 * @return the image viewer panel
	 */
	public static ImageViewerPanel show(final Object parent, final Drawable image, final ViewerOptions options,
			final boolean modal) {
		String title = UIRes.resources.getString(options.editing ? "ImageViewerAndEditor" : "ImageViewer");

		JDialog dialog;
		// A Frame or Dialog parent becomes the owner; any other parent, null included, gives an
		// unowned dialog, and in every case the dialog is modal.
		if (parent instanceof Frame) {
			dialog = new JDialog((Frame) parent, title, true);
		} else if (parent instanceof Dialog) {
			dialog = new JDialog((Dialog) parent, title, true);
		} else {
			dialog = new JDialog();
			dialog.setTitle(title);
			dialog.setModal(true);
		}
		// Disposing on close lets the window-closing event posted by AcceptListener and
		// CancelListener actually close the dialog.
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		ImageViewerPanel viewer = new ImageViewerPanel(image, options);
		viewer.setOpaque(true);
		dialog.setContentPane(viewer);
		dialog.pack();
		UiUtils.centerWindow(dialog);
		// Because the dialog is modal, this call blocks until it closes, so the returned panel
		// already holds the outcome.
		dialog.setVisible(true);
		return viewer;
	}

	/**
	 * Creates the all options.
	 * 
	 * @param showMagnification
	 *            the show magnification
	 * @param showCancel
	 *            the show cancel
	 * @param showAccept
	 *            the show accept
	 * @param editing
	 *            the editing
	 * @param showUsage
	 *            the show usage
	 * 
	 * @return the viewer options
	 */
	public static ViewerOptions createAllOptions(final boolean showMagnification, final boolean showCancel,
			final boolean showAccept, final boolean editing, final boolean showUsage) {
		return new ViewerOptions(true, true, true, true, true);
	}

}
