/*
 * Gives the Linux behaviour of the platform layer. The app name and version are fixed strings, the
 * settings folder lives in the user's home, the slider UI depends on the Java version, and menus
 * get thin separators. activate makes a hidden frame and listens for changes in the visible window
 * count. Editing, selection and isEnabled all report false, and Ctrl is the selection modifier.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.AppPopupMenu;
import com.sun.java.swing.plaf.windows.WindowsSliderUI;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicSliderUI;
import java.awt.event.InputEvent;

/**
 * Implements Platform functionality for Linux.
 */
public final class LinuxPlatform extends Platform {
	/**
	 * Application resource bundle, captured when the platform is constructed.
	 */
	private ResourceBundle strings;
	/**
	 * The hidden frame created by activate; it is null before then.
	 */
	JFrame frame;

	public LinuxPlatform() {
		strings = AppRes.instance.resources;
	}

    @Override
    public final boolean isFileDialogSupported() {
        return true;
    }

	@Override
	public final String getAppName() {
		return "linux";
	}

	@Override
	public final String getVersion() {
		return "Linux";
	}

	// Uses a hidden settings folder in the user's home, falling back to "Settings";
	// files from an old "Settings" folder are moved into the home folder.
	@Override
	public final String getSettingsDirectory() {
		File userDir;
		// Cleared only when the folder in the home directory cannot be created. If the home folder
		// itself does not exist, userDir stays the home path and migration still runs.
		boolean migrationOccurred = true;
		String linuxPath = System.getProperty("user.home");
		userDir = new File(linuxPath);
		if (userDir.exists()) {
			String name = AbstractApplication.getInstance().getName();
			String dirName = name.replace(" ", "");
			// Spaces are removed from the app name, so a name such as "Foo Bar" gives
			// ".FooBarSettings".
			String userSettingsName = "." + dirName + "Settings";
			userDir = new File(userDir, userSettingsName);
			if (!userDir.exists())
				userDir.mkdir();
			// Checked again because mkdir can fail. The fallback is a relative "Settings" folder,
			// which is also the migration source, so migration is skipped.
			if (!userDir.exists()) {
				userDir = new File("Settings");
				if (!userDir.exists())
					userDir.mkdir();
				migrationOccurred = false;
			}
		}
		if (migrationOccurred) {
			File oldSettingsDir = new File("Settings");
			if (oldSettingsDir.exists()) {
				File[] oldSettings = oldSettingsDir.listFiles();
				for (File oldSetting : oldSettings) {
					// Only plain files are moved. A file that already exists in the new folder is
					// left alone, so the old copy never replaces it.
					if (oldSetting.isFile()) {
						File newSetting = new File(userDir, oldSetting.getName());
						if (!newSetting.exists()) {
							oldSetting.renameTo(newSetting);
						}
					}
				}
			}
		}
		return userDir.getAbsolutePath();
	}

	@Override
	@SuppressWarnings("deprecation")
    public final BasicSliderUI createSliderUI(JSlider slider) {
        // This is a plain string comparison. "1.5.0_22" sorts after "1.6" and "1.6" equals it, so
        // both choose WindowsThumbSliderUI. "1.6.0_10" (longer, same start) and "11" ('.' before
        // '1') sort before it and get WindowsSliderUI.
        if ("1.6".compareTo(System.getProperty("java.version")) >= 0)
            return new WindowsThumbSliderUI(slider);
        else
            return new WindowsSliderUI(slider);
    }

    @Override
    public final void addSeparator(ActionMenu actionMenu)
	{
	    actionMenu.add(new ThinSeparator());
	}

    @Override
    public final void addSeparator(AppPopupMenu appMenu)
    {
        appMenu.add(new ThinSeparator());
    }

    @Override
    public final void activate()
    {
        // Hidden, undecorated frame placed off screen
        frame = new JFrame("");
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.setUndecorated(true);
        attachFrame(frame);
        frame.setLocation(-2220, -2220);
        frame.setVisible(true);
        VisibilityHandler handler = new VisibilityHandler(this);
        // From here on, changes in the visible window count reach a VisibilityHandler tied to this
        // platform.
        NotificationCenter.getInstance().addObserver(handler, "VisibleWindowCountChanged", null, true);
    }

    @Override
    public final boolean isEnabled() {
        return false;
	}

    @Override
    public final int getSelectionModifierMask() {
        return InputEvent.CTRL_DOWN_MASK;
    }

    @Override
    public final String getDefaultText() {
		// A missing key makes ResourceBundle.getString throw MissingResourceException.
		return strings.getString("app.alt.name.linux");
	}
	
    @Override
    public final void browseUrl(String url) {
		super.browseUrl(url);
	}

	@Override
	public final boolean isEditable() {
		return false;
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}
}
