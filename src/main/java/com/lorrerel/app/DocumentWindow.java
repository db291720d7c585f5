/*
 * Wraps one Swing frame that shows an AppDocument and keeps the frame's title, listeners and
 * bounds tied to that document. The constructor builds a BoundsTrackingFrame, installs the close
 * listener and subscribes a RepaintListener to the model. recreateFrame can later swap in a new
 * frame, carrying over content, menu bar, icon and saved bounds, and tells the document so its
 * frame map stays correct. Closing runs through tryClose: the document may veto it through its
 * save prompt, the last window destroys the whole document, and any other window only disposes
 * itself.
 */
package com.lorrerel.app;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.awt.event.WindowListener;
import java.util.HashMap;

import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

import com.lorrerel.ui.ApplicationPlatform;

import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.UndoSupport;

public abstract class DocumentWindow {
	/**
	 * Read by isActive and AppDocument.openWindow; this class never assigns it.
	 */
	protected boolean active;
	private AppDocument document;
	/**
	 * Set by dispose so a second dispose does nothing; tryClose reads it to avoid removing the
	 * window from the window menu twice.
	 */
	private boolean closed = false;
	private JMenu menu;
	/**
	 * Last normal-state bounds, written by BoundsTrackingFrame before each state change and by
	 * recreateFrame; null when the hidden frame was not in the normal state.
	 */
	Rectangle bounds;
	/**
	 * Extended state saved by recreateFrame when going invisible and reapplied when going visible.
	 */
	private int state;
	private static JMenu[] menus = new JMenu[0];
        /**
         * Replaced by recreateFrame, so a reference kept elsewhere goes stale after that.
         */
        JFrame frame;

	private JFrame createFrame(String title) {
		return new BoundsTrackingFrame(this, title);
	}

	protected DocumentWindow(AppDocument document) {
                // The frame must exist before installListeners and setTitle, which both act on it.
                this.frame = createFrame("");
                ImageIcon iconImage;
		if ((iconImage = AbstractApplication.getInstance().getIcon()) != null) {
			frame.setIconImage(iconImage.getImage());
		}
		frame.setLocationByPlatform(true);
		this.document = document;
		installListeners();
		setTitle(document.getFileName());
		RepaintListener repaintListener = new RepaintListener(this);
		// Any change reported under the "all" property repaints this window's current frame.
		document.getModel().addPropertyChangeListener("all", repaintListener);
	}

	private void installListeners() {
		// Closing goes through CloseWindowListener and can be vetoed by the save prompt.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new CloseWindowListener(this));
	}

	/**
	 * Going invisible saves the old frame's extended state and, only if it was normal, its bounds.
	 * Going visible puts those back on the new frame. The content pane and menu bar move to the
	 * new frame, and the old frame gets a placeholder panel.
	 */
	protected final void recreateFrame(boolean goingInvisible) {
                frame.setVisible(false);
		JFrame newFrame;
                JFrame oldFrame;
                oldFrame = frame;
		newFrame = createFrame(oldFrame.getTitle());
                // when recreating the frame, set the new frame's icon to be the same as the oldone
                newFrame.setIconImage(oldFrame.getIconImage());
		if (goingInvisible) {
                        state = frame.getExtendedState();
			if (state == JFrame.NORMAL) {
                                bounds = frame.getBounds();
			} else {
				// Example: a frame that is maximized when hidden stores MAXIMIZED_BOTH and null
				// bounds, so showing it again only re-maximizes it.
				bounds = null;
			}
		} else {
			if (bounds != null) {
				newFrame.setBounds(bounds);
			}
				newFrame.setExtendedState(state);
		}
		newFrame.setContentPane(frame.getContentPane());
		newFrame.setJMenuBar(frame.getJMenuBar());
		oldFrame.setContentPane(new JPanel());
		frame = newFrame;
		oldFrame.setVisible(false);
		document.replaceFrame(this, oldFrame, newFrame);
		if (goingInvisible) {
			// Decoration can change only while a frame is not displayable, which holds for this
			// freshly created frame.
			frame.setUndecorated(true);
		}
		installListeners();
		WindowListener windowListener = AbstractApplication.getInstance().getWindowListener();
		// The old frame is disposed only once the new one opens, and the application's listener
		// moves from the old frame to the new one.
		WindowListener disposerListener = new DisposeOnOpenListener(this, oldFrame);
		frame.addWindowListener(disposerListener);
		frame.addWindowListener(windowListener);
		oldFrame.removeWindowListener(windowListener);
	}

	public final JMenu getMenu() {
		return menu;
	}

	public final void setMenu(JMenu menu) {
		this.menu = menu;
	}

	public final void setTitle(String title) {
		// The frame shows the platform-localized title, while the notification carries the raw
		// title with this window as sender.
		frame.setTitle(ApplicationPlatform.getInstance().localize(title));
		Notification note = new Notification("FRAME_TITLE_CHANGED", title, this);
		NotificationCenter.getInstance().deliver(note);
	}

	public final String getFileName() {
		return document.getFileName();
	}

	public final AppDocument getDocument() {
		return document;
	}

	public final boolean close() {
		return tryClose(true);
	}

	public final boolean tryClose(boolean closeView) {
		// The model's requestData runs before the document decides whether it may close; closeView
		// false skips that save prompt.
		markDirty();
		if (closeView && !document.closeWindow(this)) {
			return false;
		}
		Component focusComp = FocusManager.getCurrentManager().getPermanentFocusOwner();
		// remove any focus listeners attached to the views before they get closed
                if (focusComp instanceof JComponent
                                && (((JComponent) focusComp)
                                                .getRootPane() == frame.getRootPane())) {
			FocusListener[] focusListeners;
			int count;
			int i;
			for (i = 0, count = (focusListeners = focusComp
					.getFocusListeners()).length; i < count; ++i) {
				focusComp.removeFocusListener(focusListeners[i]);
			}
		}
                // Sampled before disposal so a window that is already disposed is not removed from
                // the window menu again.
                boolean isclosed = closed;
		// The last window destroys the whole document, which disposes every window; otherwise only
		// this one is disposed.
		if (document.getWindowCount() == 1) {
			document.destroy();
		} else {
			dispose();
		}
                if (!isclosed) {
			WindowMenuManager.getInstance().removeWindow(this);
		}
		return true;
	}

	public final void dispose() {
		// Runs once; it also drops the window from the document's window list and frame map.
		if (!closed) {
                        frame.dispose();
                        this.document.removeWindow(this);
			System.gc();
			closed = true;
		}
	}

	public final boolean isClosed() {
		return closed;
	}

	public final UndoSupport getEditActions() {
		return document.getModel().getUndoSystem();
	}

	public final Window getWindow() {
		return frame;
	}

	public final RootPaneContainer getContainer() {
		return frame;
	}

	public static void reset() {
	}

	public final boolean isActive() {
		return active;
	}

	public final void bringToFront() {
		frame.toFront();
	}

	public JMenu[] getMenus() {
		return menus;
	}

	public final void markDirty() {
		document.getModel().requestData();
	}

        public final JRootPane getRootPane2() {
		return frame.getRootPane();
	}

	public final JFrame getFrame() {
		return frame;
	}

	public void onOpen() {
	}

	public FormatMenu getFormatMenu() {
		return null;
	}

	// Subclasses should add the document-related data... at present nothing is
	// being done
	// with this info.
	public void loadState(HashMap map) {
	}

	// Subclasses should call super() + add the document-related data... at
	// present nothing is
	// being done with this info.
	public void saveState(HashMap map) {
	}
}
