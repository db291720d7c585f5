/*
 * Holds the single running application. The constructor registers the instance, optionally opens a
 * log file and reads the build number. After that, documents are created, opened or loaded through
 * the AppDocument returned by createFactory and kept in the documents list. Windows register into
 * windowsByController, an insertion-ordered map from controller to frame, which
 * findCurrentDocument, findController and the window counts read. Menus are built per window by
 * createMenus from overridable factory methods, and paths from the command line or the pending
 * queue are opened through openPath.
 */
package com.lorrerel.app;

import com.lorrerel.FLResources;
import com.lorrerel.ui.DocumentInfo;
import com.lorrerel.ui.UIRes;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ApplicationName;
import unnamed.Platform;
import unnamed.PreferenceStore;
import unnamed.UndoSupport;

public abstract class AbstractApplication implements Runnable // {{{
{
	/**
	 * Shared "app" resource bundle, set in the static initializer at the end of the class and
	 * returned by getAppResources.
	 */
	public static final FLResources resources;

	/**
	 * Holds the most recently constructed application, because each constructor overwrites it; it
	 * is null before any is built.
	 */
	private static AbstractApplication instance = null;

	/**
	 * Stays null unless logging is turned on in the constructor, and log checks for null before
	 * each write.
	 */
	private BufferedWriter logWriter;

	protected AbstractApplication(final String appName) // {{{
	{
		// Logging is on only when the "lorrerel.log" system property is set; the file goes to the
		// user's home directory.
		if (System.getProperty("lorrerel.log") != null) {
			final String userHome = System.getProperty("user.home");
			final File logFile = new File(userHome, "DB.log");
			System.err.println("Log to " +logFile);
			
			try {
				// If the log file cannot be created, the process ends with status 1 instead of
				// running without a log.
				logWriter = new PrefixedWriter(this, new FileWriter(logFile));
    		}
			catch (final IOException x) {
    			x.printStackTrace();
    			System.exit(1);
    		}
		}

		// Publishing the instance here means getInstance already returns it during the remaining
		// constructor steps.
		instance = this;
		Platform.detectPlatform();

		this.appName = appName;
		JFrame.setDefaultLookAndFeelDecorated(true);
		ApplicationName.set(this.appName);

		documents = new ArrayList();
		// openDocuments is a read-only view over documents, so callers of getDocuments see later
		// additions and removals but cannot change the list.
		openDocuments = Collections.unmodifiableList(documents);
		final FLResources buildResources;

		// A subclass without build resources gets an empty build number rather than null.
		if ((buildResources = getBuildResources()) != null) {
			buildNumber = buildResources.getValue("project.build.number");
		}
		else {
			buildNumber = "";
		}
		com.lorrerel.ui.ApplicationPlatform.getInstance().activate();
	} /* }}} */

	public @Nullable ImageIcon getIcon() {
		return null;
	}

	/**
	 * Each message is written to the log file and also echoed to standard error with a "#log: "
	 * prefix; a write failure is printed, not rethrown.
	 */
	public final void log(final String s) {
		if (logWriter != null) {
			try {
				logWriter.write(s);
    		}
			catch (final IOException x) {
    			x.printStackTrace();
    		}
			System.err.println("#log: " +s);
		}
	}

	public static AbstractApplication getInstance() // {{{
	{
		return instance;
	} // }}}

	public abstract String getName();

	public abstract AppDocument createFactory();

	public abstract FLResources getBuildResources();

	public abstract boolean isDocumentBased();

	public abstract int getWindowLimit();

	/**
	 * init must run before getModel. Unlike addDocument, this method adds the model to the list
	 * without calling openWindow itself.
	 */
	public final BaseDocument newDocument() {
		final AppDocument factory = createFactory();
		factory.init();

		final BaseDocument doc = factory.getModel();
		documents.add(doc);

		return doc;
	}

	/**
	 * The map keeps insertion order, which decides which window findCurrentDocument and
	 * findOtherController examine first.
	 */
	final void registerController(final DocumentWindow dc) {
		windowsByController.put(dc, dc.getFrame());
	}

	public final BaseDocument newDocumentOfType(final DocumentInfo fileType) {
		return openDocumentOfType(fileType, null);
	}

	/**
	 * Returns the model and opens its window only when openFile reports success; on failure it
	 * returns null and nothing is added. newDocumentOfType passes a null file.
	 */
	public final BaseDocument openDocumentOfType(final DocumentInfo fileType, final File file) {
		final AppDocument document;
		boolean open;
		// The file argument is passed on to openFile.
		open = (document = createFactory()).openFile(fileType, file);
		if (open) {
			addDocument(document);
			return document.getModel();
		}
		return null;
	}

	/**
	 * Same flow as openDocumentOfType, but through loadFile with a required input file.
	 */
	public final BaseDocument loadDocumentOfType(final DocumentInfo fileType, final File inputFile) {
		final AppDocument document;
		boolean load;
		load = (document = createFactory()).loadFile(fileType, inputFile);
		if (load) {
			addDocument(document);
			return document.getModel();
		}
		return null;
	}

	public final BaseDocument openPath(final String path) {
		return openFile(new File(path));
	}

	/**
	 * @return Document
	 */
	public final BaseDocument openFile(final File file) // {{{
	{
		BaseDocument openDoc;

		// Must run on the Swing event thread; this is checked only when assertions are enabled.
		assert SwingUtilities.isEventDispatchThread();

		// An already open file is not read again: its window is brought to the front and the
		// existing document is returned.
		if ((openDoc = findOpenDocument(file)) != null) {
			return openDoc;
		}

		AppDocument document;
		(document = createFactory()).resetFile(file);

		// Any exception while reading ends with a printed stack trace and a null result, and the
		// document is never added.
		try {
			document.readDocument(file);

			// When the controller reports untitled after reading, the file becomes its input file,
			// its data file is locked and it enters the recent-files menu; otherwise the input
			// file is cleared.
			if (document.isUntitled()) {
				document.setInputFile(file);
				document.getDataFile().lock2();
				RecentFilesMenu.addRecentFile(document);
			}
			else {
				document.setInputFile(null);
			}
			addDocument(document);
			return document.getModel();
		}
		catch (final Exception x) {
			x.printStackTrace();
			return null;
		}
	} // }}}

	/**
	 * Documents are checked in the order they were added and the first match wins; unlike
	 * findDocument, a match also brings its active window to the front.
	 */
	final BaseDocument findOpenDocument(final File file) {
		for (final Object element : documents) {
			final BaseDocument doc;
			final AppDocument controller = (doc = (BaseDocument)element).getDocumentController();
			if (controller.isSameFile(file)) {
				final DocumentWindow window = controller.getActiveWindow();
				window.bringToFront();
				return doc;
			}
		}
		return null;
	}

	public final BaseDocument findDocument(final File file) {
		for (final Object element : documents) {
			final BaseDocument doc;
			final AppDocument controller = (doc = (BaseDocument)element).getDocumentController();
			if (controller.isSameFile(file)) {
				return doc;
			}
		}
		return null;
	}

	/**
	 * Returns the first other registered window whose document is pristine, in registration order,
	 * or null.
	 */
	final @Nullable DocumentWindow findOtherController(final DocumentWindow c) {
		for (final Iterator it = windowsByController.keySet().iterator(); it.hasNext();) {
			final DocumentWindow candidate;
			if ((candidate = (DocumentWindow)it.next()).getDocument() == null) {
				assert(false) : "No Controller";
			}
			// The caller's own window is skipped, so passing in the only pristine window returns
			// null.
			if ((candidate != c) && (candidate.getDocument().isPristine())) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Order is: add the model, open its window, refresh titles if untitled, then fire a property
	 * change named "all" on the model.
	 */
	protected void addDocument(final AppDocument document) {
		documents.add(document.getModel());
		document.openWindow();
		if (document.isUntitled()) {
			document.updateTitles();
		}
		document.getModel().firePropertyChange("all");
	}

	public final List getDocuments() {
		return openDocuments;
	}

	private EditMenu editMenu;
	private List fileTypes;
	/**
	 * Maps each controller to its frame in registration order; findCurrentDocument removes closed
	 * ones lazily from the front.
	 */
	Map windowsByController = new LinkedHashMap();
	private WindowListener windowListener = new WindowTracker(this);

	private final String appName;
	private final List documents;
	final List openDocuments;
	String lineSeparator = System.getProperty("line.separator");
	/**
	 * Build number read from the build resources.
	 */
	public final String buildNumber;

	@Override
	public void run()
	{
		// Starting the application creates one new document.
		newDocument();
	}

	public void showAboutDialog()
	{
		Frame f;
		Window w;
		// With no open documents the About dialog has no owner; otherwise it is owned by the
		// active window only when that window is a Frame.
		w = ((openDocuments.size() > 0) ? getActiveWindow() : null);
		f = ((w instanceof Frame) ? (Frame) w : null);
		new AboutDialog(f);
	}

	/**
	 * Menu order is file, edit, any controller menus, then help; the edit menu is also kept for
	 * getEditMenu.
	 */
	public List createMenus(final DocumentWindow controller, final UndoSupport undoSupport) // {{{
	{
		final List v = new ArrayList();

		JMenu[] menus;

		v.add(createFileMenu(controller));
		// Each call replaces the stored edit menu, so getEditMenu returns the one built for the
		// latest window.
		v.add(editMenu = createEditMenu(undoSupport, controller));

		menus = controller.getMenus();

		for (int i = 0, imax = menus.length; i < imax; ++i) {
			v.add(menus[i]);
		}

		HelpMenu menu = createHelpMenu();
		v.add(menu);
		// Help items are added only after the menu is already in the list.
		menu.addMenuItems();

		return v;
	} // }}}

	public FileMenu createFileMenu(final DocumentWindow document) {
		return new FileMenu(document);
	}

	public EditMenu createEditMenu(final UndoSupport undoSupport, final DocumentWindow controller) {
		return new EditMenu(undoSupport);
	}

	public final EditMenu getEditMenu() {
		return editMenu;
	}

	public HelpMenu createHelpMenu() {
		return new HelpMenu(AppRes.instance.bundle.getString("app.generic.application"));
	}

	public static FLResources getAppResources() // {{{
	{
		return AbstractApplication.resources;
	} // }}}

	public static boolean isWebStart()
	{
		// Java Web Start sets this system property when it launches the application.
		return System.getProperty("deployment.javaws.installURL") != null;
	}

	final void unregisterDocument(final BaseDocument document) // {{{
	{
		documents.remove(document);
	} // }}}

	/**
	 * Repeatedly closes the active window of the oldest registered document window and stops only
	 * when the documents list is empty. The first window that refuses to close ends the call with
	 * false and leaves the rest open. Preferences are synced only after everything has closed, and
	 * a sync failure is ignored.
	 */
	public final boolean closeAll(final boolean doExit) // {{{
	{
		for (;;) {
			if (documents.isEmpty()) {
				break;
			}

			BaseDocument document;
			if ((document = findCurrentDocument(false)) != null) {
				if (!document.getDocumentController().getActiveWindow().close()) {
					return false;
				}
			}
		}

		try {
			getPreferences().sync();
		}
		catch (final BackingStoreException e) {
		}

		return true;
	} // }}}

	/**
	 * The focus manager may return any focused window of the process, including a dialog, or null
	 * when no window of the application is active.
	 */
	public static Window getActiveWindow() // {{{
	{
		return FocusManager.getCurrentManager().getActiveWindow();
	} // }}}

	public final @NotNull JFrame getMainFrame() // {{{
	{
		Frame frame;
		BaseDocument document;
		AppDocument documentController;
		DocumentWindow c;

		Window w;
		// Walks up the owner chain, so a focused dialog yields the JFrame that owns it.
		for (w = getActiveWindow(); w != null; w = w.getOwner()) {
			if (w instanceof JFrame) {
				break;
			}
		}

		if ((w != null) && (w instanceof JFrame)) {
			frame = (JFrame)w;
		}
		else {
			// Without a focused frame it falls back to the current document's main window, and it
			// throws AssertionError if that gives no JFrame either.
			if ((document = findCurrentDocument(false)) != null) {
				if ((documentController = document.getDocumentController()) != null) {
					if ((c = documentController.getMainWindow()) != null) {
						if ((frame = c.getFrame()) != null) {
							if (frame instanceof JFrame) {
								return (JFrame)frame;
							}
						}
					}
				}
			}
			throw new AssertionError("No JFrame");
		}

		return (JFrame) frame;
	} // }}}

	/**
	 * Never returns null, because findCurrentDocument(false) throws when no window remains.
	 */
	public final @NotNull BaseDocument getCurrentDocument() // {{{
	{
		return findCurrentDocument(false);
	} // }}}

	/**
	 * Inspects the first window in registration order and removes it while it is closed. Example:
	 * with A closed and B open, A is removed and B's document is returned. With no windows left,
	 * it returns null when noError is set and otherwise throws AssertionError.
	 */
	public final BaseDocument findCurrentDocument(final boolean noError) // {{{
	{
		DocumentWindow window = null;

		while ((window == null) && !windowsByController.isEmpty()) {
			if ((windowsByController.keySet().iterator().hasNext()) && ((window = (DocumentWindow)windowsByController.keySet().iterator().next()) != null) && (window.isClosed())) {
				windowsByController.remove(window);
				window = null;
			}
		}
		if (window != null) {
			return window.getDocument().getModel();
		}

		if (noError) {
			return null;
		}
		throw new AssertionError("No window");
	} // }}}

	/**
	 * Built once on the first call and cached for later calls.
	 */
	public final List getFileTypes() {
		if (fileTypes == null) {
			fileTypes = createFileTypes();
		}
		return fileTypes;
	}

	/**
	 * By default offers a single file type keyed "xmlFiles"; subclasses can override this method.
	 */
	protected List createFileTypes() {
		final DocumentInfo fileType = new DocumentInfo("xmlFiles", UIRes.instance);
		final LinkedList fileTypes = new LinkedList();
		fileTypes.add(fileType);
		return fileTypes;
	}

	public abstract void setUp();

	public abstract java.util.prefs.Preferences getPreferences();

	/**
	 * Returns only the windows this call minimized, not those that were already minimized; windows
	 * whose controller is in c are left alone.
	 */
	public final Set iconifyWindowsExcept(final Collection c) // {{{
	{
		final HashSet windowsHid = new HashSet();

		for (final Iterator<BaseDocument> documents = openDocuments.iterator(); documents.hasNext();)
		{
			final BaseDocument document;
			for (final Iterator<DocumentWindow> windows = (document = documents.next()).getDocumentController().getWindows().iterator(); windows.hasNext();) {
				DocumentWindow window;
				final JFrame frame;

				if (!c.contains(window = windows.next())) {
					if ((frame = window.getFrame()).getExtendedState() != Frame.ICONIFIED) {
						frame.setExtendedState(Frame.ICONIFIED);
						windowsHid.add(window);
					}
				}
			}
		}
		return windowsHid;
	} // }}}

	public final int getWindowCount() {
		return windowsByController.size();
	}

	public final int getVisibleWindowCount()
	{
		// Registered windows minus hiddenCount, which this class reads but never changes.
		return getWindowCount() - hiddenCount;
	}

	int hiddenCount = 0;

	final WindowListener getWindowListener() {
		return windowListener;
	}

	/**
	 * Scans every window of the process, not only this application's, for a visible modal dialog.
	 */
	public static boolean isModalDialogShowing() // {{{
	{
		Window windowList[];
		Window w;

		for (int i = 0, imax = (windowList = Window.getWindows()).length; i < imax; ++i) {
			if (!((w = windowList[i]) instanceof Dialog)) {
				continue;
			}
			if (((Dialog)w).isModal() && (w.isVisible())) {
				return true;
			}
		}
		return false;
	} // }}}

	/**
	 * "-open" and "-print" set a mode that applies to the next argument only. Any other argument
	 * is a path that is opened unless it follows "-print", and then the mode resets. Example:
	 * "-print a.txt b.txt" skips a.txt and opens b.txt if it exists. Returns true if any existing
	 * path was passed to openPath.
	 */
	public final boolean processArguments(final String args[]) {
		boolean opened = false;
		int state = 0;
		for (final String element : args) {
			if ("-open".equals(element)) {
				state = 1;
			}
			else if ("-print".equals(element)) {
				state = 2;
			}
			else {
				if ((state == 0) || (state == 1)) {
					File file;
					// A relative path that does not exist as given is tried under the working
					// directory, then under the home directory.
					if (!(file = new File(element)).exists() && !file.isAbsolute() && !(file = new File(System.getProperty("user.dir"), element)).exists()) {
						file = new File(System.getProperty("user.home"), element);
					}
					if (file.exists()) {
						String canonicalPath;
						try {
							// Falls back to the absolute path when the canonical path cannot be
							// resolved.
							canonicalPath = file.getCanonicalPath();
						}
						catch (final IOException x) {
							canonicalPath = file.getAbsolutePath();
						}
						openPath(canonicalPath);
						opened = true;
					}
				}
				state = 0;
			}
		}
		return opened;
	}

	/**
	 * Paths passed to queueOpen wait here until flushPendingFiles runs. After a flush the list
	 * becomes null and queueOpen opens paths at once, until initPendingFiles starts queuing again.
	 */
	private List pendingFiles = new LinkedList();

	public final void initPendingFiles()
	{
		if (pendingFiles == null) {
			pendingFiles = new LinkedList();
		}
	}

	public final void queueOpen(final String path)
	{
		final List pendingFiles;
		if ((pendingFiles = this.pendingFiles) != null) {
			pendingFiles.add(path);
			return;
		}
		openPath(path);
	}

	/**
	 * While a flush is running, a nested call returns at once.
	 */
	private boolean flushing = false;
	public final void flushPendingFiles() {
		if (!flushing) {
			try {
				flushing = true;
				if (pendingFiles != null) {
					// Paths queued during the loop are also opened, since the list is checked
					// until empty; only then is queuing switched off.
					while (!pendingFiles.isEmpty()) {
						openPath((String) pendingFiles.remove(0));
					}
					synchronized (pendingFiles) {
						if (pendingFiles.isEmpty()) {
							pendingFiles = null;
						}
					}
				}
			}
			finally {
				flushing = false;
			}
		}
	}

	/**
	 * Tries folder/<language>.<extension> on the class path, then under src/ in the working
	 * directory, then the same two places for "en". Example: folder "help", extension "html" and a
	 * German locale try /help/de.html first. The last fallback returns a file URL even if that
	 * file does not exist.
	 */
	public static URL findResource(final String folder, final String extension) {
		final String language = Locale.getDefault().getLanguage().toLowerCase();
		final Class clazz = AbstractApplication.class;
		java.net.URL url;
	 	
		if ((url = clazz.getResource("/" + folder + "/" + language + "." + extension)) != null) return url;
	 	
		try {
			final File file;
			if ((file = new File("src/" + folder + "/" + language + "." + extension)).exists()) {
				return file.toURI().toURL();
			}
		}
		catch (final java.net.MalformedURLException x) {
		}

		if ((url = clazz.getResource("/" + folder + "/en." + extension)) != null) return url;

		try {
			return new File("src/" + folder + "/en." + extension).toURI().toURL();
		}
		catch (final java.net.MalformedURLException x) {
			return null;
		}
	}

	public abstract String getDisplayName();

	public String getDescription() {
		return "";
	}

	/**
	 * Null until initDocument runs, which hasDocumentData reports.
	 */
	private UpdateChecker documentData = null;

	/**
	 * Parses the version, builds the checker, registers its enabled listener on prefsStore, and
	 * forwards its change events to an UpdateCheckListener holding prefsListener.
	 */
	public final void initDocument(final URL urlToAppCast, final URL releasePage, final String versionString, final boolean automaticCheckEnabled, final Calendar automatickCheckLastRun, final PreferenceStore prefsStore, final PreferenceStore prefsListener) {
		final Version version = Version.parse(versionString);
		documentData = new UpdateChecker(urlToAppCast, releasePage, version, automaticCheckEnabled, automatickCheckLastRun);
		prefsStore.addListener(documentData.getEnabledListener());
		documentData.addChangeListener(new UpdateCheckListener(this, prefsListener));
	}

	public final UpdateChecker getDocumentData() {
		return documentData;
	}

	public final boolean hasDocumentData() {
		return (documentData != null);
	}

	/**
	 * Finds the window controller that owns the given frame.
	 */
	DocumentWindow findController(final Window window) {
		assert window instanceof JFrame;

		// First matches the frame registered for each controller by identity, then asks each open
		// document's controller to find the window.
		for (final Iterator it = windowsByController.keySet().iterator(); it.hasNext();) {
			final DocumentWindow controller = (DocumentWindow)it.next();
			if (windowsByController.get(controller) == window) {
				return controller;
			}
		}
		for (final Object element : openDocuments) {
			final DocumentWindow controller;
			if ((controller = ((BaseDocument)element).getDocumentController().findWindow(window)) != null) {
				return controller;
			}
		}
		return null;
	}

	/**
	 * Bundle named "app", the same name AppRes loads.
	 */
	static class Resources extends FLResources
	{
		public Resources()
		{
			super("app");
		}
	}

	static {  // {{{
		resources = new Resources();
	}  // }}}
}
// }}}
