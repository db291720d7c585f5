/*
 * Supplies the macOS behaviour of the platform layer: native menu bar, file choosers, slider look,
 * a settings folder under Library/Application Support and window-modified marking. On older
 * runtimes it installs MacApplicationHandler. activate creates an undecorated, off-screen main
 * frame with File and Edit menus and registers a WindowCountListener that shows this frame when no
 * windows are visible and hides it otherwise.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.DocumentWindow;
import com.lorrerel.app.EditMenu;
import com.lorrerel.app.FileMenu;

import java.awt.Window;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicSliderUI;

public final class MacPlatform extends Platform
{
  private boolean modernJava;
  private ResourceBundle bundle = AppRes.instance.resources;
  JFrame mainFrame;

  MacPlatform()
  {
    try
    {
      // "1.6.0_45" splits into 1 and 6, neither above its limit, so modernJava stays false;
      // "1.8.0" (8 > 6) and "17.0.1" (17 > 1) set it true. Any parse failure also leaves it false.
      String[] version = System.getProperty("java.version").split("\\.");
      modernJava = Integer.parseInt(version[0]) > 1 || Integer.parseInt(version[1]) > 6;
    }
    catch (Exception e)
    {
    }

    if(!modernJava)
      MacApplicationHandler.install(AbstractApplication.getInstance());
  }

  @Override
  public final boolean isNativeMenuBar()
  {
    return true;
  }

  @Override
  public final String getAppName()
  {
    return "mac";
  }

  @Override
  public final String getVersion()
  {
    return "Mac";
  }

  @Override
  public final String getSettingsDirectory()
  {
    // The folder is created on each call if it is absent; the path string is returned either way.
    String path = System.getProperty("user.home") + File.separator + "Library/Application Support/LanneTia";
    File file = new File(path);
    file.mkdirs();
    return path;
  }

  @Override
  public final boolean isAboutEnabled()
  {
    return false;
  }

  @Override
  public final boolean isPreferencesEnabled()
  {
    return false;
  }

  @Override
  public final BasicSliderUI createSliderUI(JSlider slider)
  {
    return new MacSliderUI(slider);
  }

  @Override
  public final FileChooser createOpenFileChooser(JRootPane rootPane, String prompt)
  {
    return new AwtFileChooser(rootPane, prompt);
  }

  @Override
  public final FileChooser createSaveFileChooser(JRootPane rootPane, String prompt)
  {
    return new SaveFileDialogChooser(rootPane, prompt);
  }

  @Override
  public final boolean isScrollable(JScrollPane scrollPane)
  {
    // Besides answering true, this forces both scroll bars of the given pane to stay visible at
    // all times.
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    return true;
  }

  @Override
  public final String getDefaultText()
  {
    return bundle.getString("app.alt.name.mac");
  }

  @Override
  public final boolean isQuitEnabled()
  {
    return false;
  }

  @Override
  public final void activate()
  {
    // The main frame carries the menu bar while no document window is open; its menus are attached
    // before setVisible, so they are present when it first shows.
    mainFrame = new JFrame("");
    mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    mainFrame.setUndecorated(true);
    attachFrame(mainFrame);
    // move the window off the screen
    mainFrame.setLocation(-2220, -2220);
    mainFrame.setVisible(true);
    WindowCountListener listener = new WindowCountListener(this);
    // From here on, each VisibleWindowCountChanged notification makes the listener show or hide
    // this frame.
    NotificationCenter.getInstance().addObserver(listener, "VisibleWindowCountChanged", null, true);
  }

  @Override
  public final JFrame getMainFrame()
  {
    return mainFrame;
  }

  @Override
  public final boolean isFocusable(Window window)
  {
    // Only the main frame is reported focusable; every other window gets false.
    if (mainFrame == window)
      return true;
    return false;
  }

  @Override
  public final boolean isTransparentWindowSupported()
  {
    return true;
  }

  @Override
  public final void attachFrame(JFrame frame)
  {
    // Each attached frame gets its own new File and Edit menus, built with null arguments.
    JMenuBar menuBar = new JMenuBar();
    frame.setJMenuBar(menuBar);
    FileMenu fileMenu = new FileMenu(null);
    EditMenu editMenu = new EditMenu(null);
    menuBar.add(fileMenu);
    menuBar.add(editMenu);
  }

  @Override
  public final boolean isDockIconVisible()
  {
    return true;
  }

  @Override
  public final boolean isSupported2()
  {
    return false;
  }

  @Override
  public final boolean isHidden()
  {
    return true;
  }

  @Override
  protected final void registerComponent(DocumentWindow window)
  {
    JRootPane rootPane;
    boolean documentIsModified = window.getDocument().getModel().canUndo();
    // windowModified is written only when the undo state differs from its current value; any value
    // other than Boolean.TRUE counts as unmodified.
    if (documentIsModified != (((rootPane = window.getFrame().getRootPane()).getRootPane().getClientProperty("windowModified") == Boolean.TRUE)))
      rootPane.putClientProperty("windowModified", documentIsModified);
  }

  @Override
  public final boolean isMinimizable()
  {
    return true;
  }

  @Override
  public final void addMenu(JMenu menu)
  {
    // Only the spacer icon is set here; the menu is not added anywhere.
    menu.setIcon(AppRes.instance.loadIcon("MenuSpacer-16.png"));
  }
}
