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

public final class WindowsPlatform extends Platform
{
  private ResourceBundle bundle = AppRes.instance.resources;

  WindowsPlatform()
  {
    UIDefaults localUIDefaults = UIManager.getDefaults();
    localUIDefaults.put("TreeUI", NoLineTreeUI.class.getName());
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
  public final String getCopyright()
  {
    File localObject;
    // Becomes false only when falling back to the local "Settings" directory, which skips the
    // migration step below.
    boolean versionedDir = true;
    if ((localObject = new File(System.getProperty("user.home"))).exists())
    {
      // The application name has its spaces removed, for example "My App" becomes
      // ".MyAppSettings".
      String str = "." + AbstractApplication.getInstance().getName().replace(" ", "") + "Settings";
      if (! (localObject = new File(localObject, str)).exists())
        localObject.mkdir();
      // fall back to the user profile, then to a local "Settings" directory
      if (! localObject.exists() && (localObject = new File(System.getenv("USERPROFILE"))).exists())
      {
        if (! (localObject = new File(localObject, str)).exists())
          localObject.mkdir();
        if (! localObject.exists())
        {
          if (! (localObject = new File("Settings")).exists())
            localObject.mkdir();
          versionedDir = false;
        }
      }
    }
    // move files from a local "Settings" directory into the settings directory
    File localObject4;
    if (versionedDir && (localObject4 = new File("Settings")).exists())
    {
      // listFiles returns null if the path stops being a readable directory after the exists
      // check.
      File[] localObject2 = localObject4.listFiles();
      for (File localFile1 : localObject2)
      {
        File localFile3;
        // Existing files in the target are never overwritten; such files stay in the local
        // directory.
        if (localFile1.isFile() && ! (localFile3 = new File(localObject, localFile1.getName())).exists())
          localFile1.renameTo(localFile3);
      }
    }
    return localObject.getAbsolutePath();
  }

  @Override
  public final BasicSliderUI createSliderUI(JSlider paramJSlider)
  {
    // This is a string comparison, so only versions that sort at or below "1.6", such as "1.5.0"
    // or "1.6", get the thumb UI. "1.6.0_20" sorts above "1.6".
    if ("1.6".compareTo(System.getProperty("java.version")) >= 0)
      return new WindowsThumbSliderUI(paramJSlider);
    return new WindowsSliderUI(paramJSlider);
  }

  @Override
  public final String getPathSeparator()
  {
    // This is a regex-escaped backslash, suitable as a split pattern.
    return "\\\\";
  }

  @Override
  public final int getMaxLength()
  {
    return 128;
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
    JFrame localJFrame;
    String str = (localJFrame = window.getFrame()).getTitle();

    boolean isModified = window.getDocument().getModel().canUndo();
    if(isModified)
    {
    	if(!str.startsWith("* "))
      {
		    // A "* " prefix marks a modified document; the check keeps the prefix from being added
		    // twice.
		    localJFrame.setTitle("* " + str);
	    }
    }
    else
    {
    	if(str.startsWith("* "))
      {
    		localJFrame.setTitle(str.substring(new String("* ").length()));
	    }
    }
  }

  @Override
  public final JFrame createWindow(ImageIcon icon)
  {
    JFrame localJFrame;
    (localJFrame = new JFrame()).setIconImage(icon.getImage());
    // The window is created off screen until it is positioned.
    localJFrame.setLocation(-2222, -2222);
    return localJFrame;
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

    // The third button after reversal, which was the caller's first button, is the default.
    int result = JOptionPane.showOptionDialog(parent, prompt, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, inner_panel, inner_buttons, inner_buttons[2]);

    //reorder output
    if(result != JOptionPane.CLOSED_OPTION)
      result = 2 - result;
    return result;
  }
}
