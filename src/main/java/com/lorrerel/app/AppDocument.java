/*
 * Ties one document model to its open windows and its backing file. A subclass supplies the model
 * and each window through createModel and createWindow; init builds the model first and then opens
 * the first window. openWindow wires each new window with listeners and a menu bar, and records it
 * in windows and windowsByFrame. The first entry in windows acts as the main window, and
 * activeWindow, kept current by ActiveWindowTracker, picks the window that saves use. Once close()
 * runs, the destroyed flag makes most queries return empty results or trip assertions.
 */
package com.lorrerel.app;

import com.lorrerel.IteratorAdapter;
import com.lorrerel.graph.DuplicateElementException;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.MissingElementException;
import com.lorrerel.ui.DataFile;
import com.lorrerel.ui.DocumentInfo;
import com.lorrerel.ui.StreamPersistable;
import com.lorrerel.ui.UIRes;

import java.awt.ComponentOrientation;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.UndoSupport;

public abstract class AppDocument {
	private AbstractApplication application = AbstractApplication.getInstance();
	private BaseDocument model;
	private DataFile dataFile;
	/**
	 * Open windows in opening order; index 0 is what getMainWindow returns.
	 */
	private List windows;
	/**
	 * Maps each AWT frame to its DocumentWindow so frame events can be resolved; weak keys let a
	 * frame that is no longer referenced drop out of the map.
	 */
	Map windowsByFrame;
	/**
	 * Null until a window is activated; getActiveWindow then falls back to the main window.
	 */
	DocumentWindow activeWindow;
	/**
	 * Cleared by markDiscarded; loadFile uses it to choose between lock2 and switchFile(null).
	 */
	private boolean untitled = true;
	private boolean discarded = false;
	private boolean locked = false;
	private boolean readOnly = false;
	/**
	 * Set only by close(); after that getWindowCount returns 0, getMainWindow returns null and the
	 * asserting methods fail.
	 */
	boolean destroyed = false;
	
	protected AppDocument() {
		// The document starts with no file, typed by the first file type the application reports.
		dataFile = new DataFile(null, (DocumentInfo)application.getFileTypes().get(0));
		windows = new ArrayList();
		windowsByFrame = new WeakHashMap();
	}
	
	protected abstract BaseDocument createModel(AppDocument document);
	
	/**
	 * readDocument also calls this, so each load starts from a freshly created model.
	 */
	protected final void initModel(AppDocument document) {
		model = createModel(document);
	}
	
	public abstract DocumentWindow createWindow(AppDocument document);
	
	final void init() {
		// The model must exist before openWindow, which reads its undo support to build the menus.
		initModel(this);
		openWindow();
	}
	
	public DocumentWindow openWindow() {
		DocumentWindow window = createWindow(this);
		application.registerController(window);
		window.getFrame().addWindowListener(application.getWindowListener());
		window.getWindow().applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
		// Each window gets its own tracker, which removes itself when that window closes.
		ActiveWindowTracker activeTracker = new ActiveWindowTracker(this);
		window.getWindow().addWindowListener(activeTracker);
		JMenuBar menuBar = new JMenuBar();
		UndoSupport undoSystem = model.getUndoSystem();
		// The empty body is intended: each menu is added in the update clause, so every menu the
		// application creates for this window lands in the bar.
		for (Iterator iter = application.createMenus(window, undoSystem).iterator(); iter.hasNext(); menuBar.add((JMenu)iter.next())) {
		}
		window.getRootPane2().setJMenuBar(menuBar);
		WindowMenuManager.getInstance().addWindow(window);
		windows.add(window);
		// Without this entry ActiveWindowTracker could not resolve activation events from this
		// frame.
		windowsByFrame.put(window.getWindow(), window);
		
		DocumentWindow main;
		// When findOtherController returns a window, this document is not pristine and the new
		// window is not active, the new frame copies that window's bounds.
		if ((main = application.findOtherController(getMainWindow())) != null && !isPristine() && !window.isActive()) {
			window.getFrame().setBounds(main.getWindow().getBounds());
		}
		
		window.getWindow().setVisible(true);
		
		// The other window is closed only after the new one is visible, and only when this
		// document is not pristine.
		if (main != null && !isPristine()) {
			main.close();
		}
		
		// onOpen runs last, once the window is visible and registered.
		window.onOpen();
		
		return window;
	}
	
	public final BaseDocument getModel() {
		return model;
	}
	
	@Nullable
	public final DocumentWindow getMainWindow() {
		// After destruction, or before any window opens, this is null; otherwise it is the
		// earliest window still open.
		return (destroyed || windows.isEmpty()) ? null : (DocumentWindow)windows.get(0);
	}
	
	@NotNull
	public final DocumentWindow getActiveWindow() {
		if (activeWindow != null) {
			return activeWindow;
		}
		DocumentWindow main = getMainWindow();
		assert main != null : "No document window";
		return main;
	}
	
	public final Iterator windowIterator() {
		assert !destroyed : "Can't iterator destroyed documents";
		return new IteratorAdapter(windows.iterator());
	}
	
	public final Iterable getWindows() {
		return new DocumentIterable(this);
	}
	
	/**
	 * Only the last remaining window prompts, and only when model.canUndo() is true; otherwise it
	 * returns true at once. The frame is restored and shown first, so the dialog has a visible
	 * parent.
	 */
	public final boolean closeWindow(DocumentWindow window) {
		assert window != null : "Can't close null window";
		boolean result = true;
		if (getWindowCount() == 1) {
			assert model != null : "No document";
			if (model.canUndo()) {
				assert window.getFrame() != null : "No window frame";
				window.getFrame().setState(JFrame.NORMAL);
				window.getFrame().setVisible(true);
				int choice = JOptionPane.showConfirmDialog(window.getWindow(), AppRes.instance.resources.getString("app.save.document.before.closing"));
				switch (choice) {
					// A dismissed dialog and Cancel both keep the window open. Yes saves, No closes
					// without saving.
					case JOptionPane.CLOSED_OPTION:
					case JOptionPane.CANCEL_OPTION:
					result = false;
					break;
					case JOptionPane.YES_OPTION:
					result = saveModel(model, window, false);
					break;
					case JOptionPane.NO_OPTION:
					break;
					default:
					// Any other dialog result is logged and treated like Cancel.
					System.err.println("Unknown JOptionPane result: " + choice);
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	public final int getWindowCount() {
		return destroyed ? 0 : windows.size();
	}
	
	final void destroy() {
		if (!destroyed) {
			// Each window leaves the list through the iterator before dispose, so removeWindow's
			// windows.remove finds it already gone instead of changing the list under the live
			// iterator.
			Iterator iter = windows.iterator();
			while (iter.hasNext()) {
				DocumentWindow window = (DocumentWindow)iter.next();
				iter.remove();
				window.dispose();
			}
			application.unregisterDocument(model);
			model.destroy();
		}
	}
	
	public final boolean openFile(DocumentInfo docInfo, File file) {
		Window window = AbstractApplication.getActiveWindow();
		// The active window's root pane, if it has one, is the parent for the file chooser; a null
		// resolved file makes loadFile return false.
		JRootPane rootPane = window instanceof RootPaneContainer ? ((RootPaneContainer)window).getRootPane() : null;
		File resolved = dataFile.resolveFile(rootPane, file);
		return loadFile(docInfo, resolved);
	}
	
	public final boolean loadFile(DocumentInfo docInfo, File file) {
		boolean result = false;
		if (file != null) {
			BaseDocument anotherDoc;
			// A file already open in another document is not loaded again; the result stays false.
			if ((anotherDoc = application.findOpenDocument(file)) != null) {
				dataFile.switchFile(null);
				result = false;
			} else {
				// This can clear untitled: for a new document whose dataFile accepts the file,
				// markDiscarded runs, so after a successful read the switchFile(null) branches run
				// and the file is not added to recent files.
				resetFile(file);
				try {
					if (readDocument(file)) {
						// If docInfo.isModified() is true, the document becomes read-only; an
						// untitled document then calls lock2, and only the unmodified untitled
						// case is added to recent files.
						if (docInfo.isModified()) {
							readOnly = true;
							if (untitled) {
								dataFile.lock2();
							} else {
								dataFile.switchFile(null);
							}
						} else {
							if (untitled) {
								dataFile.lock2();
								RecentFilesMenu.addRecentFile(this);
							} else {
								dataFile.switchFile(null);
							}
						}
						result = true;
					} else {
						dataFile.switchFile(null);
					}
				} catch (IOException ioException) {
					DataFile.showIoError(ioException);
					dataFile.switchFile(null);
				} catch (Exception exception) {
					JOptionPane.showMessageDialog(null, exception.getMessage(), UIRes.instance.resources.getString("ioLoadError"), JOptionPane.ERROR_MESSAGE);
					exception.printStackTrace();
					dataFile.switchFile(null);
				}
			}
		}
		return result;
	}
	
	final void resetFile(File file) {
		boolean accepts = dataFile.acceptsFile(file);
		// Only when dataFile accepts the file; markDiscarded then clears untitled and sets
		// discarded, so isPristine turns false.
		if (accepts) {
			dataFile.switchFile(null);
			markDiscarded(false);
		}
	}
	
	protected boolean readDocument(File file) throws MissingElementException, DuplicateElementException, InvalidGraphException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		// The fresh model is read into, and the finally closes the stream even when readFrom
		// throws; that exception reaches loadFile. Returns true whenever nothing is thrown.
		initModel(this);
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			model.getUiElement().readFrom(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return true;
	}
	
	public final boolean save() {
		return saveOrPrompt(false);
	}
	
	public final boolean saveOrPrompt(boolean prompt) {
		// Uses the active window as parent; prompt is passed on as saveAs.
		return saveModel(model, getActiveWindow(), prompt);
	}
	
	final boolean isPristine() {
		// True only for a live document with no file, never discarded and with nothing to undo;
		// openWindow uses it to decide whether to close another window.
		return !destroyed && !discarded && dataFile.getFile() == null && !model.canUndo();
	}
	
	public boolean saveModel(BaseDocument model2, DocumentWindow window, boolean saveAs) {
		assert !destroyed : "Can't save destroyed document";
		model2.requestData();
		StreamPersistable element = model.getUiElement();
		boolean result = false;
		// With no window nothing is written and false is returned.
		if (window != null) {
			RootPaneContainer parent = window.getContainer();
			result = dataFile.save(parent, saveAs, element);
		}
		// After a successful save the undo edit count is reset, every title is refreshed from the
		// file name and the file is added to recent files.
		if (result) {
			model.getUndoSystem().resetEditCount();
			updateTitles();
			RecentFilesMenu.addRecentFile(this);
		}
		return result;
	}
	
	public boolean saveAsTemplate() {
		assert !destroyed : "Can't save destroyed document as template";
		model.requestData();
		DocumentWindow window = getActiveWindow();
		RootPaneContainer parent = window.getContainer();
		StreamPersistable element = model.getUiElement();
		String templateName = MessageFormat.format(AppRes.instance.getString("app.0.template"), DataFile.untitledName);
		// The copy is named from the template pattern and the untitled name, has locking disabled
		// and is always saved through the save-as path; the dataFile field is not replaced.
		DataFile newDataFile = dataFile.copyWithName(templateName);
		newDataFile.disableLocking(false);
		return newDataFile.save(parent, true, element);
	}
	
	final boolean isSameFile(File file) {
		assert !destroyed : "Destroyed document don't have input file ref";
		// Expects a non-null file; when no file is set, equals(null) returns false.
		return file.equals(dataFile.getFile());
	}
	
	public final void setInputFile(File file) {
		assert !destroyed : "Can't set input file of destroyed document";
		dataFile.switchFile(file);
	}
	
	public final DataFile getDataFile() {
		return dataFile;
	}
	
	protected final void updateTitles() {
		if (destroyed) {
			return;
		}
		String name = getFileName();
		Iterator iter = windowIterator();
		while (iter.hasNext()) {
			((DocumentWindow)iter.next()).setTitle(name);
		}
	}
	
	/**
	 * If the removed window was index 0, the next one becomes the main window.
	 */
	public final void removeWindow(DocumentWindow window) {
		assert !destroyed : "Can't remove destroyed document";
		windows.remove(window);
		windowsByFrame.remove(window.getWindow());
	}
	
	final void replaceFrame(DocumentWindow window, JFrame oldFrame, JFrame newFrame) {
		// Called when DocumentWindow.recreateFrame swaps frames, so activation events from the new
		// frame still resolve.
		windowsByFrame.remove(oldFrame);
		windowsByFrame.put(newFrame, window);
	}
	
	public final String getFileName() {
		assert !destroyed : "Can't get file name of destroyed document";
		return dataFile.getDisplayName();
	}
	
	public final String getFilePath() {
		assert !destroyed : "Can't get file path of destroyed document";
		return dataFile.getCanonicalFilePath();
	}
	
	@Nullable
	public final DocumentWindow findWindow(Window window) {
		if (!destroyed) {
			Iterator iter = windows.iterator();
			while (iter.hasNext()) {
				DocumentWindow candidate = (DocumentWindow)iter.next();
				if (candidate.getWindow() == window) {
					return candidate;
				}
			}
		}
		return null;
	}
	
	public boolean loadUrl(URL url) {
		// URL loading is refused by default and returns false.
		return false;
	}
	
	final void close() {
		if (destroyed) {
			return;
		}
		// onDestroy runs after the window lists and dataFile are dropped but before destroyed is
		// set, so the hook still sees the flag as false.
		windows.clear();
		windowsByFrame.clear();
		windows = null;
		activeWindow = null;
		application = null;
		if (dataFile != null) {
			dataFile.unlock();
		}
		dataFile = null;
		onDestroy();
		destroyed = true;
	}
	
	protected void onDestroy() {
	}
	
	public final boolean isUntitled() {
		return untitled;
	}
	
	/**
	 * From here on isPristine returns false.
	 */
	protected final void markDiscarded(boolean yes) {
		untitled = false;
		discarded = true;
	}
	
	public final boolean isLocked() {
		return locked;
	}
	
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public final boolean isReadOnly() {
		return readOnly;
	}
	
	public final void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
}
