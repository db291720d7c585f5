/*
 * Supplies the Windows behaviour of the platform layer. Construction makes NoLineTreeUI the
 * default tree UI for trees created afterwards. Other members choose a settings folder and move
 * local files into it, pick a slider UI by runtime version and mark modified titles with an
 * asterisk. Three-button dialogs are shown in reversed order but return indexes in the caller's
 * order.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.DocumentWindow;
import com.sun.java.swing.plaf.windows.WindowsSliderUI;

import java.awt.Component;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSliderUI;
import java.awt.event.InputEvent;

public final class WindowsPlatform extends Platform
{
  private ResourceBundle bundle = AppRes.instance.resources;

  WindowsPlatform()
  {
    UIDefaults defaults = UIManager.getDefaults();
    defaults.put("TreeUI", NoLineTreeUI.class.getName());
  }

  @Override
  public final boolean isFullScreen()
  {
    return true;
  }

  @Override
  public final String getAppName()
  {
    return "win";
  }

  @Override
  public final String getVersion()
  {
    return "Windows";
  }

  @Override
  public final String getSettingsDirectory()
  {
    File settingsDir;
    boolean versionedDir = true;
    if ((settingsDir = new File(System.getProperty("user.home"))).exists())
    {
      // For an application named "My App" the folder name becomes ".MyAppSettings".
      String dirName = "." + AbstractApplication.getInstance().getName().replace(" ", "") + "Settings";
      if (! (settingsDir = new File(settingsDir, dirName)).exists())
        settingsDir.mkdir();
      // fall back to the user profile, then to a local "Settings" directory
      if (! settingsDir.exists() && (settingsDir = new File(System.getenv("USERPROFILE"))).exists())
      {
        if (! (settingsDir = new File(settingsDir, dirName)).exists())
          settingsDir.mkdir();
        if (! settingsDir.exists())
        {
          if (! (settingsDir = new File("Settings")).exists())
            settingsDir.mkdir();
          // Only the local fallback clears this flag, which skips the move below, since the
          // settings folder would then be that same local folder.
          versionedDir = false;
        }
      }
    }
    // move files from a local "Settings" directory into the settings directory
    File localSettings;
    // Only plain files missing from the target are moved; files already there keep their copy, and
    // subfolders stay put.
    if (versionedDir && (localSettings = new File("Settings")).exists())
    {
      File[] files = localSettings.listFiles();
      for (File file : files)
      {
        File target;
        if (file.isFile() && ! (target = new File(settingsDir, file.getName())).exists())
          file.renameTo(target);
      }
    }
    // If the home folder does not exist, the home path itself is returned and nothing is created.
    return settingsDir.getAbsolutePath();
  }

  @Override
  public final BasicSliderUI createSliderUI(JSlider slider)
  {
    // This is a string comparison: "1.5.0" and "1.6" give zero or more and get the thumb UI, while
    // "1.6.0_45" and "11.0.2" sort after "1.6" and get the standard Windows slider.
    if ("1.6".compareTo(System.getProperty("java.version")) >= 0)
      return new WindowsThumbSliderUI(slider);
    return new WindowsSliderUI(slider);
  }

  @Override
  public final String getPathSeparator()
  {
    return "\\\\";
  }

  @Override
  public final int getSelectionModifierMask()
  {
    return InputEvent.CTRL_DOWN_MASK;
  }

  @Override
  public final String getDefaultText()
  {
    return bundle.getString("app.alt.name.windows");
  }

  @Override
  public final boolean isDockIconVisible()
  {
    return true;
  }

  @Override
  public final boolean isEnabled()
  {
    return false;
  }

  @Override
  public final boolean isTrayAvailable()
  {
    return true;
  }

  @Override
  public final String localize(String s)
  {
    return s + " - " + AbstractApplication.getInstance().getName();
  }

  @Override
  public final boolean isHeadless()
  {
    return true;
  }

  @Override
  public final boolean isVisible()
  {
    return false;
  }

  @Override
  protected final void registerComponent(DocumentWindow window)
  {
    JFrame frame;
    String title = (frame = window.getFrame()).getTitle();

    // "Doc" becomes "* Doc" while undo is possible and goes back to "Doc" once it is not; the
    // prefix check keeps the marker from doubling.
    boolean isModified = window.getDocument().getModel().canUndo();
    if(isModified)
    {
    	if(!title.startsWith("* "))
      {
		    frame.setTitle("* " + title);
	    }
    }
    else
    {
    	if(title.startsWith("* "))
      {
    		frame.setTitle(title.substring(new String("* ").length()));
	    }
    }
  }

  @Override
  public final JFrame createWindow(ImageIcon icon)
  {
    JFrame frame;
    (frame = new JFrame()).setIconImage(icon.getImage());
    // New frames start at an off-screen position.
    frame.setLocation(-2222, -2222);
    return frame;
  }

  @Override
  public final void browseUrl(String s) {
    super.browseUrl(s);
  }

  @Override
  public final int showOptionDialog(Component parent, Object prompt, String title, int optionType, int messageType, Icon inner_panel, Object[] inner_buttons, int index)
  {
    //reverse button order
    inner_buttons = new Object[]{inner_buttons[2], inner_buttons[1], inner_buttons[0]};

    // At least three buttons are required, and only the first three are used. The default is
    // element 2 of the reversed array, which is the caller's first option.
    int result = JOptionPane.showOptionDialog(parent, prompt, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, inner_panel, inner_buttons, inner_buttons[2]);

    //reorder output
    if(result != JOptionPane.CLOSED_OPTION)
      result = 2 - result;
    return result;
  }
}
