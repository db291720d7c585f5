/*
 * Base for the OS-specific platforms. detectPlatform tests os.name against the Windows, Mac and
 * Linux factories in that order, installs the first match with setInstance, and falls back to
 * UnknownPlatform. setDockName subscribes a ComponentRefresher to the named notification, and that
 * refresher calls registerComponent, which does nothing here, for each window of the notified
 * document.
 */
package unnamed;

import com.lorrerel.app.DocumentWindow;
import com.lorrerel.ui.ApplicationPlatform;

public abstract class Platform extends ApplicationPlatform
{
    /**
     * Static, so detection can happen only once per loaded class; a second detectPlatform call
     * throws.
     */
    private static boolean initialized = false;
    private String platformName;
    
    @Override
    public final void setDockName(String name)
    {
        NotificationCenter.getInstance().addObserver(new ComponentRefresher(this), name, null, true);
    }
    
    @SuppressWarnings("static-method")
    protected void registerComponent(DocumentWindow window)
    {
    }
    
    @Override
    public final String getDisplayName() {
        // Built on first call and cached. For example, version "Linux" with os.version "5.4" and
        // os.arch "amd64" gives "Linux 5.4 amd64". Missing or empty properties are left out
        // together with their space.
        if (platformName == null)
        {
            StringBuffer sb = new StringBuffer(getVersion());
            String osVersion = System.getProperty("os.version");
            if (osVersion != null && osVersion.length() > 0)
            {
                sb.append(" ");
                sb.append(osVersion);
            }
            String osArch = System.getProperty("os.arch");
            if (osArch != null && osArch.length() > 0)
            {
                sb.append(" ");
                sb.append(osArch);
            }
            platformName = sb.toString();
        }
        return platformName;
    }

    public static void detectPlatform()
    {
        if (initialized)
            throw new RuntimeException("Reinstall of Platform not allowed.");
        initialized = true;
        PlatformFactory[] factories = {
            new WindowsPlatformFactory(),
            new MacPlatformFactory(),
            new LinuxPlatformFactory()
        };
        String currentOs = System.getProperty("os.name");
        ApplicationPlatform platform = null;
        // The order counts: the first factory whose prefix matches wins.
        for (PlatformFactory platformFactory: factories)
        {
            if (platformFactory.matchesOs(currentOs))
            {
                platform = platformFactory.createPlatform();
                break;
            }
        }
        if (platform == null)
            platform = new UnknownPlatform();
        setInstance(platform);
    }
}
