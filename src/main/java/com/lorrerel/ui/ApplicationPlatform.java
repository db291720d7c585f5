/*
 * Collects the defaults for platform-dependent behaviour: native menus, file choosers, slider
 * look, dock and tray support, dialogs and opening links. A subclass supplies the application
 * name, version and settings directory and overrides only what differs. One instance is installed
 * through setInstance and read back through getInstance. An instance can also point to another
 * platform through its delegate, which is stored here but not used by the shown methods.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.net.URI;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;
import java.awt.event.InputEvent;

import org.jetbrains.annotations.Nullable;

import unnamed.FileChooser;
import unnamed.SwingFileChooser;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public abstract class ApplicationPlatform {
    // The process-wide platform, shared by every caller of getInstance.
    private static ApplicationPlatform instance;
    private ApplicationPlatform delegate;

    public static void setInstance(final ApplicationPlatform instance) {
        ApplicationPlatform.instance = instance;
    }

    public static ApplicationPlatform getInstance() {
        // The assertion only runs when assertions are enabled; otherwise getInstance returns null
        // until an instance is set.
        assert instance != null : "Install the platform by calling ApplicationPlatform.install()";
        return instance;
    }

    public boolean isNativeMenuBar() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isFileDialogSupported() {
        return false;
    }

    abstract public String getAppName();

    abstract public String getVersion();

    // Defaults to the version string, not the application name.
    public String getDisplayName() {
        return getVersion();
    }

    abstract public String getSettingsDirectory();

    public boolean isAboutEnabled() {
        return true;
    }

    public boolean isPreferencesEnabled() {
        return true;
    }

    public boolean isQuitEnabled() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isVisible() {
        return true;
    }

    @Nullable
    public BasicSliderUI createSliderUI(final JSlider slider)
    {
        return null;
    }

    // A null from createSliderUI leaves the slider's current UI in place, so subclasses can opt
    // out per slider.
    public final void installSliderUI(final JSlider slider)
    {
        final BasicSliderUI ui = createSliderUI(slider);
        if (ui != null)
        {
            slider.setUI(ui);
        }
    }

    public void addSeparator(ActionMenu actionMenu) {
        actionMenu.add(new JSeparator());
    }

    public void addSeparator(AppPopupMenu appPopupMenu) {
        appPopupMenu.add(new JSeparator());
    }

    // Both file chooser factories return a Swing file chooser by default, and the root pane is
    // ignored.
    public FileChooser createSaveFileChooser(final JRootPane rootPane, final String title) {
        return new SwingFileChooser(title);
    }

    public FileChooser createOpenFileChooser(final JRootPane rootPane, final String title) {
        return new SwingFileChooser(title);
    }

    public String getPathSeparator() {
        return File.separator;
    }

    public boolean isScrollable(JScrollPane scrollPane) {
        return false;
    }

    public boolean isDockIconVisible() {
        return false;
    }

    public void setDockName(final String dockName) {
    }

    // Null by default, so callers must handle the case where the platform creates no window.
    public JFrame createWindow(final ImageIcon icon) {
        return null;
    }

    public void activate() {
    }

    public JFrame getMainFrame() {
        return null;
    }

    public boolean isFocusable(final Window window) {
        return false;
    }

    public boolean isTransparentWindowSupported() {
        return false;
    }

    public boolean isSupported2() {
        return true;
    }

    public boolean isHidden() {
        return false;
    }

    public void attachFrame(final JFrame frame) {
    }

    public boolean isMinimizable() {
        return false;
    }

    public void addMenu(JMenu menu) {
    }

    public boolean isTrayAvailable() {
        return false;
    }

    public boolean isHeadless()
    {
        return false;
    }

    // The key is returned unchanged, so untranslated text shows the key itself.
    public String localize(final String key) {
        return key;
    }

    // Alt by default, for subclasses that do not override it.
    public int getSelectionModifierMask() {
        return InputEvent.ALT_DOWN_MASK;
    }

    public String getDefaultText() {
        return "";
    }

    public final void setDelegate(final ApplicationPlatform delegate) {
        this.delegate = delegate;
    }

    public final ApplicationPlatform getDelegate() {
        return delegate;
    }

    // Each failure path prints to standard error and returns, so callers get no signal when the
    // link did not open.
    public void browseUrl(String url) {
        if (!Desktop.isDesktopSupported()) {
            System.err.println("Desktop is not supported");
            return;
        }

        final Desktop desktop = Desktop.getDesktop();
        if (!desktop.isSupported(Desktop.Action.BROWSE)) {
            System.err.println("Desktop doesn't support the browse action");
            return;
        }

        try {
            desktop.browse(new URI(url));
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    public boolean isEditable() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }

    public int showOptionDialog(final Component parentComponent,
                                final Object message, final String title, final int optionType,
                                final int messageType, final Icon icon, final Object[] options,
                                final int initialValueIndex) {
        // Fixed yes/no/cancel and question types, with options[0] as the first choice, are passed
        // on, so optionType, messageType and initialValueIndex have no effect; options must be
        // non-null with at least one entry.
        return JOptionPane.showOptionDialog(
                parentComponent, message, title, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
    }
}
