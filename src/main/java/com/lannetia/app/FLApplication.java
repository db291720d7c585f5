/*
 * Runs the desktop application's single instance. The constructor fixes the display scale, shows a
 * timed splash, checks the license agreement and license, sets up update checks with an optional
 * proxy, extends the native library path and adds an examples item to the file menu. The menu
 * factories then build file, edit, help and debug menus for each window, and the edit menu's
 * actions are held in fields that each later build overwrites. Changing the spinner mode or
 * palette refreshes every open document. A separate current-document slot, with its own copy of
 * the selection and a primary flag, is filled by setDocument, which first empties it through
 * closeDocument.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.OverlayChange;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppDocument;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.app.Describable;
import com.lorrerel.app.DocumentWindow;
import com.lorrerel.app.EditMenu;
import com.lorrerel.app.FileMenu;
import com.lorrerel.app.HelpMenu;
import com.lorrerel.app.RecentFilesMenu;
import com.lorrerel.app.license.License;
import com.lorrerel.app.license.LicenseAgreementDialog;
import com.lorrerel.app.license.LicenseType;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.DocumentInfo;
import com.lorrerel.ui.MenuAction;
import com.lannetia.app.scripting.RunScriptMenu;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;
import javax.swing.Timer;

import unnamed.DateItem;
import unnamed.PaletteModel;
import unnamed.SearchOptions;
import unnamed.SpinnerMode;
import unnamed.TransformResult;
import unnamed.UndoSupport;

public class FLApplication extends AbstractApplication {
	/**
	 * Set in the constructor. Until then isDocumentBased returns true and getWindowLimit returns
	 * 0.
	 */
	License license;
	/**
	 * Fixed at construction: 1.8 on platforms with a native menu bar, otherwise 2.5.
	 */
	public final double scale;

	@Override
	public final String getName() {
		return FLRes.INSTANCE.getString("fl.flying.logic");
	}

	@Override
	public final boolean isDocumentBased() {
		// False only when a license exists and is not licensed. With no license yet (null) the
		// answer is true.
		return license != null && !license.isLicensed() ? false : true;
	}

	private SpinnerMode spinnerMode = SpinnerMode.SYMBOL;
	private PaletteModel paletteModel = PaletteModel.RED_GRAY_BLACK;
	public boolean autoEditNewEntityTitles;
	private PreferencesHelper helper;
	private Set selection;
	private String currentKey;

	public final PreferencesHelper getHelper() {
		return helper;
	}

	@Override
	public final int getWindowLimit() {
		// Takes the limit from the license's days left, and falls back to 0 before the license is
		// created.
		return license != null ? license.getDaysLeft() : 0;
	}

	/**
	 * The current-document slot that setDocument fills and closeDocument empties; selection and
	 * primary below belong to it.
	 */
	private FLDocument document;
	private boolean primary;

	public final String getCurrentKey() {
		return currentKey;
	}

	private Action headAction;
	private Action tailAction;
	private Action reverseEdgesAction;
	private Action swapEdgesAction;
	private Action swapElementsAction;
	private Action findAction;

	/**
	 * Reloaded from preferences each time createEditMenu runs, and passed to the search dialog by
	 * showSearch.
	 */
	SearchOptions searchOptions = new SearchOptions();
	private MenuAction monkeyAction;

	public final void setCurrentKey(String theKey) {
		currentKey = theKey;
	}

	static Edition edition = Edition.getInstance();

	/**
	 * Relative folders tried in this order: under the working directory first, then under the
	 * folder of each jar on the class path.
	 */
	private String[] searchPaths = new String[] {
			"Documentation",
			"src",
			"src" + File.separator + "documentation"
		};

	
	/**
	 * Same lookup as resolveFile, without the temp-folder copy step.
	 */
	public final File findFile(String filename) {
		return resolveFile(filename, false);
	}


	/**
	 * Lookup order: the name as given (absolute or relative to the working directory), then each
	 * search folder, then for each class-path entry ending in ".jar" its folder and the search
	 * folders beneath it. For "Guide.pdf" missing from the working directory, it tries
	 * "Documentation/Guide.pdf", "src/Guide.pdf" and "src/documentation/Guide.pdf" before any jar
	 * folder. The result is absolute, or null when nothing matches.
	 */
	public final File resolveFile(String filename, boolean copyToTemp) {
		File resolvedFile = null;
		File file = new File(filename);
		
		if (!file.exists()) {
			for (String searchPath : searchPaths) {
				File path = new File(searchPath + File.separator + filename);
				if (path.exists()) {
					resolvedFile = new File(path.getAbsolutePath());
					break;
				}
			}
			
			if (resolvedFile == null) {
				String classPath = System.getProperty("java.class.path");
				String[] paths = classPath.split(File.pathSeparator);
				found:
				for (String path : paths) {
					if (path.endsWith(".jar")) {
						// A class-path entry with no separator, a bare jar name, has no folder to
						// take, so it is skipped.
						final int index = path.lastIndexOf(File.separator);
						if (index >= 0) {
							String dirPath = path.substring(0, index);
							path = dirPath + File.separator + filename;
							File file2 = new File(path);
							if (file2.exists()) {
								resolvedFile = new File(file2.getAbsolutePath());
								// Leaves the class-path loop. The labeled break below is needed
								// because it sits inside the inner search-folder loop.
								break;
							} else {
								for (String searchPath : searchPaths) {
									File path2 = new File(dirPath + File.separator + searchPath + File.separator + filename);
									if (path2.exists()) {
										resolvedFile = new File(path2.getAbsolutePath());
										break found;
									}
								}
							}
						}							
					}
				}
			}
			
		} else {
			resolvedFile = new File(file.getAbsolutePath());
		}
		
		// The copy step happens only for regular files, only when the caller asks, and only on a
		// native-menu-bar platform. Otherwise the found path is returned unchanged.
		if (resolvedFile != null && resolvedFile.isFile() && copyToTemp && ApplicationPlatform.getInstance().isNativeMenuBar()) {
			File tempDir = new File(System.getProperty("java.io.tmpdir"));
			if (resolvedFile.exists()) {
				// The folder name includes the version string, so each version keeps separate
				// copies.
				File ourTempDir = new File(tempDir, "com.lannetia." + FLRes.INSTANCE.getString("fl.version"));
				if (!ourTempDir.exists()) {
					ourTempDir.mkdir();
				}
				
				File tempFile = new File(ourTempDir, filename);
				// An existing copy is reused as is and is not refreshed from the source file.
				if (tempFile.exists()) {
					resolvedFile = new File(tempFile.getAbsolutePath());
				} else {
					try {
						OverlayChange.copyFile(resolvedFile, tempFile);
						resolvedFile = new File(tempFile.getAbsolutePath());
					} catch (Exception e3) {
						// A failed copy makes the whole lookup return null instead of falling back
						// to the file that was found.
						resolvedFile = null;
					}
				}
			} else {
				resolvedFile = null;
			}
		}

		return resolvedFile;
	}

	@Override
	public final Preferences getPreferences() {
		// Every preference here, including the saved search options, lives in the user node for
		// FLPreferenceData's package.
		return Preferences.userNodeForPackage(FLPreferenceData.class);
	}

	public static FLApplication getApplication() {
		// Casts the shared instance, so it assumes the running application is an FLApplication.
		return (FLApplication)AbstractApplication.getInstance();
	}

	public static FLApplication getInstance() {
		return (FLApplication)AbstractApplication.getInstance();
	}

	private static AppSettings settings;

	/**
	 * The program-wide settings, made on first use for the running application.
	 */
	public static synchronized AppSettings getSettings() {
		// Created lazily. The method is synchronized so that concurrent first calls create only
		// one object.
		if (settings == null) {
			settings = new AppSettings(getApplication());
		}
		return settings;
	}

	private static boolean staging;

	/**
	 * Set from the command line of debugging builds: use the staging servers.
	 */
	public static void setStaging(boolean useStaging) {
		staging = useStaging;
	}

	public static boolean isStaging() {
		return staging;
	}

	/**
	 * The folder the user last chose a file in, or null.
	 */
	public final String getLastDirectory() {
		return getPreferences().get("last.directory", null);
	}

	public final void setLastDirectory(String path) {
		// Preferences.put throws NullPointerException for a null path.
		getPreferences().put("last.directory", path);
	}

	/**
	 * The file or folder that scripts last imported from, or null.
	 */
	public final String getImportPath() {
		return getPreferences().get("import.path", null);
	}

	public final void setImportPath(String path) {
		getPreferences().put("import.path", path);
	}

	/**
	 * Opens the Quick Create window for typing in new entities.
	 */
	public static void quickCapture() {
		QuickCreateDialog.getInstance().setVisible(true);
	}

	public final void addRecentPath(String path) {
		RecentFilesMenu.addRecentFile(path);
	}

	/**
	 * A folder of data that ships with the program (e.g. "Examples"), beside its classes or its
	 * jar; null when there is none.
	 */
	public final File getDataDirectory(String name) {
		try {
			// The code source location is the classes folder when run unpacked, or the jar file,
			// whose parent folder is then used. Any failure, such as a missing code source or a
			// URI that is not a file, gives null.
			File location = new File(FLApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			File dir = new File(location.isDirectory() ? location : location.getParentFile(), name);
			return dir.isDirectory() ? dir : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The HTTP proxy of the preferences (host as description, port as code), or null for a direct
	 * connection.
	 */
	public final Describable getProxyInfo() {
		final AppSettings settings = getSettings();
		// A proxy is returned only when it is enabled and the host is non-empty. The port is
		// passed through unchecked.
		if (!settings.isUseProxyServer() || settings.getProxyServer().length() == 0) {
			return null;
		}
		return new ProxyInfo(settings.getProxyServer(), settings.getProxyPort());
	}

	/**
	 * The proxy server and port from the settings.
	 */
	private static final class ProxyInfo implements Describable {
		private final String host;
		private final int port;

		ProxyInfo(String host, int port) {
			this.host = host;
			this.port = port;
		}

		public String getDescription() {
			return host;
		}

		public int getCode() {
			return port;
		}
	}

	/**
	 * Brings the window of the current document to the front.
	 */
	public final void showWindow() {
		BaseDocument document = findCurrentDocument(true);
		// Does nothing when there is no current document, no controller or no main window. The
		// frame is made visible before being raised, so a hidden window comes back.
		if (document != null && document.getDocumentController() != null) {
			DocumentWindow window = document.getDocumentController().getMainWindow();
			if (window != null) {
				window.getFrame().setVisible(true);
				window.bringToFront();
			}
		}
	}

	/**
	 * Refreshes every open document, e.g. after a display setting changed.
	 */
	public static void refresh() {
		getApplication().refreshDocuments();
	}

	/**
	 * Repaints the windows of the open documents.
	 */
	public static void refreshDisplay() {
		// Covers every visible top-level window of the process, dialogs included.
		for (Window window : Window.getWindows()) {
			if (window.isVisible()) {
				window.repaint();
			}
		}
	}

	/**
	 * Lays out and repaints the menu bars of the open windows, after the menus' state changed.
	 */
	public static void refreshMenus() {
		for (Window window : Window.getWindows()) {
			// Only frames that carry a menu bar are touched.
			if (window instanceof JFrame && ((JFrame) window).getJMenuBar() != null) {
				JMenuBar menuBar = ((JFrame) window).getJMenuBar();
				menuBar.revalidate();
				menuBar.repaint();
			}
		}
	}

	@Override
	public final FLResources getBuildResources() {
		// Builds a new resources object on every call.
		return new BuildResources(this, "build");
	}
	
	private static boolean flagSet;

	public static void enableFlag(boolean flag) {
		flagSet = true;
	}

	public static boolean isFlagSet() {
		return flagSet;
	}

	public final void setAutoEditNewEntityTitles(boolean newValue) {
		this.autoEditNewEntityTitles = newValue;
	}

	public final FLDocument createNativeDocument() {
		// The cast assumes the native file type's factory yields an FLDocument.
		return (FLDocument)openDocumentOfType(new DocumentInfo("fl.filetype.native", FLRes.INSTANCE), null);
	}
	
	public final FLDocument createDocument(TransformResult importer) {
		Diagram diagram = new Diagram();
		// A failed open request gives null; openFromSource below follows the same path.
		if (diagram.openRequest(importer)) {
			return diagram.getDocument();
		} else {
			return null;
		}
	}
	
	/**
	 * Opens the document that the source's transform produces, or returns null when it fails.
	 */
	public final FLDocument openFromSource(TransformResult source) {
		Diagram diagram = new Diagram();
		return diagram.openRequest(source) ? diagram.getDocument() : null;
	}

	public static void showMainDialog() {
		getApplication().getMainFrame().setVisible(true);
	}
	
	public FLApplication(String meta) {
		super(null);
		ApplicationPlatform platform = ApplicationPlatform.getInstance();

		// The scale depends only on the platform and never changes afterwards.
		scale = platform.isNativeMenuBar() ? 1.8 : 2.5;
		
		if (platform.isDockIconVisible()) {
			platform.setDockName("DOCUMENT_CHANGED");
		}

		// The splash shows first and closes itself after two seconds.
		showSplash();

		// The agreement dialog is considered only on an enabled platform.
		if (platform.isEnabled()) {
			LicenseAgreementDialog.showIfNotAccepted(FLPreferenceData.class);
		}

		// Booleans are stored as strings. Only an exact "true" turns strict mode on, because
		// equals is case-sensitive.
		if (FLPreferenceData.DisableControlAltShortcuts.getValue().equals(Boolean.TRUE.toString())) {
			ActionDescriptor.strictMode = true;
		}
		
		// The license is built and given its icon, then its stored state is loaded from
		// FLPreferenceData's node. From then on isDocumentBased and getWindowLimit read it.
		license = new License(edition.getEditionCode(), FLRes.INSTANCE.getString("fl.flying.logic"), (byte)2, (byte)2, LicenseType.fullFeaturedThenBlocked, FLRes.INSTANCE.getString("fl." + edition.getEditionName() + ".purchase"), 30, FLRes.loadIcon("AppIcon-64.png", FLRes.class), edition.getLicense(), null);
		license.setIcon(FLRes.INSTANCE.getIcon("AppIcon-64.png"));
		license.loadLicense(FLPreferenceData.class);
		
		try {
			URL downloadURL = new URL("http://updates.example/download/");
			URL fileCheckURL = UpdateSettings.getInstance().getUpdateCheckUrl();
			boolean enabled = FLPreferenceData.AutoUpdateEnabled.getValue().equals(Boolean.TRUE.toString());
			Calendar schedule = DateItem.toCalendar(FLPreferenceData.AutoUpdateSchedule.getValue());
			// Passes the auto-update flag and parsed schedule together with the two preference
			// items they came from.
			super.initDocument(fileCheckURL, downloadURL, FLRes.INSTANCE.getString("fl.version"), enabled, schedule, FLPreferenceData.AutoUpdateEnabled, FLPreferenceData.AutoUpdateSchedule);
			// The update check goes through the HTTP proxy of the preferences, when one is set.
			Describable proxyInfo = getProxyInfo();
			if (proxyInfo != null)
				getDocumentData().setProxySettings(proxyInfo);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
        // The preferences helper that createEditMenu and setUp use for the preferences action.
        helper = new PreferencesHelper();

        String libPath = System.getProperty( "java.library.path");
        // The working directory is appended only when the library path is already non-empty.
        if( libPath != null && libPath.length() > 0)
        {
            libPath += File.pathSeparatorChar;
            libPath += System.getProperty("user.dir");
            // Any failure in the reflection step is swallowed, and the changed system property
            // stays in place.
            try
            {
                // Set the persistent value
                System.setProperty( "java.library.path", libPath);
                // Clear the class loader's cached library paths so the new value is read again
                Field fieldSysPath = ClassLoader.class.getDeclaredField( "sys_paths");
                fieldSysPath.setAccessible( true);
                fieldSysPath.set( null, null);
            } catch( Exception tExc) {
            }
        }
        
		JFrame mainFrame = platform.getMainFrame();
		// Applies only when the platform supplies a main frame. The file menu is taken as the
		// second-last menu bar component: with four menus that is index 2. Anything other than a
		// FileMenu there fails the cast.
		if (mainFrame != null) {
			JMenuBar menuBar = mainFrame.getJMenuBar();
			int fileMenuIndex = menuBar.getComponentCount() - 2;
			FileMenu fileMenu = (FileMenu)menuBar.getComponent(fileMenuIndex);
			
			ActionDescriptor ad = new ActionDescriptor("fl.menu.open.examples", FLRes.INSTANCE);
			MenuAction ma = new OpenExampleAction(this, ad);
			
			// Inserted at position 2, after the file menu's first two items.
			fileMenu.insert(ma, 2);
		}
		
		if (ApplicationPlatform.getInstance().isNativeMenuBar()) {
			// The listener sees key events from every window, and is added only on native-menu-bar
			// platforms.
			Toolkit.getDefaultToolkit().addAWTEventListener(new RedoShortcutListener(this), AWTEvent.KEY_EVENT_MASK);
		}
	}

	@Override
	public final FileMenu createFileMenu(DocumentWindow theDocumentWindow) {
		// Assumes every document window is a DocumentHolder.
		return new FLFileMenu(this, (DocumentHolder)theDocumentWindow);
	}

	@Override
	public final EditMenu createEditMenu(UndoSupport m, DocumentWindow theDocumentWindow) {
		// Starts from the inherited edit menu, then adds the window's default actions between
		// separators.
		EditMenu editMenu = super.createEditMenu(m, theDocumentWindow);

		editMenu.addSeparator();

		DocumentHolder dwfl = (DocumentHolder)theDocumentWindow;
		Action[] actions = dwfl.getDefaultActions();

		for (Action action : actions) {
			editMenu.add(action);
		}
		
		editMenu.addSeparator();
		
		//----------------------------------------------------------------------------------------------------------------
		// Select options
		//----------------------------------------------------------------------------------------------------------------
		
		JMenu selectMenu = editMenu;

		final FLApplication fl = this;

		// The successor and predecessor actions are created once and then shared by every window's
		// edit menu. The other actions below are rebuilt for each window, and each rebuild replaces
		// the fields.
		if (fl.successorsAction == null) {
			fl.successorsAction = new SelectSuccessorsAction(fl, "fl.menu.select.successors", FLRes.INSTANCE);
			fl.predecessorsAction = new SelectPredecessorsAction(fl, "fl.menu.select.predecessors", FLRes.INSTANCE);
		}

		JMenuItem surroundSelectionMenu = new JMenuItem(fl.successorsAction);
		JMenuItem selectIncomingMenu = new JMenuItem(fl.predecessorsAction);

		selectMenu.add(surroundSelectionMenu);
		selectMenu.add(selectIncomingMenu);
		editMenu.addSeparator();

		headAction = new SelectHeadAction(fl, "fl.menu.select.head", FLRes.INSTANCE);

		JMenuItem headMenuItem = new JMenuItem(headAction);
		selectMenu.add(headMenuItem);

		tailAction = new SelectTailAction(fl, "fl.menu.select.tail", FLRes.INSTANCE);

		JMenuItem tailMenuItem = new JMenuItem(tailAction);
		selectMenu.add(tailMenuItem);

		editMenu.addSeparator();

		reverseEdgesAction = new ReverseEdgesAction(fl, "fl.menu.reverse.selected.edges", FLRes.INSTANCE);

		// The three edge and element actions are enabled explicitly when created.
		reverseEdgesAction.setEnabled(true);

		JMenuItem reverseEdgesMenuItem = new JMenuItem(reverseEdgesAction);
		selectMenu.add(reverseEdgesMenuItem);

		swapEdgesAction = new SwapEdgesAction(fl, "fl.menu.swap.selected.forward.and.back.edges", FLRes.INSTANCE);

		swapEdgesAction.setEnabled(true);
		JMenuItem swapEdgesMenuItem = new JMenuItem(swapEdgesAction);
		selectMenu.add(swapEdgesMenuItem);

		swapElementsAction = new SwapElementsAction(fl, "fl.menu.swap.selected.elements", FLRes.INSTANCE);

		swapElementsAction.setEnabled(true);
		JMenuItem swapElementsMenuItem = new JMenuItem(swapElementsAction);
		selectMenu.add(swapElementsMenuItem);

		editMenu.addSeparator();

		findAction = new FindAction(fl, "app.menu.find", AppRes.instance);
		
		// Reloads the saved search options each time an edit menu is built. This replaces any options
		// held in memory.
		searchOptions = SearchDialog.loadSearchOptions(Preferences.userNodeForPackage(FLPreferenceData.class));
		JMenuItem findMenuItem = new JMenuItem(findAction);
		selectMenu.add(findMenuItem);
		
		editMenu.addSeparator();
		RunScriptMenu runScriptMenu = new RunScriptMenu("fl.menu.run.script", "runscript", true);
		// The script menu is registered with the platform as well as added to this edit menu.
		ApplicationPlatform.getInstance().addMenu(runScriptMenu);
		editMenu.add(runScriptMenu);	

		// Without a native menu bar, the preferences item sits at the end of this edit menu.
		if (!ApplicationPlatform.getInstance().isNativeMenuBar()) {
			editMenu.addSeparator();
			editMenu.add(helper.getPreferencesAction());
		}
		
		return editMenu;
	}

	private Action successorsAction;
	private Action predecessorsAction;
	
	public final void showKeyboardShortcuts() {
		getEditMenu().undo();
	}


	@Override
	public final HelpMenu createHelpMenu() {
		return new FLHelpMenu(this, FLRes.INSTANCE.resources.getString("fl.flying.logic"));
	}

	@Override
	public final ImageIcon getIcon() {
		return (ImageIcon)FLRes.INSTANCE.getIcon("AppIcon-32.png");
	}
	
	SplashScreen splash;

	private void refreshDocuments() {
		// Each document refreshes its own view. The spinner and palette setters call this only
		// when their value really changes.
		List<FLDocument> documents = getDocuments();
		for (FLDocument document : documents) {
			document.refreshView();
		}
	}

	public final SpinnerMode getSpinnerMode() {
		return spinnerMode;
	}

	public final void setSpinnerMode(SpinnerMode mode) {
		// Setting the same mode again skips the refresh.
		if (spinnerMode != mode) {
			spinnerMode = mode;
			refreshDocuments();
		}
	}

	@Override
	public final void setUp() {
		// With an active Swing window, the preferences action runs with that window's content pane
		// as the event source. Otherwise the user is asked to open a document first.
		Window window = getActiveWindow();
		if (window instanceof RootPaneContainer) {
			RootPaneContainer rootPaneContainer = (RootPaneContainer) window;
			ActionEvent event = new ActionEvent(rootPaneContainer.getContentPane(), ActionEvent.ACTION_PERFORMED, "");
			helper.getPreferencesAction().actionPerformed(event);
		} else {
			JOptionPane.showMessageDialog(null, FLRes.INSTANCE.getString("fl.please.open.doc.before.prefs"));
		}
	}

	public final PaletteModel getPaletteModel() {
		return paletteModel;
	}

	public final void setPaletteModel(PaletteModel paletteModel) {
		// Setting the same palette again skips the refresh.
		if (this.paletteModel != paletteModel) {
			this.paletteModel = paletteModel;
			refreshDocuments();
		}
	}

	@Override
	public final String getDisplayName() {
		return FLRes.INSTANCE.resources.getString("fl.version");
	}

	@Override
	protected final List<DocumentInfo> createFileTypes() {
		// The native type is the only registered file type.
		List<DocumentInfo> result = new LinkedList<DocumentInfo>();
		result.add(new DocumentInfo("fl.filetype.native", FLRes.INSTANCE));
		return result;
	}

	/**
	 * The splash is disposed after 2000 ms by SplashCloser, which also clears the field.
	 */
	public final void showSplash() {
		// While this field is set, showAboutDialog does nothing.
		splash = new SplashScreen(null);

		SplashCloser listener = new SplashCloser(this);
		
		// The Swing timer fires on the event thread after 2000 ms.
		Timer t = new Timer(2000, listener);
		t.start();
	}

	@Override
	public final void showAboutDialog() {
		// The about request is ignored while the startup splash is still up.
		if (splash != null) return;
		// With a current document, the about splash appears only when the active window is that
		// document's frame. With no document, it always appears.
		BaseDocument doc = findCurrentDocument(true);
		if (doc != null) {
			AppDocument document = doc.getDocumentController();
			JFrame mainframe = document.getActiveWindow().getFrame();

			Window window = getActiveWindow();
			if (window instanceof JFrame) {
				JFrame f = (JFrame)window;
				if (f == mainframe) {
					new SplashScreen(null);
				}
			}

		} else {
			new SplashScreen(null);
		}
	}

	@Override
	public final String getDescription() {
		// The edition's description with a trailing space.
		return edition.getDescription() + " ";
	}

	@Override
	protected final void addDocument(AppDocument document) {
		// After registering, a document that arrived already marked modified is reset to
		// unmodified. If its file name lacks the default extension it is also locked, and the user
		// is told the document was updated.
		super.addDocument(document);
		Diagram diagram = (Diagram)document;
		if (diagram.isModified()) {
			diagram.setModified(false);
			String name = diagram.getFileName();
			if (!name.endsWith(FLRes.INSTANCE.getString("fl.default.ext"))) {
				diagram.setLocked(true);
			}
			JOptionPane.showMessageDialog(((DocumentHolder)document.getMainWindow()).getFrame(), FLRes.INSTANCE.getString("fl.note.document.updated"));
		}
	}

	@Override
	public final AppDocument createFactory() {
		// Every document the framework creates is a Diagram, which is why addDocument can cast to
		// it.
		return new Diagram();
	}

	@Override
	public final List createMenus(DocumentWindow theDocumentWindow, UndoSupport m) {
		List menus = super.createMenus(theDocumentWindow, m);

		// The debug menu exists only when the "lorrerel.debug" system property is set, whatever its
		// value.
		if (System.getProperty("lorrerel.debug") != null) {
			ActionMenu menu = new ActionMenu(new ActionDescriptor("fl.menu.debug", FLRes.INSTANCE));
			// One debug action is created lazily and shared by the debug menus of all windows.
			if (monkeyAction == null) {
				monkeyAction = new ShowMonkeyAction(this, "fl.menu.show.monkey", FLRes.INSTANCE);
			}
			menu.add(monkeyAction);
			menus.add(menu);
		}
		
		return menus;
	}

	public final FLDocument getDocument() {
		return document;
	}

	public final Set getSelection() {
		return selection;
	}

	public final boolean isPrimary() {
		return primary;
	}

	public final void setDocument(FLDocument theDocument, Set theSelection, boolean thePrimary) {
		// Empties the slot first, so the old document's edges are unhighlighted. The selection is
		// copied into a new set, so later changes to the caller's set do not reach it. A null
		// selection or document throws NullPointerException.
		closeDocument();
		document = theDocument;
		selection = new HashSet(theSelection);
		primary = thePrimary;
		document.applySelectionToView();
	}

	public final void closeDocument() {
		if (document != null) {
			// Only the document and selection are dropped; the primary flag keeps its last value.
			document.unhighlightEdges();
			document = null;
			selection = null;
		}
	}

	public final void showSearch(String theString) {
		SearchDialog searchDialog = SearchDialog.show(searchOptions, theString);
		// A handler is attached only when the dialog has none, so repeated calls do not stack
		// listeners.
		if (searchDialog.getListener() == null) {
			searchDialog.setListener(new SearchOptionsHandler(this));
		}
		searchDialog.setVisible(true);
	}

	public final SearchOptions getSearchOptions() {
		return searchOptions;
	}

}
